/*
 * Serialises requests to the band: CursorHolder entries wait in requestList, and the static
 * processNext writes only the head. Before writing, it copies the head's type, listener, retry
 * limit and time-out into this queue's fields. A FragmentTask worker, held in thread, is woken
 * with notify or replaced. Answers reach the head's listener through onResult or onError. A
 * listener such as ResponseCallback2 then calls checkRetryNow, which removes the head and wakes
 * the worker for the next request. close stops the worker, and clear also empties the pending
 * lists.
 */
package app.ota;

import android.Manifest;
import app.band.HexUtils;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import app.band.TimeFormatter;
import androidx.core.content.ContextCompat;
import app.callback.EventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public final class RequestQueue {
    public final BandManager manager;
    public final BandRequestManager requestManager;
    /**
     * Null whenever no worker runs; close sets it to null, and startThread creates a worker only
     * while it is null.
     */
    public FragmentTask thread;
    public EventListener listener;
    /**
     * timeout and retryLimit keep these defaults only until the first head is written, then hold
     * that head's values.
     */
    public int timeout = 1000;
    public int retryLimit = 3;
    /**
     * Reset to 0 by close, by removeHead and on every head change.
     */
    public int retryCount = 0;

    // 요청 큐
    public final LinkedList requestList = new LinkedList<CursorHolder>();

    /**
     * Type of the request last written; close resets it to 0x00, and checkRetryNow reads it during
     * firmware updates.
     */
    public byte currentType = 0x00;

    public RequestQueue(BandManager manager, BandRequestManager requestManager) {
        this.manager = manager;
        this.requestManager = requestManager;
    }

    public final void onPacketSent() {
        BandLogger.trace("", 4);
        // Unlike checkRetryNow, this keeps the head, so the woken worker still sees the same
        // request.
        if (requestList.size() > 0) {
            retryCount = 0;
            BandLogger.trace("checkRetry, threads :" + thread, 2);
            FragmentTask worker = thread;
            // A missing or dead worker is not restarted here; processNext() handles that case.
            if (worker != null && worker.isAlive()) {
                // notify must be called while holding the worker's monitor, otherwise it throws
                // IllegalMonitorStateException. A worker that is not waiting is replaced by close
                // and startThread.
                synchronized (worker) {
                    if (worker.getState() == Thread.State.TIMED_WAITING || worker.getState() == Thread.State.WAITING) {
                        BandLogger.trace("notify", 4);
                        worker.notify();
                    } else {
                        BandLogger.trace("next start", 4);
                        close();
                        startThread();
                    }
                }
            }
        } else {
            BandLogger.trace("checkRetry ----> close", 4);
            close();
        }
    }

    public final void clearPendingRequest() {
        BandLogger.trace("beforeCheckRetry", 4);
        removeHead();
    }

    public final void checkRetryNow() {
        BandLogger.debug("checkRetry>>>>>>>>>>>>>>>>>>");

        if (requestManager != null) {
            BandLogger.debug("checkRetryisFirmWareUpdating() = " + requestManager.firmwareUpdating + ", mCurrentType = " + currentType);
            // While requestManager.firmwareUpdating is set, a response to any of the ten listed
            // types leaves the queue and worker untouched, keeping that head.
            if (requestManager.firmwareUpdating) {
                if (currentType == (byte) 0x70
                        || currentType == (byte) 0x72
                        || currentType == (byte) 0x74
                        || currentType == (byte) 0x78
                        || currentType == (byte) 0x76
                        || currentType == (byte) 0x7a
                        || currentType == (byte) 0x7c
                        || currentType == (byte) 0x98
                        || currentType == (byte) 0x9c
                        || currentType == (byte) 0x6a)
                    return;
            }
        }

        // The answered head is dropped first, so the worker woken below writes the following
        // request.
        removeHead();
        if (requestList.size() > 0) {
            retryCount = 0;
            BandLogger.info("checkRetry, threads :" + thread);
            FragmentTask worker = thread;
            if (worker != null && worker.isAlive()) {
                synchronized (worker) {
                    if (worker.getState() == Thread.State.TIMED_WAITING
                            || worker.getState() == Thread.State.WAITING) {
                        BandLogger.debug("notify");
                        worker.notify();
                    } else {
                        BandLogger.debug("next start");
                        close();
                        startThread();
                    }
                }
            }
        } else {
            BandLogger.debug("checkRetry ----> close");
            close();
        }
    }

    public final void close() {
        BandLogger.info("close");
        try {
            retryCount = 0;
            // The worker's running flag is cleared and the thread interrupted; interrupt ends a
            // wait or sleep with InterruptedException.
            if (thread != null) {
                thread.running = false;
                BandLogger.info("interrrupt");
                thread.interrupt();
            } else {
                BandLogger.info("threads is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This finally block clears thread and currentType even if interrupt throws, so
            // startThread can create a new worker afterwards.
            BandLogger.info("close >>>>>>>>>>>>>>>>>>>>>>");
            thread = null;
            currentType = 0x00;
        }
    }

    public final void clear() {
        BandLogger.info("closeAll : " + thread);
        // Holding the requestList lock while closing and clearing keeps processNext from reading
        // the head meanwhile; requestManager.syncList is emptied too.
        synchronized (requestList) {
            close();
            requestList.clear();
            ArrayList syncList = requestManager.syncList;
            if (syncList.size() > 0) {
                syncList.clear();
            }
        }
    }

    public final boolean isEmpty() {
        if (requestList.size() == 0) {
            BandLogger.info("mRequestTypeList is null");
            return true;
        }
        BandLogger.info("mRequestTypeList size is " + requestList.size());
        return false;
    }

    public final void removeHead() {
        BandLogger.info("remove()");
        retryCount = 0;
        // Resets retryCount even on an empty queue, where no removal happens.
        synchronized (requestList) {
            if (!isEmpty()) {
                CursorHolder holder = (CursorHolder) requestList.remove(0);
            }
        }
    }

    /**
     * Writes a packet directly as a no-response write on the characteristic from
     * findCharacteristic, bypassing requestList, currentType and the listener. The boolean result
     * is only logged.
     */
    public final synchronized void sendPacket(byte[] pRespPacket) {
        BandLogger.trace("response : " + pRespPacket, 4);

        BluetoothGattCharacteristic responseCharacteristic = ((BleGattManager) manager.gattManager).findCharacteristic();
        responseCharacteristic.setValue(pRespPacket);
        responseCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        String sendPacketStr = HexUtils.bytesToHex(responseCharacteristic.getValue());
        BandLogger.trace("Send Packet = [" + sendPacketStr + "]", 4);

        boolean status = ((BleGattManager) manager.gattManager).gatt.writeCharacteristic(responseCharacteristic);
        BandLogger.trace("ota status : " + status, 2);
    }

    public final void onError(int errorCode) {
        BandLogger.trace("mSDKRequest : " + listener, 1);
        // With no listener, an error clears the whole queue and stops the worker, while a result
        // is simply dropped.
        if (listener != null) {
            listener.onEvent(errorCode, null);
        } else {
            clear();
        }
    }

    public final void onResult(Object data) {
        BandLogger.trace("success(), mSDKRequest : " + listener, 2);
        if (listener == null) {
            return;
        }
        listener.onEvent(0, data);
    }

    /** Drops the answered head without a callback; the next request written becomes the head. */
    public final void resetTimeout() {
        removeHead();
    }

    /** Keeps the head but stops its time-out and resends, until its callback advances the queue. */
    public final void stopTimeout() {
        FragmentTask worker = thread;
        if (worker != null) {
            worker.deadline = Long.MAX_VALUE;
        }
    }

    /** Drops the measurement request in flight and stops the worker. */
    public final void stopCurrent() {
        removeHead();
        close();
    }

    /** Writes the head: wakes a live worker, or starts one. */
    public final void processNext() {
        if (thread != null && thread.isAlive()) {
            onPacketSent();
        } else {
            // startThread only creates a worker while thread is null, so a dead worker's reference
            // is cleared first.
            thread = null;
            startThread();
        }
    }

    public final synchronized void startThread() {
        BandLogger.trace("threads : " + thread, 1);
        BandLogger.dump();
        // A call while a worker exists does nothing, and synchronizing on this queue means two
        // callers cannot both create workers.
        if (thread == null) {
            BandLogger.trace("threads start", 1);
            thread = new FragmentTask(this);
            // running is set before start, and actions before Thread.start are visible to the new
            // thread.
            thread.running = true;
            synchronized (thread) {
                thread.start();
            }
        }
    }

    public static void processNext(final RequestQueue requestQueue) {
        // The emptiness check is repeated under the requestList lock because another thread can
        // remove the head in between.
        if (!requestQueue.isEmpty()) {
            try {

                synchronized (requestQueue.requestList) {
                    if (!requestQueue.requestList.isEmpty()) {
                        // These copies make currentType, listener, retryLimit and timeout follow
                        // whichever request was written last.
                        requestQueue.currentType = ((CursorHolder) requestQueue.requestList.get(0)).type;
                        requestQueue.listener = ((CursorHolder) requestQueue.requestList.get(0)).listener;
                        requestQueue.retryLimit = ((CursorHolder) requestQueue.requestList.get(0)).retries;
                        requestQueue.timeout = ((CursorHolder) requestQueue.requestList.get(0)).timeout;

                        byte[] sendPacket = ((CursorHolder) requestQueue.requestList.get(0)).packet;

                        BandLogger.info("request, type : 0x" + HexUtils.byteToHex(requestQueue.currentType) + ", sendPacket : " + sendPacket);

                        // sendRequest (Gatt Characteristic Write)
                        BluetoothGattCharacteristic requestCharacteristic = ((BleGattManager) requestQueue.manager.gattManager).findCharacteristic();
                        requestCharacteristic.setValue(sendPacket);
                        requestCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

                        String sendPacketStr = HexUtils.bytesToHex(requestCharacteristic.getValue());
                        BandLogger.debug("Send Packet = [" + sendPacketStr + "]");

                        // A head whose hex form is empty is not written. checkRetryNow drops it,
                        // unless the firmware-update rule keeps it, and advances. Its removeHead
                        // can relock requestList because Java monitors are reentrant.
                        if (TextUtils.isEmpty(sendPacketStr)) {
                            requestQueue.checkRetryNow();
                            return;
                        }

                        // The write's boolean result is only logged; a false result is not retried
                        // here.
                        boolean status = ((BleGattManager) requestQueue.manager.gattManager).gatt.writeCharacteristic(requestCharacteristic);
                        BandLogger.debug("status : " + status);

                    }
                }
            } catch (Exception e) {
                // Any exception while writing starts a disconnect whose handling depends on
                // connectionState; the head stays queued.
                e.printStackTrace();
                // Write failed: disconnect so that the connection is set up again
                BleGattManager gattManager = (BleGattManager) requestQueue.manager.gattManager;
                if (gattManager != null) {
                    BandLogger.warn("disconnectAndReConnection");
                    if (gattManager.bluetoothAdapter != null && gattManager.gatt != null) {
                        try {
                            BandLogger.debug("mConnectionState = " + gattManager.connectionState);
                            ConnectionState state = gattManager.connectionState;
                            Message message;
                            // While CONNECTING, the state is set to DISCONNECTED before
                            // disconnecting, and message 2 follows.
                            if (state == ConnectionState.CONNECTING) {
                                gattManager.connectionState = ConnectionState.DISCONNECTED;
                                // On Android 12 and later, a missing BLUETOOTH_CONNECT grant
                                // returns without disconnecting or posting a message. In the
                                // CONNECTING case, connectionState is already DISCONNECTED by
                                // then.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                        && ContextCompat.checkSelfPermission(gattManager.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                gattManager.gatt.disconnect();
                                message = gattManager.handler.obtainMessage(2);
                            } else {
                                // An already DISCONNECTED manager is left as it is.
                                if (state == ConnectionState.DISCONNECTED) {
                                    return;
                                }
                                // pending is set before disconnect so that GattCallbackImpl
                                // absorbs the resulting state change by only marking DISCONNECTED;
                                // message 34 follows.
                                gattManager.pending = true;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                        && ContextCompat.checkSelfPermission(gattManager.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                gattManager.gatt.disconnect();
                                message = gattManager.handler.obtainMessage(34);
                            }
                            message.sendToTarget();
                        } catch (Exception reconnectError) {
                            // If the disconnect sequence itself throws, the manager is closed
                            // instead.
                            gattManager.close();
                        }
                    } else {
                        BandLogger.warn("BluetoothAdapter not initialized");
                    }
                }
            }
        }
    }
}
