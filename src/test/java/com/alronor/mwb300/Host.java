package com.alronor.mwb300;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.band.BandNotifier;
import app.band.handlers.BandRequestQueue;
import app.band.handlers.TBServiceManager;
import app.ota.BandRequestManager;
import app.database.AppDatabaseHelper;
import app.database.UrbanDbUtil;
import com.alronor.mwb300.service.OTAService;
import com.alronor.mwb300.service.TBReceiver;
import app.band.prefs.BandPreferences;
import com.alronor.mwb300.service.TBService;
import app.task2.DialogManager;
import stubs.LocalServers;
import stubs.StandInBand;

/**
 * The phone's part under Robolectric: starts the launcher activity as a launcher would, starts the
 * activities the app asks for and hands results back, creates the app's services so that binding
 * reaches them and delivers their start commands, and lets a user tap, go back, wait and look.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final StandInBand band = StandInBand.install(app);
    /** The outside servers (firmware list and files, manual, store page, weather) on this machine; the app's settings point at them. */
    public final LocalServers servers = LocalServers.shared();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final java.util.Set<Activity> paused = new java.util.HashSet<>();

    public Host() throws Exception {
        // Each Host is a fresh start of the app's process: the singletons of the last one go with it.
        BandNotifier.instance = null;
        BandRequestQueue.instance = null;
        TBServiceManager.currentInstance = null;
        TBServiceManager.checkingService = false;
        AppDatabaseHelper.instance = null;
        UrbanDbUtil.prepare(); // the chart lists read from the last one's database
        TBReceiver.isCallRinging = false;
        OTAService.isOtaRunning = false;
        MainActivity.instance = null;
        DialogManager.instance = null;
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(app.band.WakeLocks.class, "wakeLock", null);   // made anew, so the test's PowerManager sees it
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        app.getSharedPreferences("band_preferences", 0).edit().putInt("firmware_server_type", 0)
                .putString("user_firmware_server_url", servers.url(LocalServers.VERSION_LIST))
                .putString("user_manual_url", servers.url(LocalServers.MANUAL_PAGE))
                .putString("store_details_url", servers.url(LocalServers.STORE_PAGE))
                .putString("weather_base_url", servers.base()).commit();
        // The phone is on Wi-Fi.
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        PackageInfo p = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo s : p.services) {
            if (!s.exported) {
                Intent intent = new Intent().setClassName(app, s.name);
                ServiceController<? extends Service> controller = service(s.name).create();
                services.put(s.name, controller);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, s.name),
                        controller.get().onBind(intent));
            }
        }
    }

    private ServiceController<? extends Service> service(String name) throws ClassNotFoundException {
        return Robolectric.buildService(Class.forName(name).asSubclass(Service.class));
    }

    /** Starts the launcher activity of the manifest. */
    public Host launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        start(launch.setClassName(app, info.activityInfo.name), -1);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public void start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (top() != null && paused.add(top())) {
                stack.peek().pause(); // the covered activity pauses before the new one is created
            }
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.push(requestCode);
            System.out.println("[host] started " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SINGLE_TOP / CLEAR_TOP: a running activity of the intent's class gets it through onNewIntent
     * (CLEAR_TOP first finishes the activities above it).
     */
    private boolean reuse(Intent intent) {
        if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)) == 0) {
            return false;
        }
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                if (c != stack.peek() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
                    return false;
                }
                for (ActivityController<? extends Activity> above : stack) {
                    if (above == c) {
                        break;
                    }
                    above.get().finish();
                }
                c.newIntent(intent);
                System.out.println("[host] new intent to " + c.get().getClass().getSimpleName());
                return true;
            }
        }
        return false;
    }

    /** Lets the main looper run, then starts what the app started and closes what it finished. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent() != null) {
                ServiceController<? extends Service> s = services.get(started.getComponent().getClassName());
                if (s != null) {
                    s.withIntent(started).startCommand(0, round);
                }
                continue;
            }
            ShadowActivity.IntentForResult next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                if (!reuse(next.intent)) {
                    start(next.intent, next.requestCode);
                }
                continue;
            }
            if (finishBelowTop()) {
                continue;
            }
            if (top() != null && shadowOf(top()).isTaskMovedToBack()) {
                // the app's task left the screen (e.g. MainActivity's second back): the user is home
                (paused.remove(top()) ? stack.peek() : stack.peek().pause()).stop();
                System.out.println("[host] " + top().getClass().getSimpleName() + " moved its task to the back");
                stack.clear();
                requestCodes.clear();
                return;
            }
            if (top() != null && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                int code = requestCodes.pop();
                Activity finished = done.get();
                (paused.remove(finished) ? done : done.pause()).stop().destroy();
                System.out.println("[host] finished " + finished.getClass().getSimpleName());
                if (stack.isEmpty()) {
                    return;
                }
                if (code >= 0) {
                    shadowOf(top()).receiveResult(new Intent(app, finished.getClass()),
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                if (paused.remove(top())) {
                    stack.peek().resume();
                }
                continue;
            }
            return;
        }
    }

    /** Closes an activity that finished while covered (e.g. one that started the next screen and finished). */
    private boolean finishBelowTop() {
        if (stack.size() < 2) {
            return false;
        }
        java.util.Iterator<ActivityController<? extends Activity>> it = stack.iterator();
        java.util.Iterator<Integer> codes = requestCodes.iterator();
        it.next();
        codes.next();
        while (it.hasNext()) {
            ActivityController<? extends Activity> c = it.next();
            codes.next();
            if (c.get().isFinishing()) {
                it.remove();
                codes.remove();
                (paused.remove(c.get()) ? c : c.pause()).stop().destroy();
                System.out.println("[host] finished " + c.get().getClass().getSimpleName());
                return true;
            }
        }
        return false;
    }

    /**
     * Waits in real time while the band SDK's request worker runs, so that the phone's clock does
     * not pass its reply deadline while it is still busy (e.g. loading classes) and it writes a
     * request twice.
     */
    private static void letWorkersRun() throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= t.getName().equals("BandRequestQueue")
                        && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED);
            }
            if (!busy) {
                return;
            }
            Thread.sleep(1);
        }
    }

    /** Time passes on the phone and on the band. */
    public void waitFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            // The SDK's request worker is a real thread: give it a moment of real time too.
            try {
                Thread.sleep(5);
                letWorkersRun();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    /**
     * Time passes, also for the app's own worker threads (SMS queue, service thread), until the
     * condition holds or the time is up.
     */
    public void waitUntil(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 100) {
            Thread.sleep(20);
            waitFor(100);
        }
    }

    /**
     * What follows the user pairing the band (permissions allowed, a profile made if none is stored): its model, name and address are stored in
     * band_preferences as BluetoothConnectActivity stores them, the service is bound through
     * TBServiceManager and TBService connects to the address as the activity asks it to; then the
     * phone settles until the state is CONNECTED and the on-connect requests are answered.
     */
    public TBService connectBand() throws Exception {
        firstStartDone();
        app.getSharedPreferences("band_preferences", 0).edit().putString("key_band_uuid", "PWB_250").commit();
        BandPreferences.setDeviceName(app, band.name);
        BandPreferences.setAddress(app, band.address);
        TBServiceManager manager = TBServiceManager.getInstance(app);
        manager.startServiceCheck();
        for (int i = 0; i < 50 && manager.service == null; i++) {
            Thread.sleep(20);
            settle();
        }
        if (manager.service == null) {
            throw new IllegalStateException("TBService was not bound");
        }
        manager.service.bandConnectSDK(band.address);
        for (int i = 0; i < 100 && !manager.service.isConnected(); i++) {
            waitFor(100);
        }
        if (!manager.service.isConnected() || !band.isConnected()) {
            throw new IllegalStateException("band not connected: service state " + manager.service.connectionState
                    + ", band " + (band.isConnected() ? "attached" : "not attached"));
        }
        // The on-connect requests (firmware, settings, pending settings) run until the queue stays empty.
        java.util.List<?> queued = ((BandRequestManager) manager.service.getSdkManager().manager.bandRequestManager).requestQueue.requestList;
        for (int i = 0, idle = 0; i < 100 && idle < 5; i++) {
            waitFor(100);
            idle = queued.isEmpty() ? idle + 1 : 0;
        }
        return manager.service;
    }

    /** The user allows every permission the manifest asks for, and answers a pending request. */
    public void grant() throws Exception {
        PackageInfo p = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(p.requestedPermissions);
        ShadowActivity.PermissionsRequest request = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        settle();
    }

    /** What the first start leaves: the permissions allowed, a profile made if none is stored. */
    private void firstStartDone() throws Exception {
        PackageInfo p = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(p.requestedPermissions);
        if (BandPreferences.getUserProfileItem(app) == null) {
            // The profile screen comes before pairing.
            com.alronor.mwb300.item.UserProfileItem profile = new com.alronor.mwb300.item.UserProfileItem();
            profile.setName("Wearer");
            profile.setBirth(1990);
            profile.setHeight(band.height);
            profile.setWeight(band.weight);
            profile.setSex(0);
            BandPreferences.setUserProfileItem(app, profile);
        }
    }

    /** A start after the first one: the launcher's splash opens the main screen. */
    public MainActivity launchMain() throws Exception {
        firstStartDone();
        app.getSharedPreferences("band_preferences", 0).edit().putBoolean("key.validate.check.app.type", true).commit();
        BandPreferences.setSwitchSetting(app, "app_first_key", true);
        launch();
        waitUntil(() -> top() instanceof MainActivity, 5000);
        return (MainActivity) top();
    }

    /** From the start with the band paired: the main screen, the notification-access question declined if it is asked. */
    public MainActivity openMain() throws Exception {
        connectBand();
        launchMain();
        waitFor(500);
        if (texts().contains("Notification access")) {
            tap("negative");
        }
        return (MainActivity) top();
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed(); // back goes to the dialog on top
            settle();
            return;
        }
        top().onBackPressed();
        settle();
    }

    /** The window on top: a showing dialog, else the top activity's. */
    public View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        View v = id == 0 ? null : root().findViewById(id);
        if (v == null && id != 0) {
            v = top().getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view shown with id " + idName);
        }
        return v;
    }

    public void tap(String idName) {
        view(idName).performClick();
        settle();
    }

    /** The user types TEXT into the text field with that id. */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    /** Taps row INDEX of the list view with that id. */
    public void tapRow(String listId, int index) {
        View list = view(listId);
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.performItemClick(adapterView.getChildAt(index - adapterView.getFirstVisiblePosition()), index,
                    adapterView.getItemIdAtPosition(index));
        } else {
            ((RecyclerView) list).findViewHolderForAdapterPosition(index).itemView.performClick();
        }
        settle();
    }

    /** The texts shown, one "id: text" a line. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        texts(root(), out);
        return out.toString();
    }

    private void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "";
            out.append(id).append(": ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public void png(String file) throws Exception {
        View v = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
