package app.bluetooth.ui;

import android.os.AsyncTask;

/**
 * Runs second.provide() off the UI thread and hands the value to first on the UI thread. mode 1:
 * first is a ResultListener (the exercise maps and the history detail).
 */
public final class ParamBackgroundTask extends AsyncTask<Void, Void, Object> {
    public final int mode;
    public Object first;
    public ValueProvider second;

    public ParamBackgroundTask(int mode) {
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return second.provide();
    }

    @Override
    protected void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                ui.chart.ChartHandler.onTaskResult(this, result);
                break;
            default:
                if (first != null) {
                    ((ResultListener) first).onResult(result);
                }
        }
    }
}
