/*
 * Sends one multipart SMS, then releases the wake lock held through WakeLocks.
 */
package app.exercise;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;

import java.util.ArrayList;

import app.band.WakeLocks;

/** Sends the auto-reply SMS in parts, then lets the phone sleep again. */
public final class SmsSendTask implements Runnable {
    public final SmsManager sms;
    public final String number;
    public final ArrayList<String> parts;
    public final ArrayList<PendingIntent> sentIntents;
    public final ArrayList<PendingIntent> deliveredIntents;
    public final Context context;

    public SmsSendTask(SmsManager sms, String number, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveredIntents, Context context) {
        this.sms = sms;
        this.number = number;
        this.parts = parts;
        this.sentIntents = sentIntents;
        this.deliveredIntents = deliveredIntents;
        this.context = context;
    }

    @Override
    public final void run() {
        // A null service center address uses the default one. The sent and delivered intents are
        // matched to parts by index, and they fire later, when each part is sent or delivered.
        sms.sendMultipartTextMessage(number, null, parts, sentIntents, deliveredIntents);
        // Runs once sendMultipartTextMessage returns, which is before those intents fire.
        WakeLocks.release();
    }
}
