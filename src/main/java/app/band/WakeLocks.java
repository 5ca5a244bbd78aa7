package app.band;

import android.content.Context;
import android.os.PowerManager;

/**
 * One partial wake lock for the process: held while a phone event is handed to the band, or for
 * the whole of an exercise or firmware update.
 */
public final class WakeLocks {

    private static PowerManager.WakeLock wakeLock;

    /** A long hold lasts until release(); a short one also ends by itself after 30 s. */
    public static synchronized void acquire(Context context, boolean longHold) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mwb300:band");
            wakeLock.setReferenceCounted(false);
        }
        if (longHold) {
            wakeLock.acquire();
        } else {
            wakeLock.acquire(30000L);
        }
    }

    public static synchronized void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
