package callback;

import app.callback.ResultCallback;
import app.playservices.ActionRunnable;
import com.alronor.mwb300.setting.DetailSettingActivity;
import app.exercise.ExerciseHandler;
import app.exercise.ExerciseModeFragment;
import app.exercise.ExerciseStartRunnable;
import app.exercise.ExerciseStartUiTask;

/**
 * The exercise start replies, merged by R8: type 2 answers the start command (cmd 52), type 4 the
 * status check made before a start (cmd 62), type 6 the heart-rate warning setting.
 */
public final class CallbackHolder implements ResultCallback {
    public final Object owner;
    public final boolean restart;
    public final Object args;
    public final int type;

    public CallbackHolder(Object owner, boolean restart, Object args, int type) {
        this.owner = owner;
        this.restart = restart;
        this.args = args;
        this.type = type;
    }

    @Override
    public final void onResult(int code, Object data) {
        switch (type) {
            case 2:
                ((ExerciseHandler) owner).post(new ExerciseStartRunnable(this, code, data));
                return;
            case 4:
                if (code == 0) {
                    Object[] values = (Object[]) data;
                    ((ExerciseModeFragment) owner).handler.post(new ExerciseStartUiTask(this, (Boolean) values[0], values));
                }
                return;
            case 6:
                // the heart-rate warning setting reply (cmd 90), shown on the detail settings screen
                ((DetailSettingActivity) owner).runOnUiThread(new ActionRunnable(code, 18, this));
                return;
            default:
        }
    }
}
