/*
 * Click handler on the home screen that opens HeartBeatActivity with a title extra when no
 * exercise session is active. Activity is judged by MainActivity's exerciseState flag and by the
 * stored exercise state; when a session is active, the handler shows a refusal toast instead.
 */
package app.measure2;

import android.content.Intent;
import android.view.View;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import ui.ToastUtil;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.home.HeartBeatActivity;
import com.alronor.mwb300.item.ExerciseStateItem;

public final class HeartBeatStartListener implements View.OnClickListener {
    public final HomeFragment owner;

    public HeartBeatStartListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ExerciseStateItem item = BandPreferences.getExerciseState(owner.getActivity());
        String strings = "item = " + item;
        AppLog.log(strings, 2);
        MainActivity mainActivity = owner.getMainActivity();
        boolean mainActivityExerciseState = mainActivity != null ? mainActivity.exerciseState : false;
        if (!mainActivityExerciseState && (item == null || item.state != ExerciseStateItem.EXERCISE_STATE.START)) {
            Intent intent = new Intent(owner.getActivity(), HeartBeatActivity.class);
            String title = owner.getString(R.string.ppg_measure_title);
            intent.putExtra("extra.graphic.title", title);
            // Unlike the check above, which calls getMainActivity(), the launch uses the
            // owner.mainActivity field as it stands; if that field is null, the click does
            // nothing.
            if (owner.mainActivity != null)
                owner.mainActivity.startActivityWithAnimation(intent, 2);
        } else {
            ToastUtil.showToast(1, owner.getActivity(), owner.getString(R.string.str_not_heart_measure));
        }
    }
}
