package app.bluetooth.ui;

/** The UI half of a ParamBackgroundTask: receives the value on the UI thread. */
public interface ResultListener {
    void onResult(Object result);
}
