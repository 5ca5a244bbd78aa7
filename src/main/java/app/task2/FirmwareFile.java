/*
 * Holds the paths, request URL, streams and callbacks for one firmware request, all kept under the
 * app cache's download_firmware folder. The three-argument constructor names the target file of a
 * download. The context-only constructor picks the version-list URL and adopts a file already in
 * the folder. The static helpers answer the same folder questions without an instance, and
 * DownloadTask reads and writes the public fields directly.
 */
package app.task2;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;

public final class FirmwareFile {
    /**
     * Always <cache>/download_firmware; each constructor and both static helpers build the same
     * path.
     */
    public final String cachePath;
    public String requestUrl;
    public File firmwareFile;
    public File cacheDir;
    /**
     * Set by DownloadTask for the firmware download and handed to FirmwareDownloadHelpers.d in its
     * finally block, together with outputStream.
     */
    public BufferedInputStream inputStream;
    public FileOutputStream outputStream;
    public FileInputStream fileInputStream;
    public ByteArrayOutputStream byteBuffer;
    public byte[] readBuffer;
    public byte[] firmwareBytes;
    public int retryCount;
    public int readCount;
    public int writeCount;
    public int progressCount;
    public String tag;
    /**
     * Receives the version-list body, or null, when a DownloadTask in a non-zero mode finishes.
     */
    public ResponseCallback versionCallback;
    /**
     * Told the result of a mode-0 DownloadTask. If it is left null, the outcome shows only as a
     * toast on failure.
     */
    public VersionCheckCallback downloadCallback;
    public VersionCheckCallback updateCallback;

    public FirmwareFile(Context context, String requestUrl, String updateFileName) {
        this.requestUrl = requestUrl;
        cachePath = context.getCacheDir() + File.separator + "download_firmware";
        // The name is used as given, with no extension added, unlike getFirmwarePath.
        firmwareFile = new File(cachePath + File.separator + updateFileName);
    }

    public FirmwareFile(Context context) {
        cachePath = context.getCacheDir() + File.separator + "download_firmware";
        cacheDir = new File(cachePath);
        // The version list of the server chosen on the hidden firmware-server screen: type 0 is the
        // test server at the URL set there, any other type the release server.
        requestUrl = BandPreferences.getFirmwareServerType(context) == 0 ? context.getSharedPreferences("band_preferences", 0)
                .getString("user_firmware_server_url", "https://firmware.example/TestServer/OTA/MWB_300/band_info")
                : "https://ota.example/ReleaseServer/OTA/MWB_300/band_info";
        AppLog.f("file system path : " + cachePath);
        // list() returns null when the folder does not exist yet, hence the null check.
        // File.list() promises no order, so which entry comes first is not defined when several
        // files exist. With an empty folder, firmwareFile stays null.
        if (cacheDir.list() != null && cacheDir.list().length > 0) {
            for (String s : cacheDir.list()) {
                AppLog.f("f/w file : " + s);
            }
            firmwareFile = new File(cachePath + File.separator + cacheDir.list()[0]);
        }
    }

    /** Whether a downloaded firmware file is in the cache folder. */
    public static boolean hasFirmwareData(Context context) {
        String[] names = new File(context.getCacheDir() + File.separator + "download_firmware").list();
        // Any entry counts, whatever its name or size. A missing folder makes list() return null,
        // so the result is false.
        return names != null && names.length > 0;
    }

    /** Where the firmware download named name (without ".bin") is stored. */
    public static String getFirmwarePath(Context context, String name) {
        // Example: the name "v2" gives <cache>/download_firmware/v2.bin.
        return context.getCacheDir() + File.separator + "download_firmware" + File.separator + name + ".bin";
    }
}
