package app.band.handlers;

import app.band.prefs.BaseBandActivity;
import app.callback.ResultCallback;
import app.playservices.ActionRunnable;

/**
 * Band replies of the sleep screens, merged by R8: fragment, owner (the activity) and manager
 * (its TBServiceManager) are what the UI-thread step reads. Type 14: the sleep alarm setting.
 */
public final class RequestTask implements ResultCallback {

    public final Object fragment;
    public final Object owner;
    public final Object manager;
    public final int type;

    public RequestTask(Object fragment, Object owner, Object manager, int type) {
        this.fragment = fragment;
        this.owner = owner;
        this.manager = manager;
        this.type = type;
    }

    @Override
    public final void onResult(int code, Object data) {
        switch (type) {
            case 14:
                ((BaseBandActivity) owner).runOnUiThread(new ActionRunnable(code, 11, this));
                return;
            default:
        }
    }
}
