package com.alronor.mwb300;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;

import app.band.prefs.AppLog;
import app.notify.MessageObserver;

import java.util.ArrayList;

/**
 * The application: watches the SMS/MMS provider for new messages to forward to the band and
 * restores the log switch of the hidden debug screen.
 */
public class AppMain extends Application {
    /** Screen-tracking residue; read by a few screens, never set. */
    public static int mode, d, screenId, analyticsMode;
    /** Ids of the SMS/MMS already seen by the message observer (kept rising). */
    public ArrayList<Integer> messageIds = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.enabled = getSharedPreferences("band_preferences", 0).getBoolean("log.enable", false);
        // The MMS store announces each inbox insert as content://mms/inbox/ID, the form kind 3 parses.
        getContentResolver().registerContentObserver(Uri.parse("content://mms/"), true,
                new MessageObserver(this, new Handler(), 3));
    }
}
