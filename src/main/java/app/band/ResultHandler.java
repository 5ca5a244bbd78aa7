package app.band;

import androidx.activity.OutlinedHelpers;

import app.band.prefs.AppLog;
import app.callback.ResultCallback;

public final class ResultHandler implements ResultCallback {

    public final int mode;

    public ResultHandler(final int mode) {
        this.mode = mode;
    }

    @Override
    public final void onResult(final int result, final Object obj) {

        // Modes 2 and 5 log through AppLog.logResult, and modes 0, 3 and 4 call OutlinedHelpers.q. Mode 1 and
        // any other value do nothing.
        switch (mode) {
        case 0:
            OutlinedHelpers.q("result= ", result, 1);
            break;

        case 2:
            AppLog.logResult(result);
            break;

        case 3:
            OutlinedHelpers.q("result= ", result, 1);
            break;

        case 4:
            OutlinedHelpers.q("result= ", result, 1);
            break;

        case 5:
            AppLog.logResult(result);
            break;
        }// switch end
    }
}
