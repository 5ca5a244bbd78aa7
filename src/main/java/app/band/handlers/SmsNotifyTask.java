/*
 * Forwards an incoming SMS to the band as a notification unless it contains a spam filter text.
 * When status is 250 or more, run decodes the message from the intent and filters it. It then
 * sends TBService a band notification intent carrying the text and the sender name. Below 250 it
 * only calls TBReceiver.sendBandNoti with type 2.
 */
package app.band.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.util2.AppUtils;

import app.band.WakeLocks;
import com.alronor.mwb300.R;
import com.alronor.mwb300.service.TBReceiver;
import com.alronor.mwb300.service.TBService;

import java.util.Iterator;

public final class SmsNotifyTask implements Runnable {

  public final TBReceiver receiver;
  public final int status;
  public final Intent intent;
  public final Context context;

  public SmsNotifyTask(
      TBReceiver receiver,
      int status,
      Intent intent,
      Context context
  ) {
    this.receiver = receiver;
    this.status = status;
    this.intent = intent;
    this.context = context;
  }

  /**
   * Returns false for every argument; equals uses it, and hashCode is the constant -1.
   */
  public final boolean isSameAs(Object o) {
    return false;
  }

  /**
   * Both describe and toString return the fixed text "Key:-1".
   */
  public final String describe() {
    return "Key:" + -1;
  }

  @Override
  public final boolean equals(Object o) {
    return isSameAs(o);
  }

  @Override
  public final int hashCode() {
    return -1;
  }

  @Override
  public final void run() {
    String senderNumber = "";
    if (status >= 250) {
      Bundle bundle = intent.getExtras();
      StringBuilder smsBuilder = new StringBuilder();
      if (bundle != null) {
        // A long SMS arrives as several PDUs; their bodies are joined in order into one text,
        // while the sender comes from the first part. The format extra defaults to 3gpp when
        // absent.
        Object[] pdus = (Object[]) bundle.get("pdus");
        final SmsMessage[] msgs = new SmsMessage[pdus.length];
        for (int n = 0; n < msgs.length; n++) {
          msgs[n] = SmsMessage.createFromPdu((byte[]) pdus[n], bundle.getString("format", "3gpp"));
          smsBuilder.append(msgs[n].getMessageBody());
        }
        AppLog.log("msgs[0].getMessageBody() = " + msgs[0].getMessageBody(), 4);
        AppLog.log("msgs[0].getOriginatingAddress() = " + msgs[0].getOriginatingAddress(), 4);
        senderNumber = msgs[0].getOriginatingAddress();
      }
      AppLog.log("smsBuider.toString() = " + smsBuilder, 4);
      // An empty or missing sender number is replaced by the localized unknown-number string.
      if (TextUtils.isEmpty(senderNumber)) {
        senderNumber = context.getString(R.string.unknown_phone_number);
      }

      String message = smsBuilder.toString();

      // true while no filter text is contained in the message
      boolean matchesFilter = true;

      // The first filter found anywhere in the joined text blocks the message.
      Iterator<String> iter = BandPreferences.getSpamIds(context).iterator();
      while (iter.hasNext()) {
        String msgFilter = iter.next();
        AppLog.log("content = " + message + ", filter = " + msgFilter, 4);
        if (message.contains(msgFilter)) {
          matchesFilter = false;
          break;
        }
      }

      if (matchesFilter) {
        String msg = smsBuilder.toString();
        String name = AppUtils.getContactDisplayName(context, senderNumber, false);

        // Without a saved user profile, or with Bluetooth off, nothing is sent, though the contact
        // lookup above has already run.
        if (BandPreferences.getUserProfileItem(context) == null) return;
        if (!AppUtils.isBluetoothEnabled(context)) {
          AppLog.log("Bluetooth Adapter is disabled...", 4);
          return;
        }

        // The wake lock is held only while the intent is handed to the service. The extras carry
        // notification type 2, the joined text and the contact display name.
        WakeLocks.acquire(context.getApplicationContext(), false);
        Intent serviceIntent = new Intent(context, TBService.class);
        serviceIntent.setAction("com.alronor.pwb200.ACTION_BAND_NOTI");
        serviceIntent.putExtra("com.alronor.pwb200.extra.band_noti", 2);
        serviceIntent.putExtra("com.alronor.pwb200.extra.band_noti_sys_value", msg);
        serviceIntent.putExtra("com.alronor.pwb200.extra.band_noti_sender", name);
        TBReceiver.sendIntentToService(context, serviceIntent);
        context.getApplicationContext();
        WakeLocks.release();
      }
    } else {
      TBReceiver.sendBandNoti(context, 2);
    }
  }

  @Override
  public final String toString() {
    return describe();
  }
}
