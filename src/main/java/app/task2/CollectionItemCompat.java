package app.task2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.band.prefs.AppLog;
import app.callback.ResultCallback;

/**
 * Each method casts delegate to the type it relies on. A method must only be called on an instance
 * built around that type.
 */
public class CollectionItemCompat implements ResultCallback {

    public static CollectionItemCompat instance;

    public final Object delegate;

    /**
     * This is synchronized so concurrent callers share one instance. The application context
     * passed in becomes the delegate.
     */
    public synchronized static CollectionItemCompat getInstance(Context context) {
        if (instance == null) {
            instance = new CollectionItemCompat(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Obtains an instance of {@link CollectionItemCompat} with the specified
     * values.
     *
     * @param rowIndex The row index of the item in its collection.
     * @param rowSpan The number of rows spanned by the item in its collection.
     * @param columnIndex The column index of the item in its collection.
     * @param columnSpan The number of columns spanned by the item in its
     *                   collection.
     * @param selected Whether the item is selected.
     * @return An instance of {@link CollectionItemCompat}.
     */
    public static CollectionItemCompat obtain(int rowIndex, int rowSpan, int columnIndex, int columnSpan,
                                              boolean selected) {
        // isHeading is always passed as false.
        return new CollectionItemCompat(AccessibilityNodeInfo.CollectionItemInfo.obtain(
                rowIndex, rowSpan, columnIndex, columnSpan, false, selected ));
    }

    public AccessibilityNodeInfoCompat getAccessibilityNode(int virtualDescendantId) {
        return null;
    }

    /**
     * 处理固件发送的结果码与进度
     */
    @Override
    public void onResult(int resultCode, Object resultObject) {
        // Codes 1, 2 and 6 cancel the update, 0 reports success and 16 reports progress. Other
        // codes are ignored. Every branch needs the loader's data and its updateCallback to be
        // non-null.
        switch (resultCode){
            case 1:
            case 2:
            case 6:
                if(null != ((FileLoadThread)delegate).data && null != ((FileLoadThread)delegate).data.updateCallback){
                    ((FileLoadThread)delegate).data.updateCallback.cancelUpdate();
                }
                break;
            case 0:
                AppLog.print("BandResultCode.SUCCESS");
                if(null != ((FileLoadThread)delegate).data && null != ((FileLoadThread)delegate).data.updateCallback){
                    VersionCheckCallback callback = ((FileLoadThread)delegate).data.updateCallback;
                    FirmwareFile data = ((FileLoadThread)delegate).data;
                    // Success is posted through the manager's handler, so the task runs on
                    // the looper that handler was created on.
                    callback.updater.handler.post(new app.exercise.BackgroundTask(7, callback, data));
                }
                break;
            case 16:
                if(null != ((FileLoadThread)delegate).data && null != ((FileLoadThread)delegate).data.updateCallback && null != resultObject){
                    // resultObject is read as int[]{done, total}. For example, {30, 120} gives 1f
                    // * 30 / 120 * 100 = 25. A total of 0 yields Infinity or NaN, which the int
                    // cast turns into Integer.MAX_VALUE or 0.
                    int[] progress = (int[]) resultObject;
                    ((FileLoadThread)delegate).data.updateCallback.postStatus((int) (1f * progress[0] / progress[1] * 100));
                }
                break;
            default:
        }
    }

    public AccessibilityNodeInfoCompat getAccessibilityNodeParent(int virtualDescendantId) {
        return null;
    }

    public boolean performAction(int virtualDescendantId, int action, Bundle arguments) {
        return false;
    }

    public CollectionItemCompat(Object item) {
        delegate = item;
    }

}
