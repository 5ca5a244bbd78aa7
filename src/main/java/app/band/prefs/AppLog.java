/*
 * Routes every message through log(msg, level), which writes to logcat under the tag AppLog only
 * while enabled is true. The many named entry points differ only in the priority they pass (DEBUG,
 * INFO, VERBOSE, WARN or ERROR) or in how they format a value first. The no-argument variants all
 * lead to trace(), which logs the calling method instead of a message.
 */
package app.band.prefs;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import altitude.LocationMode;

/**
 * The app's logger over android.util.Log. Everything is written only while {@link #enabled}
 * is set (the "log.enable" switch of the hidden debug screen, logged there as L.enableLog).
 * A level is an android.util.Log priority; the smaller codes (1) log at DEBUG.
 */
public class AppLog {
    public static final String TAG = "AppLog";

    /** Runtime log switch; also gates the debug toasts and the hidden menu. */
    public static boolean enabled = false;

    /**
     * Any level outside Log.VERBOSE to Log.ASSERT (2 to 7) is written at DEBUG, so log(x, 1) and
     * log(x, 9) both appear as DEBUG while log(x, 4) appears as INFO. The message goes through
     * String.valueOf, so a null msg prints as "null".
     */
    public static void log(Object msg, int level) {
        if (enabled) {
            Log.println(level < Log.VERBOSE || level > Log.ASSERT ? Log.DEBUG : level, TAG, String.valueOf(msg));
        }
    }

    public static void log(Object msg) {
        log(msg, Log.DEBUG);
    }

    public static void i(Object msg, int level) {
        log(msg, level);
    }

    public static void logLevel(Object msg, int level) {
        log(msg, level);
    }

    public static void writeWithLevel(Object msg, int level) {
        log(msg, level);
    }

    public static void debug(Object msg) {
        log(msg, Log.DEBUG);
    }

    public static void print(Object msg) {
        log(msg, Log.DEBUG);
    }

    public static void write(Object msg) {
        log(msg, Log.DEBUG);
    }

    public static void f(Object msg) {
        log(msg, Log.DEBUG);
    }

    public static void info(Object msg) {
        log(msg, Log.INFO);
    }

    public static void logInfo(Object msg) {
        log(msg, Log.INFO);
    }

    public static void logEvent(Object msg) {
        log(msg, Log.INFO);
    }

    public static void lifecycle(Object msg) {
        log(msg, Log.INFO);
    }

    public static void logName(Object msg) {
        log(msg, Log.INFO);
    }

    public static void verbose(Object msg) {
        log(msg, Log.VERBOSE);
    }

    public static void trace(Object msg) {
        log(msg, Log.VERBOSE);
    }

    public static void warn(Object msg) {
        log(msg, Log.WARN);
    }

    public static void error(Object msg) {
        log(msg, Log.ERROR);
    }

    public static void e(Object msg) {
        log(msg, Log.ERROR);
    }

    public static void logResult(int result) {
        log("result = " + result, Log.DEBUG);
    }

    public static void logFlag(boolean flag) {
        log("flag = " + flag, Log.DEBUG);
    }

    public static void logMode(LocationMode mode) {
        log("mode = " + mode, Log.DEBUG);
    }

    public static void logLocation(Location location) {
        if (location != null) {
            log("location = " + location.getLatitude() + ", " + location.getLongitude() + ", accuracy = " + location.getAccuracy() + ", provider = " + location.getProvider(), Log.DEBUG);
        } else {
            // A null location still produces a line, so a missing fix shows up in the log.
            log("location = null", Log.DEBUG);
        }
    }

    /** Logs every key and value of a bundle. */
    public static void dump(Bundle bundle) {
        // Testing enabled here, and not only inside log, skips walking the keys when logging is
        // off. A null bundle logs nothing.
        if (!enabled || bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            log(key + " = " + bundle.get(key), Log.DEBUG);
        }
    }

    /** Logs the class and method that called the logger ("where am I"). */
    public static void trace() {
        if (enabled) {
            // Frame 0 is this method. Frames of AppLog, such as d() or checkpoint(), and of
            // app.ota.BandLogger are skipped, so the reported frame is the first one outside the
            // logger. The loop stops at the last frame, so it never indexes past the stack even if
            // every frame belongs to a logger.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            int i = 0;
            while (i < stack.length - 1 && (stack[i].getClassName().equals(AppLog.class.getName()) || stack[i].getClassName().equals("app.ota.BandLogger"))) {
                i++;
            }
            StackTraceElement caller = stack[i];
            log(caller.getClassName() + "." + caller.getMethodName() + "():" + caller.getLineNumber(), Log.DEBUG);
        }
    }

    public static void d() {
        trace();
    }

    public static void checkpoint() {
        trace();
    }

    public static void init() {
        trace();
    }

    public static void resume() {
        trace();
    }

    public static void logMethod() {
        trace();
    }
}
