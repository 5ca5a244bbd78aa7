package androidx.activity;

import android.content.Context;
import android.content.Intent;

import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.setting.MenuActivity;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.support.MenuActivityCallback;
import app.listener.BandStateListener;

/**
 * The app's Runnables that R8 merged into one class; type picks the body and target is its owner.
 */
public final class AppRunnables implements Runnable {

    public final int type;
    public final Object target;

    public AppRunnables(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 25: {
                // Starts and binds the band service; BandServiceConnection takes over once bound.
                TBServiceManager manager = (TBServiceManager) target;
                if (manager.service != null) {
                    for (BandStateListener listener : manager.listeners) {
                        listener.onBluetoothState(true);
                    }
                    return;
                }
                Context context = manager.context;
                Intent intent = new Intent(context, TBService.class);
                try {
                    context.startService(intent);
                } catch (IllegalStateException e) {
                    // a background start is refused from API 26; binding still works
                    AppLog.log("startService : " + e, 4);
                }
                if (!context.bindService(intent, manager.serviceConnection, Context.BIND_AUTO_CREATE)) {
                    TBServiceManager.checkingService = false;
                    for (BandStateListener listener : manager.listeners) {
                        listener.onBluetoothState(false);
                    }
                }
                return;
            }
            case 26: {
                // The registration date was stored: show it in the menu.
                MenuActivity activity = ((MenuActivityCallback) target).activity;
                if (activity.menuAdapter != null) {
                    activity.menuAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 27:
                // The firmware-update badge changed.
                ((MenuActivity) target).menuAdapter.notifyDataSetChanged();
                return;
            case 16: {
                // The loading overlay timed out: drop every requester and close it.
                androidx.recyclerview.widget.LoadingOverlay overlay = (androidx.recyclerview.widget.LoadingOverlay) ((app.bluetooth.ui.TimerCallback) target).host;
                if (overlay.a != null) {
                    overlay.a.clear();
                }
                overlay.d();
                return;
            }
            case 20:
            case 21:
            case 23:
            case 24: {
                // A measure screen's stop did not finish in time (or was acknowledged): close the
                // loading overlay and leave the screen.
                app.band.prefs.BaseBandActivity activity = type == 21 ? ((app.measure2.BloodPressureCallback) target).activity
                        : type == 24 ? ((app.measure2.HeartBeatCallbacks) target).activity : (app.band.prefs.BaseBandActivity) target;
                activity.removeLoadingItem("show_loading");
                activity.finishWithAnimation(3);
                return;
            }
            case 22:
                // The new history chart is in place: close the chart-loading overlay.
                ((app.measure2.DetailModeCallbacks) target).activity.removeLoadingItem("loading_chart_data");
                return;
            case 28:
                // Redraw the history chart.
                ((android.view.View) target).invalidate();
                return;
            case 17: {
                // 300 ms after a check that found no stored exercise state: the check ends, with no
                // further request; a band's exercise is followed from its next minute report.
                ((com.alronor.mwb300.MainActivity) target).exerciseCheckPending = false;
                return;
            }
            case 18:
                // 750 ms after a sync connection: the band is ready for the sync.
                ((app.band.prefs.BaseBandActivity) target).onBandReady();
                return;
            case 19:
                // The band's firmware can be updated over the air: look for a newer one.
                ((app.band.prefs.BaseBandActivity) ((app.sync.SyncHandler) target).target).checkFirmwareUpdate(null);
                return;
            default:
                return;
        }
    }
}
