package app.sync;

import app.callback.ResultCallback;
import app.measure2.ConditionAdapter;
import app.playservices.ActionRunnable;

/**
 * The band's answer to a home-screen setting sent by the SyncHandler in handler: type 0 the goal
 * step, type 1 the heart-rate warning. The result is shown on the UI thread.
 */
public final class SettingCallback implements ResultCallback {
    public final SyncHandler handler;
    public final int type;

    public SettingCallback(SyncHandler handler, int type) {
        this.handler = handler;
        this.type = type;
    }

    @Override
    public final void onResult(int code, Object data) {
        ConditionAdapter adapter = (ConditionAdapter) this.handler.target;
        adapter.fragment.mainActivity.runOnUiThread(new ActionRunnable(code, this.type == 0 ? 8 : 9, this));
    }
}
