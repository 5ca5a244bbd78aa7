package app.callback;

/** The result of a band request: code 0 is success, data the request's payload. */
public interface ResultCallback {
    void onResult(int code, Object data);
}
