/*
 * Waits for Bluetooth to turn on and then hands a stored request code and intent to the service on
 * the main thread. If the SDK service object exists, a DispatchTask carrying the service, the
 * request code as a string, the intent and 22 is posted after 100 ms. The listener then
 * unregisters itself from the service manager. If Bluetooth is on but no SDK service object
 * exists, it returns early and stays registered. If Bluetooth is off, it unregisters without
 * posting.
 */
package app.band;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.listener.BandStateListener;
import app.task.DispatchTask;

/**
 * 블루투스가 켜지면 잠시 후 요청 코드와 인텐트를 메인 스레드에서 처리한다
 */
public final class DelayedStateHandler implements BandStateListener {

    /** 인텐트 */
    public final Intent intent;

    /** 서비스 */
    public final BandNotifier service;

    public final int requestCode;

    public DelayedStateHandler(final BandNotifier service, final Intent intent, final int requestCode) {
        this.service = service;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    /** {@inheritDoc} */
    @Override
    public final void onBluetoothState(final boolean isState) {
        AppLog.log("isState = " + isState, 4);

        boolean postDelayedRun = false;
        if (isState) {
            // SDK 서비스객체가 없다면 바로 리턴
            if (service.serviceManager.service == null) {
                return;
            }
            postDelayedRun = true;
        }

        if (postDelayedRun) {
            // 잠시 후 메인 스레드에서 요청을 처리한다
            Handler handler = new Handler(Looper.getMainLooper());
            // The request code is passed as text, so 7 becomes "7". The Handler is bound to the
            // main looper, so the task runs on the main thread whatever thread delivered the
            // state.
            handler.postDelayed(new DispatchTask((Object) service, (Object) String.valueOf(requestCode), (Object) this.intent, 22), 100L);
        }

        final TBServiceManager serviceManager = service.serviceManager;
        synchronized (serviceManager) {
            serviceManager.listeners.remove(this);
        }
    }
}
