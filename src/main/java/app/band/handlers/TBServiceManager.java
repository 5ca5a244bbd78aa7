/*
 * Keeps one process-wide manager linking the app to the bound TBService. It owns the
 * ServiceConnection, the DispatchReceiver, and the lists of state and connection listeners that
 * the rest of the app fills. getInstance creates it lazily with the application context.
 * startServiceCheck posts a task to a background HandlerThread, and BandServiceConnection then
 * registers the receiver, stores the service and tells the state listeners. Connection results go
 * only to the most recently registered ConnectionListener. release unbinds, unregisters the
 * receiver and clears the service and the singleton, so the next getInstance builds a new manager.
 */
package app.band.handlers;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.activity.AppRunnables;
import app.bluetooth.ui.SyncFailureHandler;
import app.listener.BandCallbackListener;
import listener.ConnectionListener;
import app.band.listener.ExerciseListener;
import app.callback.MeasureSource;
import app.callback.MeasureResultListener;
import app.callback.ResultCallback;
import app.band.prefs.AppLog;
import app.listener.BandStateListener;
import com.google.android.gms.location.LocationListener;
import app.ota.BandDevice;
import app.ota.BandLogger;
import app.ota.BandManager;
import app.ota.CompletionCallback;
import app.ota.ConnectionState;
import app.receiver.DispatchReceiver;
import app.sync.SyncTask;
import com.alronor.mwb300.service.TBService;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Getter/setter for Service instance and listener
 **/
public final class TBServiceManager {

    /**
     * A single looper thread, started when the class loads, runs the tasks that startServiceCheck
     * posts.
     */
    public static final Handler workerHandler;

    static {
        HandlerThread hthread = new HandlerThread("PWB-Thread");
        hthread.start();
        workerHandler = new Handler(hthread.getLooper());
    }

    public static TBServiceManager currentInstance;
    public Context context;
    /**
     * Built with this manager and registered at most once per manager, tracked by
     * receiverRegistered.
     */
    public final DispatchReceiver receiver = new DispatchReceiver(9, this);
    /**
     * Copy-on-write so the connection callbacks can iterate while listeners are added; addListener
     * keeps entries unique.
     */
    public final CopyOnWriteArrayList<BandStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set by BandServiceConnection before it registers the receiver and cleared by release, so a
     * reconnect does not register it twice.
     */
    public boolean receiverRegistered = false;
    public TBService service;
    public BandCallbackListener statusListener;
    public LocationListener locationListener;
    public LocationListener mapLocationListener;
    public MeasureSource urbanListener;
    public ExerciseListener exerciseListener;
    public MeasureResultListener measureListener;
    public final Object lock = new Object();
    /**
     * Holds ConnectionListener entries; only the last one receives notifyResult.
     */
    public final ArrayList callbacks = new ArrayList();
    public final BandServiceConnection serviceConnection = new BandServiceConnection(this);
    /**
     * Static, so it is shared across manager instances; set when a check starts and reset on
     * disconnect or release.
     */
    public static boolean checkingService = false;
    public SyncFailureHandler bandHelper;
    public SyncTask syncTask;

    public static void notifyResult(TBServiceManager manager, int result, ConnectionState connectState) {
        // Locks the same monitor as registerListener and removeCallback, so the list cannot change
        // during the call; listener exceptions are printed and swallowed.
        synchronized (manager) {
            try {
                AppLog.log("result = " + result + ", connectState = " + connectState);
                // With callbacks [A, B], only B is told; with an empty list nothing happens.
                if (manager.callbacks != null && manager.callbacks.size() > 0) {
                    ((ConnectionListener)manager.callbacks.get(manager.callbacks.size() - 1)).onConnectionStateChanged(result, connectState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Static synchronized, so concurrent first calls create one instance; only the first caller's
     * context is used, reduced to the application context so no activity is held.
     */
    public static synchronized TBServiceManager getInstance(Context context) {
        int type = 4;
        AppLog.logLevel("sInstance = " + currentInstance, type);
        if (currentInstance == null) {
            AppLog.logLevel("******TBServiceManager init*********", 1);
            currentInstance = new TBServiceManager();
            currentInstance.context = context.getApplicationContext();
            createIntentFilter();
        }

        return currentInstance;
    }

    /**
     * Builds a new filter on each call; several actions end with a space and must match senders
     * such as ExerciseBroadcaster character for character.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alronor.pwb200.ACTION_BAND_CONNECT_STATE");
        filter.addAction("com.alronor.pwb200.ACTION_BAND_SCAN_DEVICE");
        filter.addAction("com.alronor.pwb200.ACTION_URBAN_SYNC");
        filter.addAction("com.alronor.pwb200.ACTION_EXERCISE_STATE ");
        filter.addAction("com.alronor.pwb200.ACTION_EXERCISE_INFO ");
        filter.addAction("com.alronor.pwb200.ACTION_EXERCISE_REALTIME_INFO ");
        filter.addAction("com.alronor.pwb200.ACTION_EXERCISE_DB_INFO ");
        filter.addAction("com.alronor.pwb200.ACTION_URBAN_MAIN_INFO");
        filter.addAction("com.alronor.pwb200.ACTION_URBAN_PPG_INFO");
        filter.addAction("com.alronor.pwb200.ACTION_CONDITION_INFO");
        filter.addAction("com.alronor.pwb200.ACTION_EXERCISE_LOCATION ");
        filter.addAction("com.alronor.pwb200.ACTION_BATTERY_LEVEL");
        return filter;
    }

    /**
     * Does nothing without a bound service. Otherwise it builds command 62 with one null payload
     * parameter and sends it through the band's exercise-mode manager; the CompletionCallback gets
     * the holder arrays plus the caller's callback, which is how the result reaches the caller.
     */
    public void requestExerciseStatus(ResultCallback callback) {
        if (service != null) {
        BandManager manager = (BandManager)service.getSdkManager().manager;
        BandDevice exercise = (BandDevice)manager.exerciseModeManager;

            BandLogger.logRequest("getExerciseStatus", 4);

            // One-element arrays serve as mutable holders the callback can write into.
            final boolean[] isSuccess = {false};
            final int[] handle = new int[1];
            Object[] paramList = new Object[1];
            Object[] payloadParams = new Object[1];

            try {
                byte[] stateResendPayload = exercise.buildPacket((byte) 62, payloadParams);
                exercise.sendCommand((byte) 62, stateResendPayload, new CompletionCallback(exercise, isSuccess, handle, paramList, callback, 4), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isServiceReady() {
        // False while no service is bound; otherwise the service decides.
        return service != null ? service.isConnected() : false;
    }

    /**
     * Three cases: no check yet, so start one; a check started and a service bound, so tell only
     * the newest state listener it is connected; a check started but no service yet, so post the
     * task again.
     */
    public synchronized void startServiceCheck() {
        AppLog.debug("mTBService = " + service + ", mIsCheckService : " + checkingService);
        if (!checkingService) {
            checkingService = true;
            workerHandler.post(new AppRunnables(25, this));
        } else if (service != null) {
            if (listeners.size() > 0) {
                ((BandStateListener)listeners.get(listeners.size() - 1)).onBluetoothState(true);
            }

        } else {
            workerHandler.post(new AppRunnables(25, this));
        }
    }

    /**
     * Perform an orderly unbind from the Android Service:
     * <ul>
     *   <li>unbind the ServiceConnection if it was bound,</li>
     *   <li>unregister the DispatchReceiver if it was registered,</li>
     *   <li>clear the instance reference.</li>
     * </ul>
     */
    public void release() {
        BandServiceConnection connection = serviceConnection;
        AppLog.logLevel(":::::mServiceConnection = " + connection, 1);
        AppLog.logLevel(":::::mIsCheckService = " + checkingService, 1);
        // Unbinds only when a check was started and a service is held; checkingService is cleared
        // even when there was nothing to unbind.
        if (connection != null && checkingService) {
            if (context != null && service != null) {
                context.unbindService(connection);
            }

            checkingService = false;
        }

        final DispatchReceiver rcv = receiver;
        if (rcv != null) {
            AppLog.logLevel("onUnRegisterReceiver", 1);
            try {
                if (context != null) {
                    // Unregistering a receiver that was never registered throws
                    // IllegalArgumentException; it is caught and printed, and receiverRegistered
                    // then stays as it was.
                    context.unregisterReceiver(rcv);
                }
                receiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        service = null;
        // With the singleton cleared, the next getInstance builds a manager with a new receiver
        // and new listener lists.
        currentInstance = null;
    }

    /**
     * Synchronized on the manager, the monitor the connection callbacks hold while they iterate.
     */
    public synchronized void addListener(BandStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    /** Adds the listener once, as the last one, so it is the one notifyResult tells. */
    public synchronized void registerListener(ConnectionListener listener) {
        removeCallback(listener);
        callbacks.add(listener);
    }

    /**
     * Matches by identity and removes only the first match; exceptions are printed and swallowed.
     */
    public synchronized void removeCallback(ConnectionListener listener) {
        try {
            for (int i = 0; i < callbacks.size(); ++i) {
                if ((ConnectionListener) callbacks.get(i) == listener) {
                    callbacks.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
