package app.listener;

import app.band.handlers.TBServiceManager;
import app.band.prefs.BaseBandActivity;
import app.callback.ResultCallback;
import app.playservices.ActionRunnable;

/**
 * The band's answer to the sleep alarm switch (listener is the switch's ChipCheckListener); the
 * result is shown on the activity's UI thread.
 */
public final class InfoClickListener implements ResultCallback {
    public final Object listener;
    public final BaseBandActivity owner;
    public final TBServiceManager manager;
    public final boolean enabled;

    public InfoClickListener(Object listener, BaseBandActivity owner, TBServiceManager manager, boolean enabled) {
        this.listener = listener;
        this.owner = owner;
        this.manager = manager;
        this.enabled = enabled;
    }

    @Override
    public final void onResult(int code, Object data) {
        this.owner.runOnUiThread(new ActionRunnable(code, 10, this));
    }
}
