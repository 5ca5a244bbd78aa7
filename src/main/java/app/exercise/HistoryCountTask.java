/*
 * Checks on a background thread whether the ExerciseHistory table has any rows, and passes the
 * answer to a ResultCallback. onPreExecute and onPostExecute both read showProgress, so it must be
 * set before execute. When it is true, the main activity shows a loading indicator tagged
 * history_db_progress, and the same tag is sent back to the activity once the count is done.
 */
package app.exercise;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import app.band.prefs.AppLog;
import app.callback.ResultCallback;
import app.database.AppDatabaseHelper;

public final class HistoryCountTask extends AsyncTask<Void, Void, Boolean> {
    public final ExerciseModeFragment host;
    public boolean showProgress = false;
    public final Context context;
    public final ResultCallback callback;

    public HistoryCountTask(ExerciseModeFragment host, FragmentActivity context, ResultCallback callback) {
        this.host = host;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        boolean hasHistory = false;
        long count;
        try {
            String query;
            SQLiteDatabase readableDatabase = AppDatabaseHelper.getInstance(this.context).getReadableDatabase();
            String[] columns = new String[]{"count(*)"};
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("ExerciseHistory");
            // With only the count(*) column and no selection, this builds SELECT count(*) FROM
            // ExerciseHistory. simpleQueryForLong then reads that single value.
            query = queryBuilder.buildQuery(columns, null, null, null, null, null);
            AppLog.debug("Exercise, query : " + query);
            SQLiteStatement statement = readableDatabase.compileStatement(query);
            try {
                count = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = 0L;
        }
        if (count > 0) {
            hasHistory = true;
        }
        return Boolean.valueOf(hasHistory);
    }

    @Override
    public final void onPostExecute(Boolean hasHistory) {
        super.onPostExecute(hasHistory);
        AppLog.info("has = " + hasHistory + ", isProgress = " + this.showProgress);
        if (this.showProgress) {
            ExerciseModeFragment.sendMessageToActivity(this.host, "history_db_progress");
        }
        // Called on the main thread with result code 0.
        this.callback.onResult(0, hasHistory);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        if (this.showProgress) {
            this.host.getMainActivity().showLoadingWithoutText("history_db_progress");
        }
    }
}
