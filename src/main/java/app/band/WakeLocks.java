package app.band;

import android.content.Context;
import android.os.PowerManager;

/**
 * One partial wake lock for the process: held while a phone event is handed to the band, or for
 * the whole of an exercise or firmware update.
 */
public final class WakeLocks {

    private static PowerManager.WakeLock wakeLock;
    private static boolean longHeld;

    /** A long hold lasts until releaseLong(); a short one also ends by itself after 30 s. */
    public static synchronized void acquire(Context context, boolean longHold) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mwb300:band");
            wakeLock.setReferenceCounted(false);
        }
        if (longHold) {
            longHeld = true;
            wakeLock.acquire();
        } else if (!longHeld) {
            wakeLock.acquire(30000L);
        }
    }

    /** Ends a short hold; a long hold stays until releaseLong(). */
    public static synchronized void release() {
        if (!longHeld && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /** Ends the long hold of an exercise or firmware update, and any short one. */
    public static synchronized void releaseLong() {
        longHeld = false;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
