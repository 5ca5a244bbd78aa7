package app.sync;

/*
 * Library-only code that R8 merged into SyncHandler: no served package holds its types and no
 * app code reaches it, so it was taken out of that class and kept here, verbatim, out of the build.
 */
final class SyncHandlerLibrary {
    // from SyncHandler.java, lines 16-20 of the first commit
import com.google.android.gms.internal.measurement.f7;
import com.google.android.gms.internal.measurement.h3;
import com.google.android.gms.internal.measurement.i9;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
    // from SyncHandler.java, lines 47-78 of the first commit
import client.ApiClient;

import codec.ParcelCodec;

import collection.CompactMap;

import app.receiver.BaseActivity;
import common.Logger;
import common.Preferences;

import data.SyncController;

import db.Database;

import device.DeviceListener;

import future.Failure;
import future.ResultFuture;

import lifecycle.DeferredHelper;
import lifecycle.Delegate;

import measure.Analytics;
import measure.AnalyticsLog;
import measure.AnalyticsPrefs;
import measure.EventRecorder;
import measure.Flags;
import measure.LogAdapter;
import measure.LogChannel;
import measure.MeasurementListener;
import measure.ServiceComponent;
import measure.SessionTracker;
    // from SyncHandler.java, lines 95-107 of the first commit
import source.ValueSource;

import swipe.DismissCallback;

import util.DateFormatter;
import util.VersionChecker;

import view.ViewLayout;
import view.ViewRegistry;

import widget.WidgetController;

import work.WorkFuture;
    // from SyncHandler.java, lines 126-142 of the first commit

    /**
     * The int argument is not used. The latch count of 1 makes ensureReady block until it is
     * counted down.
     */
    public SyncHandler(int ignored) {
        this.kind = 9;
        this.target = new CountDownLatch(1);
    }

    public SyncHandler(ServiceComponent component) {
        this.kind = 5;
        // The check runs before the component is stored, so a null component fails at
        // construction.
        Checks.checkNotNull(component);
        this.target = component;
    }
    // from SyncHandler.java, lines 147-350 of the first commit
    }

    public SyncHandler(SwipeDismissBehavior behavior) {
        this.kind = 15;
        // Clamp the alpha swipe distances into [0, 1]
        behavior.f = Math.min(Math.max(0.0F, 0.1F), 1.0F);
        behavior.g = Math.min(Math.max(0.0F, 0.6F), 1.0F);
        behavior.d = 0;
    }

    public SyncHandler(MaterialButtonToggleGroup group) {
        this(11, group);
    }

    public SyncHandler(WidgetController controller) {
        this(19, controller);
    }

    public final void ensureReady() {
        try {
            switch (this.kind) {
                case 1:
                    if (!((ApiClient) this.target).isConnected()) {
                        throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                    }
                    return;
                case 8: {
                    ((SessionTracker) this.target).checkOnWorker();
                    AnalyticsPrefs prefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
                    Analytics.checkPrefs(prefs);
                    if (prefs.isSessionExpired(System.currentTimeMillis())) {
                        AnalyticsPrefs currentPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
                        Analytics.checkPrefs(currentPrefs);
                        currentPrefs.newSessionFlag.set(true);
                        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                        ActivityManager.getMyMemoryState(info);
                        // Importance 100 is the foreground level, so a session starts only when
                        // the app is in front. Otherwise the flag stays set for a later
                        // handleSession.
                        if (info.importance == 100) {
                            AnalyticsLog log = ((Analytics) ((SessionTracker) this.target).runtime).log;
                            Analytics.checkLog(log);
                            log.verbose.logMessage("Detected application was in foreground");
                            startSession(false, System.currentTimeMillis());
                        }
                    }
                    return;
                }
                default:
                    ((CountDownLatch) this.target).await();
                    return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. It is written as "throw" so the compiler treats the
            // branch as ending. Checked exceptions, such as the InterruptedException from await,
            // reach the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    public final void logEvent(int i, String str, List list, boolean monitored, boolean tracked) {
        LogChannel channel;
        // Levels are one-based: 1 is debug, 2 error, 4 verbose and 5 warning. Anything else,
        // including 3, logs as info.
        int level = i - 1;
        if (level == 0) {
            AnalyticsLog log = ((Analytics) ((LogAdapter) this.target).runtime).log;
            Analytics.checkLog(log);
            channel = log.debug;
        } else if (level == 1) {
            Analytics runtime = (Analytics) ((LogAdapter) this.target).runtime;
            // "monitored" takes precedence over "tracked". The plain channel is used only when not
            // monitored but tracked.
            if (monitored) {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.errorMonitored;
            } else if (!tracked) {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.errorNotMonitored;
            } else {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.error;
            }
        } else if (level == 3) {
            AnalyticsLog log = ((Analytics) ((LogAdapter) this.target).runtime).log;
            Analytics.checkLog(log);
            channel = log.verbose;
        } else if (level == 4) {
            Analytics runtime = (Analytics) ((LogAdapter) this.target).runtime;
            if (monitored) {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.warningMonitored;
            } else if (!tracked) {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.warningNotMonitored;
            } else {
                AnalyticsLog log = runtime.log;
                Analytics.checkLog(log);
                channel = log.warning;
            }
        } else {
            AnalyticsLog log = ((Analytics) ((LogAdapter) this.target).runtime).log;
            Analytics.checkLog(log);
            channel = log.info;
        }
        // Only one to three arguments are forwarded. With an empty list, or more than three, just
        // the message is logged and the arguments are dropped.
        int size = list.size();
        if (size == 1) {
            channel.logWithArg(list.get(0), str);
        } else if (size == 2) {
            channel.logWithArgs(list.get(0), list.get(1), str);
        } else if (size != 3) {
            channel.logMessage(str);
        } else {
            channel.logFormatted(str, list.get(0), list.get(1), list.get(2));
        }
    }

    public final void handleSession(boolean markBackground, long timestamp) {
        ((SessionTracker) this.target).checkOnWorker();
        ((SessionTracker) this.target).checkActive();
        AnalyticsPrefs prefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(prefs);
        // An expired session only raises the flag here. The session itself is started further
        // down, once the flag is seen set.
        if (prefs.isSessionExpired(timestamp)) {
            AnalyticsPrefs expiredPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
            Analytics.checkPrefs(expiredPrefs);
            expiredPrefs.newSessionFlag.set(true);
            i9.c();
            if (((Analytics) ((SessionTracker) this.target).runtime).config.isFlagEnabled(null, Flags.resetSessionOnExpiry)) {
                ((Analytics) ((SessionTracker) this.target).runtime).sessionStore().reset();
            }
        }
        AnalyticsPrefs activePrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(activePrefs);
        // lastActiveTime is written on every call, even when no session starts. startSession
        // writes the same value again.
        activePrefs.lastActiveTime.set(timestamp);
        AnalyticsPrefs flagPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(flagPrefs);
        if (flagPrefs.newSessionFlag.get()) {
            startSession(markBackground, timestamp);
        }
    }

    public final void startSession(boolean markBackground, long timestamp) {
        ((SessionTracker) this.target).checkOnWorker();
        if (!((Analytics) ((SessionTracker) this.target).runtime).isEnabled()) {
            return;
        }
        AnalyticsPrefs prefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(prefs);
        prefs.lastActiveTime.set(timestamp);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        AnalyticsLog log = ((Analytics) ((SessionTracker) this.target).runtime).log;
        Analytics.checkLog(log);
        Long elapsed = elapsedRealtime;
        log.verbose.logWithArg(elapsed, "Session started, time");
        // The session id is the timestamp in whole seconds. For example, 1,700,000,000,999 ms
        // gives 1,700,000,000. Two starts within the same second get the same id.
        Long sessionId = timestamp / 1000L;
        EventRecorder recorder = ((Analytics) ((SessionTracker) this.target).runtime).events;
        Analytics.checkEvents(recorder);
        recorder.setUserProperty(timestamp, sessionId, "auto", "_sid");
        AnalyticsPrefs idPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(idPrefs);
        long longValue = sessionId;
        idPrefs.sessionIdPref.set(longValue);
        AnalyticsPrefs flagPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
        Analytics.checkPrefs(flagPrefs);
        // The new-session flag is cleared only after the id is stored, so a later handleSession
        // does not start a second session for the same expiry.
        flagPrefs.newSessionFlag.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        // "_aib" is added only when the flag is enabled and the caller asked for it. Either
        // condition alone leaves the bundle with just "_sid".
        if (((Analytics) ((SessionTracker) this.target).runtime).config.isFlagEnabled(null, Flags.attachBackgroundSession) && markBackground) {
            bundle.putLong("_aib", 1L);
        }
        EventRecorder sessionRecorder = ((Analytics) ((SessionTracker) this.target).runtime).events;
        Analytics.checkEvents(sessionRecorder);
        sessionRecorder.logEvent(timestamp, bundle, "auto", "_s");
        f7.j.i.a();
        if (((Analytics) ((SessionTracker) this.target).runtime).config.isFlagEnabled(null, Flags.sessionReferrer)) {
            AnalyticsPrefs referrerPrefs = ((Analytics) ((SessionTracker) this.target).runtime).prefs;
            Analytics.checkPrefs(referrerPrefs);
            String referrer = referrerPrefs.referrer.get();
            // A null or empty referrer sends no "_ssr" event.
            if (!TextUtils.isEmpty(referrer)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", referrer);
                EventRecorder referrerRecorder = ((Analytics) ((SessionTracker) this.target).runtime).events;
                Analytics.checkEvents(referrerRecorder);
                referrerRecorder.logEvent(timestamp, bundle2, "auto", "_ssr");
            }
        }
    // from SyncHandler.java, lines 611-634 of the first commit
    @Override
    public final void onError(String str, Bundle bundle) {
        // Only an empty or null name is accepted. Any other name throws instead of logging the
        // "_err" event.
        if (!TextUtils.isEmpty(str)) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        EventRecorder recorder = (EventRecorder) this.target;
        recorder.logEventInternal("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    public final void onDelegateCreated(Delegate delegate) {
        DeferredHelper helper = (DeferredHelper) this.target;
        // The delegate is stored before the queued actions run, so each action already sees it.
        // The queue is emptied only after all of them have run.
        helper.delegate = delegate;
        for (PendingAction action : (LinkedList<PendingAction>) helper.pendingActions) {
            Delegate current = ((DeferredHelper) this.target).delegate;
            action.run();
        }
        ((DeferredHelper) this.target).pendingActions.clear();
        ((DeferredHelper) this.target).savedState = null;
    }

    // from SyncHandler.java, lines 654-729 of the first commit

    public final void setEnabled(boolean enabled) {
        try {
            BinderProxy proxy = (RemoteService) this.target;
            Parcel parcel = proxy.obtainData();
            int marker = ParcelCodec.marker;
            // The flag is sent as an int, 1 for true and 0 for false, under transaction code 3. A
            // RemoteException comes out as an unchecked exception.
            parcel.writeInt(enabled ? 1 : 0);
            proxy.transact(parcel, 3);
        } catch (RemoteException e) {
            throw new androidx.fragment.app.s_2(e);
        }
    }

    public final Object load() {
        h3 loader = (h3) this.target;
        Cursor cursor = loader.a.query(loader.b, h3.i, null, null, null);
        // A null cursor yields an empty map, not an error.
        if (cursor == null) {
            return Collections.emptyMap();
        }
        try {
            int count = cursor.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            Map map;
            // Small results, up to 256 rows, go into a CompactMap. Larger ones use a HashMap with
            // load factor 1, so count entries fit without a resize.
            if (count <= 256) {
                map = new CompactMap(count);
            } else {
                map = new HashMap<>(count, 1.0F);
            }
            while (cursor.moveToNext()) {
                // Column 0 is the key and column 1 the value. A repeated key keeps the value from
                // the last row.
                map.put(cursor.getString(0), cursor.getString(1));
            }
            return map;
        } finally {
            // The cursor is closed on every path, including the empty-result return.
            cursor.close();
        }
    }

    @Override
    public final boolean onSwipe(View view) {
        boolean dismissible = ((SwipeDismissBehavior) this.target).r(view);
        if (dismissible) {
            WeakHashMap properties = ViewRegistry.tags;
            boolean rtl = ViewLayout.getLayoutDirection(view) == 1;
            int direction = ((SwipeDismissBehavior) this.target).d;
            // Layout direction 1 is right-to-left. The view is moved a full width left when
            // towardStart is true, and right otherwise.
            boolean towardStart = direction == 0 && rtl || direction == 1 && !rtl;
            int width = view.getWidth();
            view.offsetLeftAndRight(towardStart ? -width : width);
            // The view is fully transparent before the optional listener runs.
            view.setAlpha(0.0F);
            DismissCallback listener = ((SwipeDismissBehavior) this.target).b;
            if (listener != null) {
                listener.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
}
