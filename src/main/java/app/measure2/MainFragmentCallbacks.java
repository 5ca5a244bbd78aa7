/*
 * Receives band data callbacks for HomeFragment and hands the updates to its uiHandler. onResult
 * stores a successful daily summary and sends it as message 0; on failure it resends the last
 * stored summary as message 1. Either way, it then refreshes the band widget. The battery,
 * condition, urban and PPG callbacks each post a runnable to the UI handler, and skip the work
 * once the activity is finishing.
 */
package app.measure2;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import app.band.prefs.AppLog;
import app.callback.MeasureSource;
import app.callback.ResultCallback;
import app.data.BandData;
import app.data.DailySummary;
import app.playservices.ActionRunnable;
import ui.ToastUtil;
import com.alronor.mwb300.service.TBService;

public final class MainFragmentCallbacks implements ResultCallback, MeasureSource {
    public final HomeFragment owner;

    public MainFragmentCallbacks(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onUrbanPedoInfo(DailySummary summary) {
    }

    @Override
    public final void onResult(int result, Object data) {
        DailySummary summary;
        int messageTag;
        // On failure owner.dailySummary is left as it is, so the message carries the previous
        // summary, which is null if no call has succeeded yet.
        if (ToastUtil.isSuccess(result, owner.mainActivity.getBandService())) {
            summary = (DailySummary) data;
            owner.dailySummary = summary;
            messageTag = 0;
        } else {
            summary = owner.dailySummary;
            messageTag = 1;
        }
        Handler handler = owner.uiHandler;
        handler.sendMessage(handler.obtainMessage(messageTag, summary));
        // The widget refresh runs after both outcomes, but only while MainActivity has a band
        // service.
        if (owner.getMainActivity().getBandService() != null) {
            TBService service = owner.getMainActivity().getBandService();
            Context context = owner.getContext();
            service.getClass();
            TBService.updateBandWidget(context);
        }
    }

    @Override
    public final void onBatteryLevel(int batteryLevel) {
        FragmentActivity activity = owner.getActivity();
        // A detached fragment has a null activity, which does not count as finishing, so the post
        // still happens.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        String str = ">>>>>>>>>>>mBatteryLevel = " + owner.lastPosition;
        AppLog.log(str, 4);
        // The level goes to an ActionRunnable built with 7 and this callback, and that runnable
        // runs on the UI handler.
        ActionRunnable action = new ActionRunnable(batteryLevel, 7, this);
        owner.uiHandler.post(action);
    }

    @Override
    public final void onConditionInfo(BandData bandData) {
        FragmentActivity activity = owner.getActivity();
        if (activity != null && activity.isFinishing()) {
            return;
        }
        AppLog.log("urbanConditionInfo", 4);
        // ChartObserver is created with 2 here, 0 in onUrbanInfo and 1 in onPpgInfo; the callback
        // arguments are not passed on.
        ChartObserver observer = new ChartObserver(this, 2);
        owner.uiHandler.post(observer);
    }

    @Override
    public final void onUrbanInfo(DailySummary summary) {
        FragmentActivity activity = owner.getActivity();
        if (activity != null && activity.isFinishing()) {
            return;
        }
        ChartObserver observer = new ChartObserver(this, 0);
        owner.uiHandler.post(observer);
    }

    @Override
    public final void onPpgInfo(int week, int signalStrength) {
        FragmentActivity activity = owner.getActivity();
        if (activity != null && activity.isFinishing()) {
            return;
        }
        int messageTag = 1;
        ChartObserver observer = new ChartObserver(this, messageTag);
        owner.uiHandler.post(observer);
    }
}
