/*
 * Dispatches the exercise screen's clicks: each instance holds the fragment it serves and an
 * action code, and onClick switches on that code to start an exercise, open the heart-rate or
 * altitude chart, toggle the goal dropdown, show the calorie tip, or open the bike drive screen.
 * The first four branches reach the hosting ExerciseModeFragment through fragment.holder.host and
 * do nothing while holder is null. Every screen launched here goes through
 * startActivityWithAnimation with request code 2.
 */
package app.exercise;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.dialog.TipDialog;
import app.ota.WaterBottleModel;
import app.util2.AppUtils;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.extreme.BikeDriveActivity;
import com.alronor.mwb300.extreme.ExerciseChartActivity;

public final class ExerciseClickListener2 implements View.OnClickListener {

    /**
     * 0 is start, 1 the heart-rate chart, 2 the altitude chart, 3 the goal dropdown and 4 the
     * calorie tip; any other value takes the default branch.
     */
    public final int action;
    public final ExerciseBaseFragment fragment;


    public ExerciseClickListener2(ExerciseBaseFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                if (fragment.holder != null) {
                    ExerciseCallbacks exerciseCallbacks = fragment.holder;
                    ExerciseModeFragment exerciseModeFragment = fragment.holder.host;
                    // Start needs an active mode fragment. With the band connected, a stopped
                    // exercise with GPS off shows the GPS alert, and otherwise the location
                    // permission request runs. Without a connection, connectBand(false) is called,
                    // a BandConnectionListener with code 0 wrapping the callbacks is installed,
                    // and connectBand(false) is called again.
                    if (exerciseModeFragment.currentModeFragment != null) {
                        // The result of getActivity() is cast to MainActivity here, so any other host makes
                        // this click throw ClassCastException.
                        if (((MainActivity)fragment.holder.host.getActivity()).isBandConnected()) {

                            if (!fragment.holder.host.isExerciseOn && !AppUtils.isGpsEnabled(fragment.holder.host.getActivity())) {
                                fragment.holder.host.showGpsAlert(fragment.holder.host.exerciseMode);
                            } else {
                                exerciseModeFragment.requestLocationPermission();
                            }

                        } else {
                            ((MainActivity)fragment.holder.host.getActivity()).connectBand(false);
                            ((MainActivity)fragment.holder.host.getActivity()).bandEventListener = new BandConnectionListener(0, exerciseCallbacks);
                            ((MainActivity)fragment.holder.host.getActivity()).connectBand(false);
                        }
                    }
                }
                break;
            }
            case 1: {
                if (fragment.holder != null) {
                    ExerciseCallbacks exerciseCallbacks = fragment.holder;
                    // Chart extras carry the graph type, the host's mode, its running flag and the
                    // title; mode 3 with needsFirmwareUpdate also sets extra.bike.mode.
                    Intent intent = (new Intent(exerciseCallbacks.host.getActivity(), ExerciseChartActivity.class))
                            .putExtra("extra.graphic.type", "exercise.heart.detail")
                            .putExtra("extra.exercise.mode", exerciseCallbacks.host.exerciseMode)
                            .putExtra("extra.exercise.mode.start", exerciseCallbacks.host.isExerciseOn)
                            .putExtra("extra.graphic.title",
                                    exerciseCallbacks.host.getActivity().getString(R.string.exercise_heartbeat_title));
                    if (exerciseCallbacks.host.exerciseMode == 3 &&
                            BandPreferences.needsFirmwareUpdate(exerciseCallbacks.host.getContext())) {
                        intent.putExtra("extra.bike.mode", true);
                    }

                    ((MainActivity)exerciseCallbacks.host.getActivity()).startActivityWithAnimation(intent, 2);
                }
                break;
            }
            case 2: {
                // The altitude chart opens for any band identifier other than PWB_400, compared
                // ignoring case; the identifier must be non-null for equalsIgnoreCase.
                String bandModel = BandPreferences.getBandUuid(fragment.getActivity());
                WaterBottleModel bottleType = WaterBottleModel.PWB_250;
                if(!bandModel.equalsIgnoreCase("PWB_400")) {
                    if (fragment.holder != null) {
                        ExerciseCallbacks exerciseCallbacks = fragment.holder;
                        Intent intent = (new Intent(exerciseCallbacks.host.getActivity(), ExerciseChartActivity.class))
                                .putExtra("extra.graphic.type", "exercise.altitude.detail")
                                .putExtra("extra.exercise.mode", exerciseCallbacks.host.exerciseMode)
                                .putExtra("extra.exercise.mode.start", exerciseCallbacks.host.isExerciseOn)
                                .putExtra("extra.graphic.title",
                                        exerciseCallbacks.host.getActivity().getString(R.string.exercise_altitude_title));
                        ((MainActivity)exerciseCallbacks.host.getActivity()).startActivityWithAnimation(intent, 2);
                    }
                }
                break;
            }
            case 3: {
                if (fragment.holder != null) {
                    ExerciseCallbacks exerciseCallbacks = fragment.holder;
                    // XOR with true flips the flag, so each click alternates between showing and
                    // hiding the dropdown list.
                    exerciseCallbacks.host.dropdownShown ^= true;

                    if (exerciseCallbacks.host.dropdownShown) {
                        exerciseCallbacks.host.dropdownList.setVisibility(View.VISIBLE);
                        // When the list is shown, modes 0 to 3 pass themselves to
                        // setDropdownUnits; any other mode shows the list without that call.
                        switch (exerciseCallbacks.host.exerciseMode) {
                            default:
                                break;
                            case 3: {
                                ExerciseModeFragment.setDropdownUnits(exerciseCallbacks.host, 3);
                                break;
                            }
                            case 2: {
                                ExerciseModeFragment.setDropdownUnits(exerciseCallbacks.host, 2);
                                break;
                            }
                            case 1:{
                                ExerciseModeFragment.setDropdownUnits(exerciseCallbacks.host, 1);
                                break;
                            }
                            case 0:{
                                ExerciseModeFragment.setDropdownUnits(exerciseCallbacks.host, 0);
                                break;
                            }
                        }
                    } else {
                        exerciseCallbacks.host.dropdownList.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 4: {
                // The calorie tip opens as a dialog titled with the kcal title, shown through the
                // activity's support fragment manager.
                SpannableStringBuilder str = new SpannableStringBuilder(fragment.getString(R.string.exercise_kcal_tip_1));
                TipDialog.show(fragment.getActivity().getSupportFragmentManager(), fragment.getString(R.string.exercise_kcal_title), str);
                break;
            }
            default:{
                // The running flag is re-read from MainActivity just before launch, so the bike
                // drive screen receives the current state in EXERCISE_STATE; the launch itself
                // needs a BaseBandActivity host.
                fragment.exerciseOn = ((MainActivity)fragment.getActivity()).exerciseState;
                AppLog.log(":::mIsExerciseOn = " + fragment.exerciseOn, 4);
                Intent intent = new Intent(fragment.getActivity(), BikeDriveActivity.class);
                intent.putExtra("EXERCISE_STATE", fragment.exerciseOn);
                ((BaseBandActivity)fragment.getActivity()).startActivityWithAnimation(intent, 2);
                break;
            }
        }
    }
}
