/*
 * Dispatches clicks on ExerciseModeFragment controls by mode. In mode 0, with no band connection,
 * it only asks MainActivity to connect. With a connection, an ongoing exercise gets an
 * ExerciseSync request plus a raw band command, and an idle fragment with no saved exercise state
 * starts a sync-driven start. Mode 1 shows four tips in a TipDialog, and mode 2 runs
 * HistoryCountTask with a progress indicator. Any other mode refreshes the fragment's mainActivity
 * and runs ExerciseRunnable(7) on the UI thread.
 */
package app.exercise;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.recyclerview.widget.MergedCallbacks;

import app.band.prefs.BandPreferences;
import app.dialog.TipDialog;
import app.ota.ActivityType;
import app.ota.BandDevice;
import app.ota.BandLogger;
import app.ota.BandManager;
import app.ota.CompletionCallback;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.service.TBService;

public final class ExerciseClickListener implements View.OnClickListener {
    public final int mode;
    public final ExerciseModeFragment owner;

    public ExerciseClickListener(ExerciseModeFragment exerciseModeFragment, int i) {
        this.mode = i;
        this.owner = exerciseModeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (!((MainActivity) this.owner.getActivity()).isBandConnected()) {
                    ((MainActivity) this.owner.getActivity()).connectBand(false);
                } else {
                    TBService service = ((MainActivity) this.owner.getActivity()).getBandService();
                    // When exercise is off but BandPreferences still holds an exercise state, the
                    // click does nothing.
                    if (this.owner.isExerciseOn) {
                        this.owner.sendExerciseRequest("ExerciseSync");
                        if (service != null) {
                            ActivityType activityType = ExerciseModeFragment.toExerciseMode(this.owner.exerciseMode);
                            MergedCallbacks callback = new MergedCallbacks(this, service, 4);
                            // The service and its SDK manager are both checked first. If either is
                            // null, only the ExerciseSync request above goes out.
                            if (service.getSdkManager() != null) {
                                BandDevice device = (BandDevice) ((BandManager) service.sdkManager.manager).exerciseModeManager;
                                BandLogger.log("getExercisingSync", 1);
                                // done, resultCode and response are new one-element arrays for
                                // each click. They are handed, with device and callback, to the
                                // CompletionCallback for command byte 60.
                                boolean[] done = {false};
                                int[] resultCode = new int[1];
                                Object[] response = new Object[1];
                                Object[] params = {activityType};
                                try {
                                    device.sendCommand((byte) 60, device.buildPacket((byte) 60, params),
                                            new CompletionCallback(device, done, resultCode, response, callback, 3), 3, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (BandPreferences.getExerciseState(this.owner.getActivity()) == null) {
                        // isStarting is set before requestExerciseSync runs, so it is already true
                        // during that call.
                        this.owner.isStarting = true;
                        ExerciseModeFragment.requestExerciseSync(this.owner.exerciseMode, this.owner, null, false, false);
                    }
                }
                return;
            case 1:
                // The four tip strings are joined with one blank line between each pair.
                SpannableStringBuilder builder = new SpannableStringBuilder(this.owner.getString(R.string.exercise_dc_tip_1));
                builder.append("\n");
                builder.append("\n");
                builder.append(this.owner.getString(R.string.exercise_dc_tip_2));
                builder.append("\n");
                builder.append("\n");
                builder.append(this.owner.getString(R.string.exercise_dc_tip_3));
                builder.append("\n");
                builder.append("\n");
                builder.append(this.owner.getString(R.string.exercise_dc_tip_4));
                TipDialog.show(this.owner.getActivity().getSupportFragmentManager(), this.owner.getString(R.string.exercise_tip_title), builder);
                return;
            case 2:
                HistoryCountTask task = new HistoryCountTask(this.owner, this.owner.getActivity(), new androidx.recyclerview.widget.ExerciseScreenCallbacks(7, this));
                task.showProgress = true;
                task.execute(new Void[0]);
                return;
            default:
                int defaultMode = ExerciseModeFragment.DEFAULT_MODE;
                MainActivity mainActivity = this.owner.getMainActivity();
                // The fragment's mainActivity field is overwritten on every click, even when
                // getMainActivity() returns null.
                this.owner.mainActivity = mainActivity;
                if (mainActivity != null) {
                    mainActivity.runOnUiThread(new ExerciseRunnable(7, this));
                }
                return;
        }
    }
}
