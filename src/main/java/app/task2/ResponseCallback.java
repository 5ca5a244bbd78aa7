package app.task2;

/** Hears the text the firmware version server answered (null when the request failed). */
public interface ResponseCallback {
    void onResponse(String json);
}
