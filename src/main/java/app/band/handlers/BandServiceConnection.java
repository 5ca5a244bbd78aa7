package app.band.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import app.listener.BandStateListener;
import app.receiver.DispatchReceiver;
import app.band.prefs.AppLog;
import app.sync.SyncTask;
import com.alronor.mwb300.service.TBService;

/**
 * ServiceConnection callback for the bound TBService.
 * <p>
 * Registers the DispatchReceiver, attaches the bound TBService to the
 * manager, and notifies listeners when the service is connected or
 * disconnected.
 */
public final class BandServiceConnection implements ServiceConnection {

    public final TBServiceManager manager;

    public BandServiceConnection(TBServiceManager owner) {
        this.manager = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        AppLog.logLevel("onServiceConnected", 1);

        TBServiceManager mgr = manager;

        // Register the broadcast receiver if it is not registered yet.
        Context ctx = mgr.context;
        DispatchReceiver receiver = mgr.receiver;
        // The flag is set before registering, so a repeated connect never registers twice.
        // release() clears it again.
        if (receiver != null && !mgr.receiverRegistered) {
            AppLog.logLevel("onRegisterReceiver", 1);
            mgr.receiverRegistered = true;
            // From Android 12 (S) on, the receiver is registered as not exported. Older versions
            // take only senders that hold this app's signature permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ctx.registerReceiver(receiver, TBServiceManager.createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                ctx.registerReceiver(receiver, TBServiceManager.createIntentFilter(), ctx.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }

        // Keep the bound service and give it a back-reference to the manager.
        TBService svc = ((ServiceBinder) binder).service;
        // The cast works only for a ServiceBinder. The service is stored before listeners run, so
        // isServiceReady can see it from inside onServiceChanged.
        mgr.service = svc;
        svc.serviceManager = mgr;

        // Notify listeners that the service is connected.
        synchronized (mgr) {
            // This holds the same lock as addListener. The copy-on-write list keeps iteration safe
            // if a listener changes the list.
            for (BandStateListener listener : mgr.listeners) {
                listener.onBluetoothState(true);
            }
        }

        // Start the pending task, if any.
        SyncTask task = mgr.syncTask;
        // The pending task starts only after the service reference is set.
        if (task != null) {
            task.onSyncComplete();
        }

        AppLog.logLevel(">>>>mBandUrbanListener = " + mgr.urbanListener
                + ", mBandExerciseListener = " + mgr.exerciseListener, 4);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Allow the next service check to bind again.
        TBServiceManager.checkingService = false;
        AppLog.logLevel("onServiceDisconnected", 1);

        // The service reference is left as is here. Only checkingService is reset.
        TBServiceManager mgr = manager;
        synchronized (mgr) {
            for (BandStateListener listener : mgr.listeners) {
                listener.onBluetoothState(false);
            }
        }
    }
}
