package com.alronor.mwb300;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.alronor.mwb300.service.TBReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;

import stubs.PhoneStores;

/** An SMS or MMS arriving on the phone is shown on the connected band with its sender. */
@RunWith(RobolectricTestRunner.class)
public class MessageForwardTest {
    /** The radio's SMS_RECEIVED: one received PDU (status "read from SIM" gives the deliver form). */
    public static void receiveSms(Host host, String from, String text) {
        SmsMessage.SubmitPdu deliver = SmsMessage.getSmsPdu(1, 1, "+82100000000", from, text, System.currentTimeMillis());
        // The pdus extra holds the encoded service-centre address followed by the message, so the
        // two arrays are joined in that order.
        byte[] pdu = ByteBuffer.allocate(deliver.encodedScAddress.length + deliver.encodedMessage.length)
                .put(deliver.encodedScAddress).put(deliver.encodedMessage).array();
        // Calling onReceive directly delivers the message without a broadcast; "3gpp" selects the
        // GSM PDU format.
        new TBReceiver().onReceive(host.app, new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
    }

    @Test
    public void smsShowsOnBand() throws Exception {
        Host host = new Host();
        // With the number stored as a contact, the band shows the name instead of the number.
        PhoneStores.install().contacts.put("01012345678", "Kim");
        host.connectBand();

        receiveSms(host, "01012345678", "See you at six");
        // Forwarding finishes on worker threads, so the test waits for the band to show something.
        host.waitUntil(() -> !host.band.shown.isEmpty(), 5000);

        assertEquals(Arrays.asList("sms: Kim: See you at six"), host.band.shown);
    }

    @Test
    public void mmsShowsOnBand() throws Exception {
        Host host = new Host();
        PhoneStores phone = PhoneStores.install();
        host.connectBand();

        phone.receiveMms("010-2222-3333", "Look at this", "image/jpeg");
        host.waitUntil(() -> !host.band.shown.isEmpty(), 5000);

        // With no contact stored, the sender appears without hyphens, and the image part is shown
        // as the mms_image text before the body.
        assertEquals(Arrays.asList("sms: 01022223333: " + host.app.getString(R.string.mms_image) + "\nLook at this"), host.band.shown);
    }
}
