package com.alronor.mwb300.hidden;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import app.database.AppDatabaseHelper;
import app.util2.AppUtils;

import java.io.File;

/**
 * Hidden menu DB import, the inverse of the export: copies pwb-200.db and band_preferences.xml
 * from the external storage root over the app's database and preferences, which the running app
 * then reads.
 */
public final class DbImportTask extends AsyncTask<Void, Void, Boolean> {
    public final HiddenMainActivity activity;

    public DbImportTask(HiddenMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Context context = activity.getApplicationContext();
        File external = Environment.getExternalStorageDirectory();
        // The app's open database is closed first: the next query opens the copied file.
        AppDatabaseHelper.getInstance(context).close();
        boolean copied = copy(new File(external, "pwb-200.db"), context.getDatabasePath("pwb-200.db"));
        copied |= copy(new File(external, "band_preferences.xml"),
                new File(context.getApplicationInfo().dataDir, "shared_prefs/band_preferences.xml"));
        // The running app reads the copied settings instead of those it holds in memory.
        context.getSharedPreferences("band_preferences", Context.MODE_MULTI_PROCESS);
        return copied;
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        Toast.makeText(activity.getApplicationContext(), copied ? "DB import done" : "No DB file to import", Toast.LENGTH_SHORT).show();
    }

    public static boolean copy(File source, File target) {
        if (!source.exists()) {
            return false;
        }
        try {
            target.getParentFile().mkdirs();
            AppUtils.copyFile(source, target);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
