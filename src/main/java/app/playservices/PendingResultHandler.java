/*
 * Routes pending-result messages on a Handler. Message 1 carries a listener and result pair and
 * delivers the result. Message 2 passes a predefined Status to the BasePendingResult in msg.obj.
 * Any other code breaks out of the switch and is logged as an error with a stack trace.
 */
package app.playservices;

import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import messaging.BaseHandler;
import results.ResultData;
import results.ResultListener;

public final class PendingResultHandler extends BaseHandler {
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // msg.obj must be a Pair whose first element is the listener and whose second is
                // the result.
                Pair pair = (Pair) msg.obj;
                ResultListener task = (ResultListener) pair.first;
                ResultData result = (ResultData) pair.second;
                try {
                    task.onResult(result);
                    return;
                } catch (RuntimeException e) {
                    PendingResultState state = BasePendingResult.m;
                    // The exception is rethrown, so a failing listener fails on the handler's
                    // thread instead of being swallowed.
                    throw e;
                }
            }
            case 2: {
                Status status = Status.o;
                ((BasePendingResult) msg.obj).o(status);
                return;
            }
            // Only unknown codes get here; both known cases return before the log call.
            default:
        }
        int i = msg.what;
        StringBuilder sb = new StringBuilder(45);
        sb.append("Don't know how to handle message: ");
        sb.append(i);
        // Log.wtf is given a new Exception so that the log entry includes the stack of the message
        // handling.
        Log.wtf("BasePendingResult", sb.toString(), new Exception());
    }
}
