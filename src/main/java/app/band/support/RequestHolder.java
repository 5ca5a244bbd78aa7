package app.band.support;

import app.callback.ResultCallback;
import app.playservices.ActionRunnable;

/**
 * The band-setting replies of the detail settings screen, merged by R8: each hands the result to
 * the screen's UI thread. Type 3 exercise PPG interval, 4 time format, 5 display orientation,
 * 6 tilt alarm.
 */
public final class RequestHolder implements ResultCallback {

    public final Object listener;
    public final Object owner;
    public final boolean enabled;
    public final Object manager;
    public final int type;

    public RequestHolder(Object listener, Object owner, boolean enabled, Object manager, int type) {
        this.listener = listener;
        this.owner = owner;
        this.enabled = enabled;
        this.manager = manager;
        this.type = type;
    }

    @Override
    public final void onResult(int code, Object data) {
        int next;
        switch (type) {
            case 3:
                next = 16;
                break;
            case 4:
                next = 21;
                break;
            case 5:
                next = 22;
                break;
            default:
                // the tilt reply, ActionRunnable's default branch
                next = 23;
                break;
        }
        ((SettingClickListener) listener).activity.runOnUiThread(new ActionRunnable(code, next, this));
    }
}
