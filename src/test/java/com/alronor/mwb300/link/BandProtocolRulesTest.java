/*
 * Exercises BandManager and BandRequestManager with no GATT connection: the manager is marked
 * CONNECTED directly, and band replies are framed and fed straight into the response manager.
 * Requests go through sendRequest, whose callback receives a code and data. The tests store both
 * in result and poll it, moving the shadow clock and sleeping so the queue's worker thread sees
 * time pass.
 */
package com.alronor.mwb300.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import app.ota.BandManager;
import app.ota.BandRequestManager;
import app.ota.BleGattManager;
import app.ota.ConnectionState;
import app.ota.WaterBottleModel;
import app.protocol.BandPacket;
import model.PedoRecord;

/** Frames, the chunked sync and the request queue's retries, on the SDK with no radio link. */
@RunWith(RobolectricTestRunner.class)
public class BandProtocolRulesTest {
    /**
     * Shared by the callbacks: index 0 takes the result code, and index 1 takes the data or, in
     * the retry test, the retry count. Null at index 0 means no callback has run yet.
     */
    private final Object[] result = new Object[2];

    @Test
    public void frameCarriesChecksumAndTrailerAndParsesBack() {
        // Frames a one-byte payload under message type 0x6E with length 1; the expected array pins
        // the full layout, so any change to framing fails here.
        byte[] frame = BandRequestManager.composeFramedPacket(new byte[] {0x21}, 0x6E, 1);
        assertArrayEquals(new byte[] {(byte) 0xAA, 0x6E, 1, 0x21, (byte) 0x90, (byte) 0xA5, 0x5A, 0x7E}, frame);

        BandPacket parsed = new BandPacket(frame);
        assertEquals(0x6E, parsed.getMsgType());
        assertTrue(parsed.hasValidStx() && parsed.hasValidEtx() && parsed.hasValidChecksum());
        // Changing one payload byte must break the checksum while the frame's start and end
        // markers stay valid.
        frame[3]++;
        assertFalse(new BandPacket(frame).hasValidChecksum());
    }

    @Test
    public void pedometerChunksAreJoinedIntoHourlyRecordsOldestFirst() throws Exception {
        BandManager manager = linkedManager();
        BandRequestManager requests = (BandRequestManager) manager.bandRequestManager;
        // Asks for pedometer data with 3 retries and a 3000 ms timeout; done stores the code and
        // the record list.
        requests.sendRequest((byte) 0x20, requests.buildPacket((byte) 0x20, null), this::done, 3, 3000);
        // Gives the worker thread time to send, so the replies below answer a request already in
        // flight.
        pass(100);

        // Three hourly records (18 bytes) in two chunks; the newest is the 10:00 hour.
        receive(manager, 0x21, 0, 0, 18, 2, 26, 12, 16, 10, 0);
        receive(manager, 0x23, 1, 0, 10, 0, 5, 0, 1, 0, 20, 0, 9, 0, 2);
        receive(manager, 0x23, 2, 0, 30, 0, 14, 0, 3, 0, 0, 0, 0, 0, 0);
        // Polls at most 20 times, each step 50 ms of shadow clock plus a 100 ms real sleep, until
        // done has run.
        for (int i = 0; i < 20 && result[0] == null; i++) {
            pass(50);
        }

        // Code 0 is the success result. The list comes back oldest first, so the 10:00 hour is
        // last and the first record is two hours earlier, hour 8.
        assertEquals(0, result[0]);
        List<?> records = (List<?>) result[1];
        assertEquals(3, records.size());
        int[] steps = new int[3];
        for (int i = 0; i < 3; i++) {
            steps[i] = ((PedoRecord) records.get(i)).steps;
        }
        assertArrayEquals(new int[] {10, 20, 30}, steps);
        assertEquals(8, ((PedoRecord) records.get(0)).hour);
        assertEquals(10, ((PedoRecord) records.get(2)).hour);
    }

    @Test
    public void unansweredRequestIsResentThreeTimesThenFailsWithTimeOut() throws Exception {
        BandManager manager = linkedManager();
        BandRequestManager requests = (BandRequestManager) manager.bandRequestManager;
        // As the app's callbacks do, the listener takes the result and moves the queue on.
        requests.sendRequest((byte) 0x7C, requests.buildPacket((byte) 0x7C, null), (code, data) -> {
            // Read before checkRetryNow; with three retries allowed, the expected count is 4.
            result[1] = requests.requestQueue.retryCount;
            result[0] = code;
            // Moves the queue past the failed request; the isEmpty assertion at the end relies on
            // it.
            requests.requestQueue.checkRetryNow();
        }, 3, 100);

        // At most 40 steps of 150 ms, well past four 100 ms timeouts, until the callback has
        // stored a code.
        for (int i = 0; i < 40 && result[0] == null; i++) {
            pass(150);
        }
        // Code 2 is the time-out result the test name refers to.
        assertEquals(2, result[0]);
        assertEquals(4, result[1]);
        assertTrue(requests.requestQueue.isEmpty());
    }

    private void done(int code, Object data) {
        result[0] = code;
        result[1] = data;
    }

    private static BandManager linkedManager() {
        Context context = RuntimeEnvironment.getApplication();
        androidx.media.UserProfileParams profile = new androidx.media.UserProfileParams(3);
        // The constructor gets the model PWB_250; the next line forces the connection state to
        // CONNECTED so requests go out without a radio link.
        BandManager manager = new BandManager(context, profile, WaterBottleModel.PWB_250);
        ((BleGattManager) manager.gattManager).connectionState = ConnectionState.CONNECTED;
        return manager;
    }

    private static void receive(BandManager manager, int cmd, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        // Each payload is framed with its own length, as the band would send it, and handled on
        // the calling thread.
        manager.getResponseManager().onPacketReceived(BandRequestManager.composeFramedPacket(bytes, cmd, bytes.length));
    }

    /** Time passes for the queue's worker thread, which reads the clock and waits for real. */
    private static void pass(long millis) throws InterruptedException {
        // Advancing the shadow clock alone would not wake a thread that waits for real, and
        // sleeping alone would not move SystemClock. The extra 50 ms gives the worker time to act
        // after its wait ends.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        Thread.sleep(millis + 50);
    }
}
