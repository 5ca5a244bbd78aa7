package com.google.android.gms.internal.measurement;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

import app.task2.FirmwareFile;

/** R8 outlines of the app's firmware download. */
public final class FirmwareDownloadHelpers {

    /** Copies the download's input stream into its output file, counting reads and bytes. */
    public static void e(FirmwareFile file, HttpURLConnection connection) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        while ((count = file.inputStream.read(buffer)) != -1) {
            file.outputStream.write(buffer, 0, count);
            file.readCount++;
            file.progressCount += count;
        }
    }

    /** Closes quietly; null is ignored. */
    public static void d(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
