package app.actionmode;

import com.alronor.mwb300.item.ChangeItem;

import app.band.handlers.TBServiceManager;
import app.band.prefs.BaseBandActivity;
import app.callback.ResultCallback;
import app.measure2.SleepDetailFragment;
import app.playservices.ActionRunnable;

/**
 * The band's answer to a changed sleep window; item is the ChangeItem that remembers a send that
 * failed. The result is shown on the activity's UI thread.
 */
public final class SleepRangeCallback implements ResultCallback {
    public final SleepDetailFragment fragment;
    public final BaseBandActivity owner;
    public final TBServiceManager manager;
    public final ChangeItem item;

    public SleepRangeCallback(SleepDetailFragment fragment, BaseBandActivity owner, TBServiceManager manager, ChangeItem item) {
        this.fragment = fragment;
        this.owner = owner;
        this.manager = manager;
        this.item = item;
    }

    @Override
    public final void onResult(int code, Object data) {
        this.owner.runOnUiThread(new ActionRunnable(code, 12, this));
    }
}
