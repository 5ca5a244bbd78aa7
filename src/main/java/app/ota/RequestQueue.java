package app.ota;

import android.Manifest;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import app.band.TimeFormatter;
import v.PermissionUtils;
import w4.EventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Serial queue of band requests. Only the head is sent, and it stays in the list until removeHead
 * drops it, so a retry resends the same request.
 */
public final class RequestQueue {
    public final BandManager manager;
    public final BandRequestManager requestManager;
    public FragmentTask thread;
    public EventListener listener;
    /**
     * Defaults only: processNext overwrites timeout and retryLimit from each head request before
     * sending it.
     */
    public int timeout = 1000;
    public int retryLimit = 3;
    /**
     * Reset to 0 whenever the head changes or the queue closes, so each request starts with a
     * fresh retry count.
     */
    public int retryCount = 0;

    // 요청 큐
    public final LinkedList requestList = new LinkedList<CursorHolder>();

    /**
     * Type byte of the request in flight; close() resets it to 0x00.
     */
    public byte currentType = 0x00;

    public RequestQueue(BandManager manager, BandRequestManager requestManager) {
        this.manager = manager;
        this.requestManager = requestManager;
    }

    /**
     * Moves to the next request without removing the head. A waiting worker is notified; a live
     * worker that is not waiting is replaced by a new one. With no live worker, a non-empty queue
     * starts nothing here.
     */
    public final void checkRetry() {
        AppLogger.trace("", 4);
        if (requestList.size() > 0) {
            retryCount = 0;
            AppLogger.trace("checkRetry, threads :" + thread, 2);
            if (thread != null && thread.isAlive()) {
                // notify() needs the thread's monitor held, or it throws
                // IllegalMonitorStateException.
                synchronized (thread) {
                    if (thread.getState() == Thread.State.TIMED_WAITING || thread.getState() == Thread.State.WAITING) {
                        AppLogger.trace("notify", 4);
                        thread.notify();
                    } else {
                        AppLogger.trace("next start", 4);
                        close();
                        startThread();
                    }
                }
            }
        } else {
            AppLogger.trace("checkRetry ----> close", 4);
            close();
        }
    }

    /**
     * Only drops the head. The worker is not woken.
     */
    public final void beforeCheckRetry() {
        AppLogger.trace("beforeCheckRetry", 4);
        removeHead();
    }

    /**
     * Called when a request completes. It drops the head and then wakes or restarts the worker, or
     * closes the queue once it is empty.
     */
    public final void checkRetryNow() {
        AppLogger.debug("checkRetry>>>>>>>>>>>>>>>>>>");

        if (requestManager != null) {
            AppLogger.debug("checkRetryisFirmWareUpdating() = " + requestManager.firmwareUpdating + ", mCurrentType = " + currentType);
            // While a firmware update runs and the in-flight type is one of these, this returns
            // early. The head stays queued and the worker is not touched.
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

        removeHead();
        if (requestList.size() > 0) {
            retryCount = 0;
            AppLogger.info("checkRetry, threads :" + thread);
            if (thread != null && thread.isAlive()) {
                synchronized (thread) {
                    if (thread.getState() == Thread.State.TIMED_WAITING
                            || thread.getState() == Thread.State.WAITING) {
                        AppLogger.debug("notify");
                        thread.notify();
                    } else {
                        AppLogger.debug("next start");
                        close();
                        startThread();
                    }
                }
            }
        } else {
            AppLogger.debug("checkRetry ----> close");
            close();
        }
    }

    /**
     * Stops the worker through its running flag and an interrupt. Queued requests are kept.
     */
    public final void close() {
        AppLogger.info("close");
        try {
            retryCount = 0;
            if (thread != null) {
                thread.running = false;
                AppLogger.info("interrrupt");
                thread.interrupt();
            } else {
                AppLogger.info("threads is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppLogger.info("close >>>>>>>>>>>>>>>>>>>>>>");
            thread = null;
            currentType = 0x00;
        }
    }

    /**
     * Holds the requestList lock so processNext cannot read a head while the list and the
     * manager's syncList are being cleared.
     */
    public final void closeAll() {
        AppLogger.info("closeAll : " + thread);
        synchronized (requestList) {
            close();
            requestList.clear();
            ArrayList syncList = requestManager.syncList;
            if (syncList.size() > 0) {
                syncList.clear();
            }
        }
    }

    /**
     * Reads the size without the lock. processNext checks again under the lock.
     */
    public final boolean isEmpty() {
        if (requestList.size() == 0) {
            AppLogger.info("mRequestTypeList is null");
            return true;
        }
        AppLogger.info("mRequestTypeList size is " + requestList.size());
        return false;
    }

    /**
     * Does nothing on an empty queue, but still resets retryCount.
     */
    public final void removeHead() {
        AppLogger.info("remove()");
        retryCount = 0;
        synchronized (requestList) {
            if (!isEmpty()) {
                CursorHolder holder = (CursorHolder) requestList.remove(0);
            }
        }
    }

    /**
     * Writes straight to the characteristic and skips the queue. The write result is only logged,
     * and nothing waits for a reply.
     */
    public final synchronized void sendResponse(byte[] pRespPacket) {
        AppLogger.trace("response : " + pRespPacket, 4);

        BluetoothGattCharacteristic responseCharacteristic = ((BleGattManager) manager.gattManager).findCharacteristic();
        responseCharacteristic.setValue(pRespPacket);
        responseCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        String sendPacketStr = TimeFormatter.bytesToHex(responseCharacteristic.getValue());
        AppLogger.trace("Send Packet = [" + sendPacketStr + "]", 4);

        boolean status = ((BleGattManager) manager.gattManager).gatt.writeCharacteristic(responseCharacteristic);
        AppLogger.trace("ota status : " + status, 2);
    }

    /**
     * With a listener, the error goes to the head request's listener. Without one, the whole queue
     * and syncList are dropped.
     */
    public final void fail(int errorCode) {
        AppLogger.trace("mSDKRequest : " + listener, 1);
        if (listener != null) {
            listener.onEvent(errorCode, null);
        } else {
            closeAll();
        }
    }

    /**
     * Code 0 is passed as success. With no listener the data is dropped and the queue is not
     * advanced here.
     */
    public final void success2(Serializable data) {
        AppLogger.trace("success(), mSDKRequest : " + listener, 2);
        if (listener == null) {
            return;
        }
        listener.onEvent(0, data);
    }

    /**
     * Creates a worker only when none exists. running is set before start() so the new thread sees
     * true.
     */
    public final synchronized void startThread() {
        AppLogger.trace("threads : " + thread, 1);
        AppLogger.dump();
        if (thread == null) {
            AppLogger.trace("threads start", 1);
            thread = new FragmentTask(this);
            thread.running = true;
            synchronized (thread) {
                thread.start();
            }
        }
    }

    /**
     * Sends the head without removing it. Its type, listener, retry limit and timeout are copied
     * so that retry and completion handling apply to the request in flight.
     */
    public static void processNext(final RequestQueue requestQueue) {
        if (!requestQueue.isEmpty()) {
            try {

                synchronized (requestQueue.requestList) {
                    // Checked again under the lock because closeAll may have cleared the list
                    // after the first check.
                    if (!requestQueue.requestList.isEmpty()) {
                        requestQueue.currentType = ((CursorHolder) requestQueue.requestList.get(0)).type;
                        requestQueue.listener = ((CursorHolder) requestQueue.requestList.get(0)).listener;
                        requestQueue.retryLimit = ((CursorHolder) requestQueue.requestList.get(0)).retries;
                        requestQueue.timeout = ((CursorHolder) requestQueue.requestList.get(0)).timeout;

                        byte[] sendPacket = ((CursorHolder) requestQueue.requestList.get(0)).packet;

                        AppLogger.info("request, type : 0x" + TimeFormatter.toHex(requestQueue.currentType) + ", sendPacket : " + sendPacket);

                        // sendRequest (Gatt Characteristic Write)
                        BluetoothGattCharacteristic requestCharacteristic = ((BleGattManager) requestQueue.manager.gattManager).findCharacteristic();
                        requestCharacteristic.setValue(sendPacket);
                        requestCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

                        String sendPacketStr = TimeFormatter.bytesToHex(requestCharacteristic.getValue());
                        AppLogger.debug("Send Packet = [" + sendPacketStr + "]");

                        // An empty packet is not written. checkRetryNow drops it and advances,
                        // except under the firmware-update hold.
                        if (TextUtils.isEmpty(sendPacketStr)) {
                            requestQueue.checkRetryNow();
                            return;
                        }

                        // A false result is only logged, and the head stays queued.
                        boolean status = ((BleGattManager) requestQueue.manager.gattManager).gatt.writeCharacteristic(requestCharacteristic);
                        AppLogger.debug("status : " + status);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Write failed: disconnect so that the connection is set up again
                BleGattManager gattManager = (BleGattManager) requestQueue.manager.gattManager;
                if (gattManager != null) {
                    AppLogger.warn("disconnectAndReConnection");
                    if (gattManager.adapter != null && gattManager.gatt != null) {
                        try {
                            AppLogger.debug("mConnectionState = " + gattManager.connectionState);
                            ConnectionState state = gattManager.connectionState;
                            Message message;
                            // The state is set to DISCONNECTED before disconnecting, so the state
                            // callback treats the disconnect as a repeat and posts nothing.
                            // Message 2 is posted from here instead.
                            if (state == ConnectionState.CONNECTING) {
                                gattManager.connectionState = ConnectionState.DISCONNECTED;
                                // On Android 12 and later without BLUETOOTH_CONNECT, no disconnect
                                // and no message happen, but the state change above has already
                                // been made.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                        && PermissionUtils.checkPermission(gattManager.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                gattManager.gatt.disconnect();
                                message = gattManager.handler.obtainMessage(2);
                            } else {
                                // Already disconnected: nothing to do.
                                if (state == ConnectionState.DISCONNECTED) {
                                    return;
                                }
                                // pending makes the next state callback only clear pending and
                                // mark DISCONNECTED. Message 34 is posted from here instead.
                                gattManager.pending = true;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                        && PermissionUtils.checkPermission(gattManager.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                gattManager.gatt.disconnect();
                                message = gattManager.handler.obtainMessage(34);
                            }
                            message.sendToTarget();
                        } catch (Exception reconnectError) {
                            gattManager.closeGatt();
                        }
                    } else {
                        AppLogger.warn("BluetoothAdapter not initialized");
                    }
                }
            }
        }
    }
}
