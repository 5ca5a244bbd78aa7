package com.alronor.mwb300.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alronor.mwb300.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.LocalServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserManualTest.PhoneDownloads.class)
public class UserManualTest {
    /** The phone's download manager also tells a finished download's type (Robolectric's leaves it out). */
    @Implements(DownloadManager.class)
    public static class PhoneDownloads extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            CharSequence type = shadowOf(getRequest(id)).getMimeType();
            return type == null ? null : type.toString();
        }
    }

    /** The manual row opens the local manual page; its PDF link is downloaded to Downloads/MWB300 and handed to a viewer. */
    @Test
    public void manualOpensAndItsPdfIsSaved() throws Exception {
        Host host = new Host();
        LocalServers servers = host.servers;
        host.app.getSharedPreferences("band_preferences", 0).edit().putString("key_band_uuid", "PWB_250").commit();
        host.launchMain();
        host.tap("cancle"); // no band is registered: the user declines to connect one
        host.tap("home_menu_btn");
        host.tapRow("menu_list", MenuActivity.ROW_MANUAL);
        UserManualActivity manual = (UserManualActivity) host.top();
        WebView web = (WebView) host.view("setting_webview");
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(servers.url(LocalServers.MANUAL_PAGE), page);

        // The phone's web view shows the page and the user taps its PDF link.
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes());
        }
        Matcher link = Pattern.compile("href=\"([^\"]+\\.pdf)\"").matcher(html);
        assertTrue(link.find());
        shadowOf(web).getDownloadListener().onDownloadStart(link.group(1), "Mozilla/5.0", "", "application/pdf", 0);

        // The phone's download manager fetches the file where the app asked and reports it done.
        DownloadManager dm = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(manual.downloadId));
        File saved = new File(request.getDestination().getPath());
        assertTrue(saved.getPath(), saved.getPath().endsWith("MWB300/user_manual.pdf"));
        saved.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(saved.toPath(), in.readAllBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        long id = manual.downloadId;
        host.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        host.settle();

        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("%PDF"));
        assertEquals(id, host.app.getSharedPreferences("band_preferences", 0).getLong("PWB_250", -1));
        assertEquals(MenuActivity.class, host.top().getClass());
    }
}
