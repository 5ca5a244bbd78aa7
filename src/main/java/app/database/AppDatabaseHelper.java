/*
 * Provides one shared SQLite helper for the UrbanHour/UrbanDaily, PPG, sleep, BP and exercise
 * tables. When no file exists yet at the database path, the constructor copies a bundled database
 * from the assets there, so the first open uses that file instead of an empty one.
 * SQLiteOpenHelper then compares the file's stored version with 4. It calls onCreate for a
 * version-0 database and onUpgrade for an older one. onCreate builds the full version-4 schema at
 * once, while onUpgrade adds the same pieces step by step, so a schema change must be made in both
 * places.
 */
package app.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.band.prefs.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the helper that getInstance hands out; it is public and not final, so other code can
     * read or replace it directly.
     */
    public static AppDatabaseHelper instance;

    /**
     * Synchronized, so two threads calling at the same moment cannot both construct a helper and
     * both run the asset copy. Only the first caller's context is used; later calls ignore their
     * argument.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabaseHelper(context);
        }
        return instance;
    }

    public AppDatabaseHelper(Context context) {
        // The super constructor only records the name and version 4 and opens nothing, so the copy
        // below finishes before any open reads the file.
        super(context, "pwb-200.db", null, 4);
        File file = context.getDatabasePath("pwb-200.db");

        // copy the bundled database from the assets if it doesn't exist yet
        if (!file.exists()) {
            AssetManager assetManager = context.getAssets();
            File outFile = context.getDatabasePath("pwb-200.db");
            String outputFileName = outFile.getPath();

            // folder names the database file's own path, not its parent, and is known to be absent
            // here. So mkdirs below creates the missing parent directories and also an empty
            // directory at the file path. The exists check that follows finds that directory,
            // deletes it and creates an empty file in its place.
            File folder = new File(outputFileName);

            InputStream myInput = null;
            FileOutputStream myOutput = null;
            try {
                // If the asset cannot be opened, nothing has been created yet, so the catch's
                // delete finds no file to remove.
                myInput = assetManager.open("databases/pwb-200.db");
                BufferedInputStream bis = new BufferedInputStream(myInput);

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                if (outFile.exists()) {
                    outFile.delete();
                    outFile.createNewFile();
                }

                myOutput = new FileOutputStream(outFile);
                BufferedOutputStream bos = new BufferedOutputStream(myOutput);

                byte[] buffer = new byte[1024];

                int length;

                // read may return fewer than 1024 bytes, so only length bytes are written each
                // time. For example, a 2500-byte asset read in full chunks gives 1024, 1024 and
                // 452, then -1.
                while ((length = bis.read(buffer, 0, 1024)) != -1) {
                    bos.write(buffer, 0, length);
                }

                bos.flush();

                // Closing bos also closes myOutput beneath it, and closing bis closes myInput, so
                // the explicit closes here and in finally repeat a close.
                bos.close();
                myOutput.close();

                bis.close();
                myInput.close();

            } catch (IOException e) {
                // A failed copy is logged, any partly written file is removed, and the constructor
                // still returns. The first open then creates a fresh database through onCreate.
                Log.e("ErrorMessage : ", e.getMessage());
                // Closed before the delete so the partly written file is no longer held open when
                // it is removed. By the Closeable contract, the second close in finally then has
                // no effect.
                closeQuietly(myOutput);
                outFile.delete();
            } finally {
                // Runs on success and failure alike, so a stream left open by an exception during
                // mkdirs, a write or a close is still released. closeQuietly skips any stream that
                // was never opened.
                closeQuietly(myOutput);
                closeQuietly(myInput);
            }

        }
    }

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        // Every table uses IF NOT EXISTS, so a version-0 database that already holds some of these
        // tables keeps them and their rows. When an insert omits timestemp, SQLite fills it with
        // local time.
        String query = "CREATE TABLE IF NOT EXISTS UrbanHour (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "step INTEGER NOT NULL DEFAULT 0, distance REAL NOT NULL DEFAULT 0, " +
                "calories INTEGER NOT NULL DEFAULT 0, week INTEGER NOT NULL DEFAULT 0, " +
                "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime')) " +

                ");";
        sdb.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS UrbanDaily (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "step INTEGER NOT NULL DEFAULT 0, distance REAL NOT NULL DEFAULT 0, " +
                "calories INTEGER NOT NULL DEFAULT 0, week INTEGER NOT NULL DEFAULT 0, " +
                "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime')) " +

                ");";
        sdb.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS UrbanPPGHour (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "hrm INTEGER NOT NULL DEFAULT 0, stress INTEGER NOT NULL DEFAULT 0, " +
                "week INTEGER NOT NULL DEFAULT 0, " +
                "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime')) " +

                ");";
        sdb.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS UrbanPPGDaily (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "hrm INTEGER NOT NULL DEFAULT 0, stress INTEGER NOT NULL DEFAULT 0, " +
                "week INTEGER NOT NULL DEFAULT 0, " +
                "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime')) " +
                ");";
        sdb.execSQL(query);

        // SQLite gives the LONG columns NUMERIC affinity, because the type name contains none of
        // INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB. Whole-number values are still stored as
        // integers.
        query = "CREATE TABLE IF NOT EXISTS UrbanSleepHour (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sleep_id LONG NOT NULL DEFAULT 0," +
                "sleep_hour INTEGER NOT NULL DEFAULT 0," +
                "start_sleep_time LONG NOT NULL DEFAULT 0," +
                "end_sleep_time LONG NOT NULL DEFAULT 0," +
                "total_sleep INTEGER NOT NULL DEFAULT 0, " +
                "total_deep INTEGER NOT NULL DEFAULT 0, " +
                "total_light INTEGER NOT NULL DEFAULT 0, " +
                "hour_deep INTEGER NOT NULL DEFAULT 0, " +
                "hour_light INTEGER NOT NULL DEFAULT 0, " +
                "week INTEGER NOT NULL DEFAULT 0, " +
                "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime')) " +
                ");";
        sdb.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS UrbanSleepDaily (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sleep_id LONG NOT NULL DEFAULT 0," +
                "sleep_hour INTEGER NOT NULL DEFAULT 0," +
                "start_sleep_time LONG NOT NULL DEFAULT 0," +
                "end_sleep_time LONG NOT NULL DEFAULT 0," +
                "total_sleep INTEGER NOT NULL DEFAULT 0, " +
                "total_deep INTEGER NOT NULL DEFAULT 0, " +
                "total_light INTEGER NOT NULL DEFAULT 0, " +
                "hour_deep INTEGER NOT NULL DEFAULT 0, " +
                "hour_light INTEGER NOT NULL DEFAULT 0, " +
                "week INTEGER NOT NULL DEFAULT 0, " +
                "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime')) " +
                ");";
        sdb.execSQL(query);

        // rest_time and zoom are created here directly. Older databases receive them from cases 1
        // and 2 of onUpgrade, so this column list and those ALTER statements must agree.
        query = "CREATE TABLE IF NOT EXISTS ExerciseHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "mode INTEGER NOT NULL DEFAULT -1, " +
                "goal_info TEXT , " +
                "appstart INTEGER NOT NULL DEFAULT 0, " +
                "lock INTEGER NOT NULL DEFAULT 0, " +
                "goal INTEGER NOT NULL DEFAULT 0, " +
                "step INTEGER NOT NULL DEFAULT 0, " +
                "hrm INTEGER NOT NULL DEFAULT 0, " +
                "distance REAL NOT NULL DEFAULT 0, " +
                "speed REAL NOT NULL DEFAULT 0, " +
                "calories INTEGER NOT NULL DEFAULT 0, " +
                "altitude INTEGER NOT NULL DEFAULT 0, " +
                "time TEXT NOT NULL DEFAULT '00:00:00', " +
                "image_url TEXT, " +
                "history_hrm TEXT, " +
                "history_altitude TEXT, " +
                "history_start_time LONG NOT NULL DEFAULT 0," +
                "history_end_time LONG NOT NULL DEFAULT 0," +
                "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime'))," +
                "rest_time INTEGER NOT NULL DEFAULT 0, " +
                "zoom INTEGER NOT NULL DEFAULT 0 " +
                " );";
        sdb.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS UrbanBPHour (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sbp INTEGER NOT NULL DEFAULT 0, dbp INTEGER NOT NULL DEFAULT 0, " +
                "week INTEGER NOT NULL DEFAULT 0, " +
                "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime')) " +

                ");";
        sdb.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS UrbanBPDaily (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sbp INTEGER NOT NULL DEFAULT 0, dbp INTEGER NOT NULL DEFAULT 0, " +
                "week INTEGER NOT NULL DEFAULT 0, " +
                "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime')) " +

                ");";
        sdb.execSQL(query);

        // DOUBLE gives latitude and longitude REAL affinity. The four location tables share this
        // exact schema.
        query = "CREATE TABLE IF NOT EXISTS ExerciseWalkLocation (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "latitude DOUBLE NOT NULL DEFAULT 0, " +
                "longitude DOUBLE NOT NULL DEFAULT 0 " +
                " );";
        sdb.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS ExerciseRunLocation (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "latitude DOUBLE NOT NULL DEFAULT 0, " +
                "longitude DOUBLE NOT NULL DEFAULT 0 " +
                " );";
        sdb.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS ExerciseHikeLocation (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "latitude DOUBLE NOT NULL DEFAULT 0, " +
                "longitude DOUBLE NOT NULL DEFAULT 0 " +
                " );";
        sdb.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS ExerciseBikeLocation (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "latitude DOUBLE NOT NULL DEFAULT 0, " +
                "longitude DOUBLE NOT NULL DEFAULT 0 " +
                " );";
        sdb.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.log("onUpgrade>>>>>>>>>>>>>>>>> oldVersion : " + oldVersion + " , newVersion : " + newVersion);

        // The cases fall through, so an old database gets every later step as well.
        switch (oldVersion) {
            // Example: upgrading from version 2 skips case 1, adds zoom in case 2, then falls into
            // case 3 to create the two BP tables and stops at its break.
            case 1: {
                try {
                    // Each step has its own transaction. If a step throws,
                    // setTransactionSuccessful is skipped, endTransaction rolls back only that
                    // step, the error is printed and the later cases still run. Because no
                    // exception leaves onUpgrade, the helper still records version 4.
                    db.beginTransaction();
                    // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is
                    // given; DEFAULT 0 fills the existing rows.
                    db.execSQL("ALTER TABLE ExerciseHistory ADD COLUMN rest_time  INTEGER NOT NULL DEFAULT 0");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
            case 2:
                try {
                    db.beginTransaction();
                    db.execSQL("ALTER TABLE ExerciseHistory ADD COLUMN zoom  INTEGER NOT NULL DEFAULT 0");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            // These definitions must match onCreate's BP tables, and IF NOT EXISTS lets this step
            // run on a database that already has them.
            case 3:
                try {
                    db.beginTransaction();

                    String query = "CREATE TABLE IF NOT EXISTS UrbanBPHour (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "sbp INTEGER NOT NULL DEFAULT 0, dbp INTEGER NOT NULL DEFAULT 0, " +
                            "week INTEGER NOT NULL DEFAULT 0, " +
                            "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime')) " +

                            ");";
                    db.execSQL(query);

                    query = "CREATE TABLE IF NOT EXISTS UrbanBPDaily (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "sbp INTEGER NOT NULL DEFAULT 0, dbp INTEGER NOT NULL DEFAULT 0, " +
                            "week INTEGER NOT NULL DEFAULT 0, " +
                            "timestemp DATETIME NOT NULL DEFAULT (DATETIME('now', 'localtime')) " +

                            ");";
                    db.execSQL(query);

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                break;
            // Any oldVersion other than 1, 2 or 3 changes nothing.
            default:
                break;
        }

    }

    /**
     * Closes c and swallows an IOException, so it can be called in catch and finally without
     * hiding the first error; a null argument returns at once.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
