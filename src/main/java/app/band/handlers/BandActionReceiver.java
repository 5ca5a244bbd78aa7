/*
 * Logs the action of every received broadcast and then hands the intent to TBReceiver's own
 * handling; the phone-state case matches but adds nothing.
 */
package app.band.handlers;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.band.prefs.AppLog;
import com.alronor.mwb300.service.TBReceiver;

public final class BandActionReceiver extends TBReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>action = " + action);
        // A null action makes this switch throw before super.onReceive runs.
        switch (action) {
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                break;
        }

        super.onReceive(context, intent);
    }
}
