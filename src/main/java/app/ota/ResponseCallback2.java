/*
 * Completion listener for a queued request. On each event it sets done and stores code and value
 * in the one-element arrays shared with its creator. It then advances the request queue through
 * checkRetryNow and passes the stored pair to the callback. Kinds 1, 2 and 3 also clear
 * pedoSyncListener, ppgSyncListener or sleepSyncListener respectively.
 */
package app.ota;

import app.callback.EventListener;
import app.callback.ResultCallback;

public final class ResponseCallback2 implements EventListener {

    public final BandDevice manager;
    /**
     * The arrays are owned by the creator, which can read done, resultCode and resultObject after
     * the event.
     */
    public final boolean[] done;
    public final int[] resultCode;
    public final Object[] resultObject;
    public final ResultCallback callback;
    public final int kind;

    public ResponseCallback2(BandDevice manager, boolean[] done, int[] resultCode, Object[] resultObject, ResultCallback callback, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.done = done;
        this.resultCode = resultCode;
        this.resultObject = resultObject;
        this.callback = callback;
    }

    @Override
    public final void onEvent(int code, Object value) {

        switch (kind) {
            case 0:
                done[0] = true;
                resultCode[0] = code;
                resultObject[0] = value;
                BandLogger.flush();
                // The queue advances before the callback runs, so the next request may already be
                // written when onResult is called. With no manager the queue is left as it is, but
                // the callback still fires.
                if (manager.getManager() != null)
                    manager.getManager().requestQueue.checkRetryNow();

                if (callback != null)
                    callback.onResult(resultCode[0], resultObject[0]);
                break;

            case 1:
                done[0] = true;
                resultCode[0] = code;
                resultObject[0] = value;
                BandLogger.flush();
                if (manager.getManager() != null) {
                    manager.getManager().requestQueue.checkRetryNow();
                    // The sync listener is cleared only when getManager() is non-null, and it is
                    // cleared through the manager field rather than getManager().
                    manager.manager.pedoSyncListener = null;
                }
                if (callback != null)
                    callback.onResult(resultCode[0], resultObject[0]);
                break;

            case 2:
                done[0] = true;
                resultCode[0] = code;
                resultObject[0] = value;
                BandLogger.flush();
                if (manager.getManager() != null) {
                    manager.getManager().requestQueue.checkRetryNow();
                    manager.manager.ppgSyncListener = null;
                }
                if (callback != null)
                    callback.onResult(resultCode[0], resultObject[0]);
                break;

            // Unlike the other kinds, kind 3 logs the manager instead of calling BandLogger.flush.
            case 3:
                done[0] = true;
                resultCode[0] = code;
                resultObject[0] = value;

                BandLogger.trace("getRequestManager() : " + manager.getManager(), 1);

                if (manager.getManager() != null) {
                    manager.getManager().requestQueue.checkRetryNow();
                    manager.manager.sleepSyncListener = null;
                }

                if (callback != null)
                    callback.onResult(resultCode[0], resultObject[0]);
                break;

            default:
                done[0] = true;
                resultCode[0] = code;
                resultObject[0] = value;
                BandLogger.flush();
                if (manager.getManager() != null)
                    manager.getManager().requestQueue.checkRetryNow();

                if (callback != null)
                    callback.onResult(resultCode[0], resultObject[0]);
                break;
        }
    }
}
