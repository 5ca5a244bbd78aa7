/*
 * Shows a message dialog with OK and cancel buttons and reports the choice to a
 * ConfirmDialogListener. show builds a new fragment, stores message, mode and listener in it, and
 * records it in the static instance before adding it. onCreateView lays out the view from those
 * fields, so they must be set before that point. A click fires a callback and dismisses, pausing
 * also dismisses, and onDestroy releases the static reference.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ClickListeners;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alronor.mwb300.R;

public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Most recently shown dialog. onDestroy clears it only while it still refers to the destroyed
	 * fragment, so a newer dialog keeps its slot.
	 */
	public static CommonDialogFragment instance;
	
	public Button okButton;
	public Button cancelButton;
	public TextView titleText;
	public TextView tipText;
	public LinearLayout locationContainer;
	
	public String message;
	public ConfirmDialogListener listener;
	/**
	 * 0 shows the location block and tip, and 1 or 2 hide both. Any other value leaves the
	 * location container as the layout defines it, with the tip hidden.
	 */
	public int mode;
	public Object tip;
	
	public static void show(FragmentManager fragmentManager, int mode, String message,
							ConfirmDialogListener listener) {

		instance = new CommonDialogFragment();
		instance.message = message;
		instance.mode = mode;
		
		instance.listener = listener;
		// commitAllowingStateLoss lets the add proceed even after the host has saved its state;
		// the add may then be lost on restore.
		fragmentManager.beginTransaction().add(instance, "CommonDialog").commitAllowingStateLoss();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// requestFeature has to run before the dialog's content is set, so it comes first.
		requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View root = inflater.inflate(R.layout.common_dialog, container);
		ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
		requireDialog().getWindow().setBackgroundDrawable(transparent);
		
		okButton = (Button) root.findViewById(R.id.ok_btn);
		cancelButton = (Button) root.findViewById(R.id.cancel_btn);
		titleText = (TextView) root.findViewById(R.id.description);
		tipText = (TextView) root.findViewById(R.id.tip_description);
		locationContainer = (LinearLayout) root.findViewById(R.id.location_container);
		
		titleText.setText(message);
		tipText.setVisibility(View.GONE);
		
		if (mode == 0) { //show location permission shortcut
			locationContainer.setVisibility(View.VISIBLE);
			root.findViewById(R.id.permission_shortcut).setOnClickListener(new ClickListeners(8, this));
			tipText.setVisibility(View.VISIBLE);
			// tip is cast to CharSequence, so it must hold text or null.
			tipText.setText((CharSequence) tip);
		} else if(mode == 1 || mode == 2) {
			locationContainer.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
		}
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		return root;
	}
	
	@Override
	public void onPause() {
		// Dismisses this dialog when it is added.
		super.onPause();
		
		if (isAdded()) {
			dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Any view other than okButton reports onCancel. The dialog is dismissed whether or not a
		// listener is set.
		if (v.equals(okButton)) {
			if (listener != null)
				listener.onConfirm();
		}else {
			if (listener != null)
				listener.onCancel();
		}
		
		dismiss();
	}
}
