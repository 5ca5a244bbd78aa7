/*
 * Starts a download through the system DownloadManager when the user manual page offers a file.
 * The file is saved under a fixed subfolder of the public Downloads directory. The loading view is
 * shown first, and this method removes it only if setting up the download throws. The returned
 * download id is stored on the activity.
 */
package app.band.support;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.alronor.mwb300.setting.UserManualActivity;

import app.band.prefs.AppLog;

public final class UserManualDownloadListener implements DownloadListener {

    public final UserManualActivity activity;

    public UserManualDownloadListener(UserManualActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long conLength) {
        try {
            AppLog.i("url = "+url, 2);
            AppLog.i("userAgent = "+userAgent, 2);
            AppLog.i("contentDisposition = "+contentDisposition, 2);
            AppLog.i("mimeType = "+mimetype, 2);
            activity.showDownloadLoading();

            // The name is the text after the last '/', so a URL ending in /docs/guide.pdf gives
            // "guide.pdf". With no '/' at all, lastIndexOf returns -1, so the whole URL is used.
            String fileName = url.substring( url.lastIndexOf('/')+1, url.length() );
            DownloadManager.Request request = null;
            // Both branches target the same folder. On Android P and later, the subfolder is part
            // of the file's subpath. Before that, it is appended to the directory name.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)  {
                request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(fileName).setMimeType(mimetype)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "MWB300/" + fileName)
                    .addRequestHeader("User-Agent", userAgent);
            } else {
                request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(fileName).setMimeType(mimetype)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS + "/MWB300", fileName)
                    .addRequestHeader("User-Agent", userAgent);
            }
            request.setDescription("Downloading file").setAllowedOverMetered(true);
            // enqueue returns the id that identifies this download within DownloadManager.
            activity.downloadId = activity.downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            activity.removeLoadingItem("download");
        }
    }// end of onDownloadStart method
}//end of UserManualDownloadListener class
