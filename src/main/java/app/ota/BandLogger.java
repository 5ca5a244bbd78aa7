package app.ota;

import android.util.Log;

import app.band.prefs.AppLog;

/**
 * The band SDK's log ("SDK Manager" in its lines): the app's AppLog, under the same switch, plus
 * the SDK's own request and trace forms.
 */
public final class BandLogger extends AppLog {

    public static void trace(String msg, int level) {
        log(msg, level);
    }

    public static void d(String msg) {
        log(msg, Log.DEBUG);
    }

    public static void logStage() {
        trace();
    }

    public static void logRequest(String name, int level) {
        log(name, level);
    }

    public static void logCommand(String name, int level) {
        log(name, level);
    }

    public static void logCommand(byte type) {
        log(String.format("request type : 0x%02X", type & 0xff), Log.DEBUG);
    }

    public static void logValue(Object value) {
        log(value, Log.DEBUG);
    }

    /** Logs the thread the SDK runs on. */
    public static void dump() {
        log("thread : " + Thread.currentThread().getName(), Log.VERBOSE);
    }

    /** Lines go straight to logcat, nothing is buffered; this marks the point in the log. */
    public static void flush() {
        log("--------", Log.VERBOSE);
    }
}
