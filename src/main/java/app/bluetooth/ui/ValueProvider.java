package app.bluetooth.ui;

/** The background half of a ParamBackgroundTask: computes the value off the UI thread. */
public interface ValueProvider {
    Object provide();
}
