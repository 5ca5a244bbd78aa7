package ui;

import android.content.Context;
import android.widget.Toast;

import com.alronor.mwb300.R;

import app.band.prefs.AppLog;

/**
 * Toasts, and the check of a band request's result code: 0 is success; a failure shows the
 * "request failed" toast when a context is given.
 */
public final class ToastUtil {
    private static Toast toast;

    private ToastUtil() {
    }

    /** Shows msg for the given Toast duration (LENGTH_SHORT 0, LENGTH_LONG 1). */
    public static void showToast(int duration, Context context, String msg) {
        if (context == null) {
            return;
        }
        // Band results arrive on the request queue's thread; a toast is shown from the main thread.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> showToast(duration, context, msg));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        showToast(Toast.LENGTH_SHORT, context, msg);
    }

    /** Cancels the toast shown last. */
    public static void cancelToast(Context context) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * True when the band answered code 0; otherwise logs it and, given a context, toasts the
     * failure. Codes 8 (no data) and 9 (charging) are answers that the callers tell themselves.
     */
    public static boolean isSuccess(int code, Context context) {
        if (code == 0) {
            return true;
        }
        AppLog.log("request failed, code = " + code, 4);
        if (context != null && code != 8 && code != 9) {
            showToast(Toast.LENGTH_SHORT, context, context.getString(R.string.common_request_fail));
        }
        return false;
    }
}
