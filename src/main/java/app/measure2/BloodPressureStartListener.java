/*
 * Click handler on the home screen that opens BloodPressureActivity with a title extra, unless an
 * exercise session is running. A session counts as running if MainActivity's exerciseState flag is
 * set or the stored ExerciseStateItem is in START; otherwise a toast explains that the measurement
 * is refused.
 */
package app.measure2;

import android.content.Intent;
import android.view.View;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import ui.ToastUtil;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.home.BloodPressureActivity;
import com.alronor.mwb300.item.ExerciseStateItem;

public final class BloodPressureStartListener implements View.OnClickListener {
    public final HomeFragment owner;

    public BloodPressureStartListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ExerciseStateItem item = BandPreferences.getExerciseState(owner.getActivity());
        String strings = "item = " + item;
        AppLog.log(strings, 2);
        MainActivity mainActivity = owner.getMainActivity();
        boolean mainActivityExerciseState = mainActivity != null ? mainActivity.exerciseState : false;
        // A null stored item counts as no session, so a launch with no stored exercise state is
        // allowed.
        if (!mainActivityExerciseState && (item == null || item.state != ExerciseStateItem.EXERCISE_STATE.START)) {
            Intent intent = new Intent(owner.getActivity(), BloodPressureActivity.class);
            String title = owner.getString(R.string.bp_measure_title);
            intent.putExtra("extra.graphic.title", title);
            // owner.mainActivity is refreshed before use; if the fragment has no MainActivity, the
            // click does nothing.
            owner.mainActivity = owner.getMainActivity();
            if (owner.mainActivity != null)
                owner.mainActivity.startActivityWithAnimation(intent, 2);
        } else {
            ToastUtil.showToast(1, owner.getActivity(), owner.getString(R.string.str_not_bp_measure));
        }
    }
}
