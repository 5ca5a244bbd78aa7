package app.measure2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.band.prefs.AppLog;
import app.sync.SyncHandler;

/**
 * The weather lookup's failure: kind 0 the location search, kind 1 the current conditions. Either
 * way no place is known, and the altitude goes on without one.
 */
public final class ErrorListener implements Response.ErrorListener {
    public final SyncHandler callbacks;
    public final int kind;

    public ErrorListener(SyncHandler callbacks, int kind) {
        this.callbacks = callbacks;
        this.kind = kind;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (kind) {
            case 0:
                AppLog.log("getLocationItem error : " + error, 3);
                break;
            default:
                AppLog.log("getCurrentConditions error : " + error, 3);
                break;
        }
        callbacks.onAltitude(null);
    }
}
