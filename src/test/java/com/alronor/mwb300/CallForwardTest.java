/*
 * Feeds phone-state broadcasts into TBReceiver and checks what the fake band records. It then has
 * the band reject a call and checks that an SMS reply goes to the caller. Every broadcast carries
 * one incoming number, so both tests deal with the same caller. The reject test registers a proxy
 * SMS service before the band rejects, so SmsManager has a service to send through.
 */
package com.alronor.mwb300;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.alronor.mwb300.service.TBReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import stubs.PhoneStores;

/** A ringing call shows the caller on the band; answering stops it; rejecting on the band replies by SMS. */
@RunWith(RobolectricTestRunner.class)
public class CallForwardTest {
    /**
     * Each state is paired with the same incoming number, the one the first test maps to a contact
     * name.
     */
    private static Intent phoneState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "01098765432");
    }

    @Test
    public void ringingShowsCallerAndOffHookStopsIt() throws Exception {
        Host host = new Host();
        // With the number mapped to "Mom", the band is expected to show the name, not the number.
        PhoneStores.install().contacts.put("01098765432", "Mom");
        host.connectBand();

        new TBReceiver().onReceive(host.app, phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        // Each broadcast's effect is awaited before the next is sent, so the list order follows
        // the call's order.
        host.waitUntil(() -> host.band.shown.size() == 1, 5000);
        new TBReceiver().onReceive(host.app, phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        host.waitUntil(() -> host.band.shown.size() == 2, 5000);

        // The second entry is what the band records after the off-hook broadcast; the test name
        // ties it to stopping the call display.
        assertEquals(Arrays.asList("call: Mom", "alert 0x72"), host.band.shown);
    }

    @Test
    public void rejectOnBandRepliesBySms() throws Exception {
        Host host = new Host();
        host.connectBand();
        // Call rejection is offered by the PWB_400 and later bands.
        host.app.getSharedPreferences("band_preferences", 0).edit().putString("key_band_uuid", "PWB_400").commit();
        new TBReceiver().onReceive(host.app, phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        host.waitUntil(() -> !host.band.shown.isEmpty(), 5000);

        // The phone's SMS service (its answers are the defaults: subscription 0, no SIM picker).
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null));
        // The proxy answers asBinder with a new Binder, int methods with 0, boolean methods with
        // false and all others with null; marking it available lets SmsManager reach it.
        ShadowServiceManager.setServiceAvailability("isms", true);
        // The rejection comes after the service is registered, so the reply has a service to go
        // through.
        host.band.rejectCall();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The reply is checked as a multipart text, so the shadow's last multipart parameters are
        // polled until set.
        host.waitUntil(() -> sms.getLastSentMultipartTextMessageParams() != null, 5000);

        assertEquals("01098765432", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
    }
}
