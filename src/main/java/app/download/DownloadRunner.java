package app.download;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.task2.DialogManager;
import app.task2.DownloadTask;
import app.task2.FirmwareFile;
import app.task2.ResponseCallback;

/** Firmware server requests, and the firmware download's notification shared with OTAService. */
public final class DownloadRunner {
    /** The OTA progress notification being shown, or null. */
    public static NotificationCompat.Builder notificationBuilder;
    /** The last progress shown in it, -1 before the first. */
    public static int lastProgress = -1;

    private DownloadRunner() {
    }

    /** Notifications were turned off: the firmware download's notification is dropped. */
    public static void start(Context context) {
        NotificationManagerCompat.from(context).cancel(1);
        notificationBuilder = null;
        lastProgress = -1;
    }

    /** Fetches the firmware version list from the server and hands the JSON text to callback. */
    public static void request(Context context, ResponseCallback callback) {
        FirmwareFile file = new FirmwareFile(context);
        file.versionCallback = callback;
        new DownloadTask(DialogManager.getInstance(context), file, 1).execute();
    }
}
