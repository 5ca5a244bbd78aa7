/*
 * Runs one network request for the OTA flow off the main thread, driven by the FirmwareFile it is
 * given. In mode 0 it shows a dialog, streams the file at requestUrl into the FirmwareFile's
 * firmwareFile and reports a Boolean to downloadCallback. In other modes it reads the body at
 * requestUrl as text and passes it to versionCallback. The FirmwareFile is shared state: its
 * streams are set and released here, and its callbacks must be in place before execute is called,
 * because onPostExecute reads them.
 */
package app.task2;

import android.widget.Toast;

import com.google.android.gms.internal.measurement.FirmwareDownloadHelpers;
import com.alronor.mwb300.R;

import app.band.prefs.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

// Mode 0 downloads the firmware file; any other mode fetches the version JSON.
public final class DownloadTask extends android.os.AsyncTask<Object, Void, Object> {
    /**
     * Supplies the activity for the download message and the context for the failure toast.
     */
    public final DialogManager updater;
    public final FirmwareFile firmware;
    /**
     * Selects the branch in all three callbacks. doInBackground returns a Boolean for 0 and a
     * String or null otherwise, and onPostExecute casts to match, so the two must change together.
     */
    public final int mode;

    public DownloadTask(DialogManager updater, FirmwareFile firmware, int mode) {
        this.mode = mode;
        this.updater = updater;
        this.firmware = firmware;
    }

    @Override
    public void onPreExecute() {
        switch (this.mode) {
            // Runs on the main thread before doInBackground, so the download message is already
            // showing while the file is fetched; other modes show nothing.
            case 0 -> this.updater.showMessage(this.updater.activity, R.string.ota_download_dialog_title);
            default -> {}
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        FirmwareFile file = this.firmware;
        switch (this.mode) {
            case 0 -> {
                if (file != null) {
                    File finalFile = file.firmwareFile;
                    AppLog.i("download f/w : " + finalFile, 4);
                    // Creates the download_firmware folder on first use, since FileOutputStream
                    // cannot create missing parent directories.
                    if (!new File(file.cachePath).exists()) {
                        new File(file.cachePath).mkdirs();
                    }
                    AppLog.i("Request F/w : " + file.requestUrl, 4);
                    boolean downloaded = false;
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(file.requestUrl).openConnection();
                        // Only the connect wait is bounded, at 10 seconds; no read timeout is set
                        // here.
                        conn.setConnectTimeout(10000);
                        // Both streams are stored on the FirmwareFile so FirmwareDownloadHelpers.e
                        // can use them and the finally block can hand them on afterwards.
                        file.inputStream = new BufferedInputStream(conn.getInputStream(), 4096);
                        // Passing false truncates any earlier file of the same name instead of
                        // appending to it.
                        file.outputStream = new FileOutputStream(finalFile, false);
                        FirmwareDownloadHelpers.e(file, conn);
                        file.outputStream.flush();
                        // Reached only when every step above finished without throwing; any
                        // exception falls to a catch that prints it and leaves downloaded false.
                        downloaded = true;
                    } catch (FileNotFoundException fnf) {
                        fnf.printStackTrace();
                    } catch (EOFException eof) {
                        eof.printStackTrace();
                    } catch (IOException io) {
                        io.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success and failure alike: it passes each stream to
                        // FirmwareDownloadHelpers.d, then drops the connection if one was opened.
                        FirmwareDownloadHelpers.d(file.inputStream);
                        FirmwareDownloadHelpers.d(file.outputStream);
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    return downloaded;
                }
                // With no FirmwareFile there is nothing to download, and the result is reported as
                // a failure.
                return false;
            }
            default -> {
                AppLog.i("Request version url : " + file.requestUrl, 4);
                HttpURLConnection conn = null;
                try {
                    StringBuilder sb = new StringBuilder();
                    conn = (HttpURLConnection) new URL(file.requestUrl).openConnection();
                    // The version check allows 20 seconds to connect, twice the limit of the file
                    // download.
                    conn.setConnectTimeout(20000);
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            // readLine strips line ends, so lines are joined with nothing between
                            // them: a body with the lines "[{" and "}]" becomes "[{}]", which is
                            // still valid JSON.
                            sb.append(line);
                        }
                    }
                    return sb.toString();
                } catch (FileNotFoundException fnf) {
                    fnf.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Reached after any exception, including the FileNotFoundException that
                // HttpURLConnection throws for an error status such as 404. In that case
                // versionCallback receives null.
                return null;
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        FirmwareFile file = this.firmware;
        switch (this.mode) {
            case 0 -> {
                // Mode 0 in doInBackground returns a Boolean on every path, so this cast matches
                // it.
                boolean isSuccess = (Boolean) result;
                if (isSuccess) {
                    if (file.downloadCallback == null) return;
                    file.downloadCallback.onDownloadComplete(true, file);
                    return;
                }
                // On failure the user sees a toast, then the callback gets false with a null file.
                // The toast appears even when no callback is set.
                Toast.makeText(this.updater.context, this.updater.context.getString(R.string.ota_download_failed), 1).show();
                if (file.downloadCallback == null) return;
                file.downloadCallback.onDownloadComplete(false, null);
            }
            default -> {
                String versionInfo = (String) result;
                // A null versionInfo from a failed request is passed on unchanged.
                if (file.versionCallback != null) {
                    file.versionCallback.onResponse(versionInfo);
                }
            }
        }
    }
}
