/*
 * Inflates four exercise-mode buttons from one layout and adds them as children. Each button is
 * tagged with its index 0 to 3, which matches the positions in the drawable arrays. A click
 * forwards that index to selectMode on the host of the listener given through the setter, and that
 * listener must be an ExerciseCallbacks.
 */
package com.alronor.mwb300.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alronor.mwb300.R;

import app.exercise.ExerciseCallbacks;

import app.widget.ExerciseButtonClickListener;

public class ExerciseTabView extends LinearLayout implements View.OnClickListener {
	public Context context;

	/**
	 * Both arrays hold four entries, filled in the constructor, and are indexed by mode.
	 */
	public final ImageButton[] modeButtons;

	public final ImageView[] aniViews;

	public ExerciseButtonClickListener clickListener;

	/**
	 * The three drawable arrays keep the same mode order: walk, run, hike, bike.
	 */
	public final int[] aniDrawables = { R.drawable.walk_ani,
			R.drawable.run_ani, R.drawable.hike_ani, R.drawable.bike_ani };
	public final int[] buttonDrawables = { R.drawable.btn_walk,
			R.drawable.btn_run, R.drawable.btn_hike, R.drawable.btn_bike };
	public final int[] signalDrawables = {
			R.drawable.exercise_sig_walk_01, R.drawable.exercise_sig_run,
			R.drawable.exercise_sig_hiking, R.drawable.exercise_sig_byke };

	public ExerciseTabView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		
		this.modeButtons = new ImageButton[4];
		this.aniViews = new ImageView[4];
		this.context = paramContext;
		// This string is the value of Context.LAYOUT_INFLATER_SERVICE.
		LayoutInflater localLayoutInflater = (LayoutInflater) paramContext
				.getSystemService("layout_inflater");
		for (int i = 0; i < 4; ++i) {
			// With attachToRoot false, the child still gets layout params built by this parent and
			// is added explicitly at the end of the loop.
			View rootView = localLayoutInflater.inflate(
					R.layout.exercise_button_layout, this, false);
			
			FrameLayout frame_layout = (FrameLayout) rootView.findViewById(R.id.framelayout);
			// The cast holds only while the inflated frame sits inside a LinearLayout; another
			// parent type would throw ClassCastException.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)frame_layout.getLayoutParams();
			// A 3dp left margin is converted to pixels for the current display density.
			params.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
			frame_layout.setLayoutParams(params);
			
			this.modeButtons[i] = ((ImageButton) rootView
					.findViewById(R.id.exercise_mode_btn));
			this.aniViews[i] = ((ImageView) rootView
					.findViewById(R.id.exercise_mode_ani));
			
			this.modeButtons[i].setBackgroundResource(buttonDrawables[i]);
			this.aniViews[i].setTag(Integer.valueOf(i));
			this.modeButtons[i].setTag(Integer.valueOf(i));
			this.modeButtons[i].setOnClickListener(this);
			addView(rootView);
		}
		// The first mode starts out selected; clicks never change the selected state here.
		this.modeButtons[0].setSelected(true);
	}

	@Override
	public final void onClick(View paramView) {
		int mode = (Integer) paramView.getTag();
		// With no listener set, clicks are ignored.
		if (this.clickListener != null) {
			// The setter accepts any ExerciseButtonClickListener, but one that is not an
			// ExerciseCallbacks fails this cast on the first click.
			ExerciseCallbacks listener = (ExerciseCallbacks) clickListener;
			listener.host.selectMode(mode);
		}
	}

	public void setExerciseButtonOnClickListener(ExerciseButtonClickListener paramOnClickListener) {
		this.clickListener = paramOnClickListener;
	}
}
