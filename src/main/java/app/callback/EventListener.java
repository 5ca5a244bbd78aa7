package app.callback;

/** The band SDK's internal listener for one request's answer or a pushed event. */
public interface EventListener {
    void onEvent(int code, Object data);
}
