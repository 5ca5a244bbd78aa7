/*
 * Handles one Bluetooth state change for a band notification intent. When Bluetooth turns on and
 * the adapter is enabled, an intent whose action is the band notification action marks the service
 * active and is queued on it. The listener then removes itself from the service manager's listener
 * list, so it acts once. The exception is when the state is on but the adapter is disabled: it
 * returns early and stays registered for a later change.
 */
package app.band;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.listener.BandStateListener;
import app.util2.AppUtils;

/**
 * 블루투스 상태 변경 시 호출된다.<br>
 * 블루투스 ON시 Intent를 체크해서 밴드 노티피케이션 액션이면 서비스에 전달함.
 */
public final class BluetoothStateListener implements BandStateListener {

    /** 인텐트 */
    public final Intent intent;

    /** 서비스 */
    public final BandNotifier service;

    public BluetoothStateListener(final BandNotifier service, final Intent intent) {
        this.service = service;
        this.intent = intent;
    }
    @Override
    public final void onBluetoothState(final boolean isState) {
        AppLog.log("isState = " + isState, 4);

        if (isState) {
            final Context context = service.context;
            if (AppUtils.isBluetoothEnabled(context)) {
                if (intent != null) {
                    final String action = intent.getAction();
                    AppLog.log("action : " + action, 4);

                    // 밴드 → 폰 노티피케이션
                    if (!TextUtils.isEmpty(action) && action.equals("com.alronor.pwb200.ACTION_BAND_NOTI")) {
                        // The service is marked active before the intent is queued, so the flag is
                        // already set when queueNotification runs.
                        service.active = true;
                        service.queueNotification(intent);
                    }
                    else if (!TextUtils.isEmpty(action) && !action.equals("com.alronor.pwb200.ACTION_ALARM_MANAGER")) {
                        action.equals("com.alronor.pwb200.ACTION_SYNC_AFTER_SLEEP_END");
                    }
                }
            } else {
                AppLog.log("Bluetooth Adapter is disabled...", 4);
                // 블루투스가 꺼져 있으면 리스너를 해제하지 않고 반환
                return;
            }
        }

        final TBServiceManager serviceManager = service.serviceManager;
        // Removal happens under the service manager's own lock, which any other code locking that
        // manager for its listener list also takes.
        synchronized (serviceManager) {
            serviceManager.listeners.remove(this);
        }
    }
}
