/*
 * Turns queued notification intents into commands for a paired band and builds the text for
 * incoming MMS messages. queueNotification adds an intent to pendingIntents. If the band is
 * connected it calls flushQueue at once. Otherwise it registers connectionListener and starts a
 * connect. flushQueue drains the list only while active is true, picking a command shape from each
 * intent's band_noti type. The band link comes from a shared BandRequestQueue and
 * TBServiceManager, which getSdkManager and initManagers create lazily and bind to this notifier.
 */
package app.band;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.recyclerview.widget.MergedCallbacks;

import app.band.WakeLocks;
import com.alronor.mwb300.R;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import app.band.handlers.TBServiceManager;

import app.ota.BandSettingController;
import app.ota.ConnectionState;
import app.ota.BandLogger;
import app.ota.BandManager;
import app.ota.ValueCallback;
import app.ota.BandDevice;
import app.band.handlers.BandRequestQueue;
import app.band.handlers.ConnectionStateListener;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.util2.AppUtils;

/**
 * Process-wide notifier reached through getInstance. Managers are attached after construction, so
 * every band call goes through getSdkManager, which creates them on demand.
 */
public final class BandNotifier {

    /**
     * Set once by getInstance and never reset in this class.
     */
    public static BandNotifier instance;
    public final Context context;
    public BandRequestQueue sdkManager;
    public TBServiceManager serviceManager;
    /**
     * FIFO of Intent objects in a raw ArrayList. queueNotification appends, flushQueue removes
     * from index 0, and queueNotification clears it when no band address is saved.
     */
    public final ArrayList pendingIntents = new ArrayList();
    /**
     * Gate for flushQueue: while false, queued intents stay in the list unsent. It is set by the
     * MMS path and cleared when no address is stored.
     */
    public boolean active = false;
    public boolean sending = false;
    /**
     * One listener instance, registered both on the service manager's callbacks and on the band
     * manager's listener list, with this notifier passed in.
     */
    public final ConnectionStateListener connectionListener;
    /**
     * Starts DISCONNECTED. queueNotification only starts a connect while it still equals
     * DISCONNECTED.
     */
    public ConnectionState connectionState;

    /**
     * Only records the context and listener; the request queue and service manager stay null until
     * initManagers runs.
     */
    public BandNotifier(Context context) {
        this.active = false;
        this.sending = false;
        this.connectionListener = new ConnectionStateListener(1, this);
        this.connectionState = ConnectionState.DISCONNECTED;
        this.context = context;
    }

    /**
     * Reads the first non-empty sender address from the MMS addr table, then walks every part of
     * the message to collect text and media flags. It closes the caller's mmsCursor, stores the
     * composed text and sender name on the given intent and queues it. The getClass call throws at
     * once if notifier is null.
     */
    public static void buildMmsNotification(BandNotifier notifier, Cursor mmsCursor, String mmsId, Context context, long receivedAt, Intent intent) {
        notifier.getClass();
        String body = "";
        boolean hasImage = false, hasAudio = false, hasVideo = false;

        AppLog.log("lastMMSProcess : " + mmsId, 2);
        // Part rows are matched to this message by their mid column.
        String selection = "mid=" + mmsId;
        Uri partsUri = Uri.parse("content://mms/part");
        ContentResolver resolver = context.getContentResolver();
        Cursor partCursor = resolver.query(partsUri, null, selection, null, null);
        String sender = "";
        // A failed address lookup is only printed; sender stays empty and later falls back to the
        // unknown-number string.
        try {
            Uri addrUri = Uri.parse("content://mms/" + mmsId + "/addr");
            String addrSelection = "msg_id=" + mmsId;
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(addrUri, null, addrSelection, null, null);
            AppLog.log("cursor size = " + cursor.getCount(), 4);
            if (cursor.moveToFirst()) {
                do {
                    sender = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                    if (!TextUtils.isEmpty(sender)) {
                        // Hyphens are stripped before the contact lookup, e.g. "555-0100" becomes
                        // "5550100".
                        sender = sender.replace("-", "");
                        AppLog.log("loop mmsId = " + mmsId + ", sender = " + sender, 2);
                        break;
                    }
                } while (cursor.moveToNext());
            }
            AppLog.log("sender = " + sender, 4);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no part rows there is nothing to compose, so the method returns without queueing
        // the intent.
        if (partCursor == null) return;


        StringBuilder builder = new StringBuilder();

        String type = null, id = null;
        if (partCursor.moveToFirst()) {
            do {
                id = partCursor.getString(partCursor.getColumnIndexOrThrow("_id"));
                type = partCursor.getString(partCursor.getColumnIndexOrThrow("ct"));
                AppLog.log("type = " + type, 2);

                // A text part's content is either inline in the text column (when _data is null)
                // or stored as a file read through the part URI.
                if ("text/plain".equals(type)) {
                    String data = partCursor.getString(partCursor.getColumnIndexOrThrow("_data"));

                    AppLog.log("data = " + data, 2);
                    if (data == null) {
                        body = partCursor.getString(partCursor.getColumnIndexOrThrow("text"));
                    } else {
                        // Lines are appended without separators, so a stored "Hi\nthere" becomes
                        // "Hithere".
                        Uri partUri = Uri.parse("content://mms/part/" + id);
                        StringBuilder partText = new StringBuilder();
                        InputStream stream = null;
                        try {
                            stream = context.getContentResolver().openInputStream(partUri);
                            if (stream != null) {
                                InputStreamReader inputStreamReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                                BufferedReader reader = new BufferedReader(inputStreamReader);
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    partText.append(line);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // Each text part overwrites body, so only the last text part in cursor
                        // order is kept.
                        body = partText.toString();
                    }
                    AppLog.log("body = " + body, 2);
                } else if (type.startsWith("image/")) {
                    hasImage = true;
                } else if (type.startsWith("audio/")) {
                    hasAudio = true;
                } else if (type.startsWith("video/")) {
                    hasVideo = true;
                }

            } while (partCursor.moveToNext());

            androidx.activity.OutlinedHelpers.r(new StringBuilder("hasImage = ").append(hasImage).append(", hasAudio = ").append(hasAudio)
                    .append(", hasVideo = "), hasVideo, 4);

            // At most one media label is added, with image winning over audio and video. An image
            // part plus body "hello" gives the image label, a newline, then "hello".
            if (hasImage) {
                builder.append(context.getString(R.string.mms_image));
                builder.append("\n");
            } else if (hasAudio) {
                builder.append(context.getString(R.string.mms_audio));
                builder.append("\n");
            } else if (hasVideo) {
                builder.append(context.getString(R.string.mms_video));
                builder.append("\n");
            }

            if (!TextUtils.isEmpty(body)) {
                builder.append(body);

            }
        }
        // Both cursors are closed here, so the caller must not use mmsCursor after this call.
        mmsCursor.close();
        partCursor.close();
        String senderName = "";
        // The false flag is passed through to AppUtils' contact lookup; an empty sender skips the
        // lookup and uses the unknown-number string.
        if (!TextUtils.isEmpty(sender)) {
            senderName = AppUtils.getContactDisplayName(context, sender, false);

        } else {
            senderName = context.getString(R.string.unknown_phone_number);

        }

        AppLog.log(":::::mms receive  " + receivedAt, 2);
        // Only the text and sender extras are set here; the band_noti type extra that flushQueue
        // switches on must already be on the caller's intent.
        intent.putExtra("com.alronor.pwb200.extra.band_noti_sys_value", builder.toString());
        intent.putExtra("com.alronor.pwb200.extra.band_noti_sender", senderName);
        // Marked active before queueing, as BluetoothStateListener does, so the flush sends it.
        notifier.active = true;
        notifier.queueNotification(intent);


    }

    /**
     * Synchronized lazy singleton. The context of the first call is kept, and contexts passed
     * later are ignored.
     */
    public static synchronized BandNotifier getInstance(Context context) {
        AppLog.debug(">>>>sInstance = " + instance);

        if (instance == null)
            instance = new BandNotifier(context);


        return instance;

    }

    /**
     * Synchronized with queueNotification's state checks. Each intent is removed before its
     * command is built, so a failed send is not retried. An exception escaping a case reaches the
     * outer catch and ends the drain, leaving the remaining intents queued.
     */
    public final synchronized void flushQueue() {
        AppLog.log("mBandNotiList.size() = " + pendingIntents.size(), 4);
        if (pendingIntents.size() == 0)
            return;

        try {
            if (active) {
                AppLog.log("size : " + pendingIntents.size(), 1);
                while (pendingIntents.size() > 0) {
                    Intent intent = (Intent) pendingIntents.remove(0);
                    // A missing type yields -1, which falls to default; that intent has already
                    // been removed and is dropped.
                    int noti_type = intent.getIntExtra("com.alronor.pwb200.extra.band_noti", -1);
                    AppLog.log("noti type : " + noti_type, 1);

                    switch (noti_type) {
                        // Type 0 sends the text through sendText, which first maps it through the
                        // contact lookup.
                        case 0:
                            if (getSdkManager() != null) {
                                String msg = intent.getStringExtra("com.alronor.pwb200.extra.band_noti_sys_value");
                                sendText(msg);
                            }
                            break;

                        // Type 1 ignores the intent's extras and sends a fixed command with a
                        // one-slot empty argument array.
                        case 1:

                            if (getSdkManager() != null) {
                                BandRequestQueue sdkManager = this.sdkManager;
                                ResultHandler resultHandler = new ResultHandler(2);
                                // Notification commands go through the band manager's
                                // notificationManager, cast to BandDevice; the getClass call
                                // throws if it is null.
                                BandDevice device = (BandDevice) sdkManager.manager.notificationManager;
                                device.getClass();
                                try {
                                    device.sendCommand((byte) 114, device.buildPacket((byte) 114, new Object[1]), new ValueCallback(device, new boolean[1], new int[1], new Object[1], resultHandler, 2), 3, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }


                            break;

                        case 2:
                        // Types 2 and 7 share one path and differ only in the message limit, 80
                        // for type 2 and 116 for type 7. An empty message sends a separate command
                        // with no text instead of the text payload.
                        case 7: {
                            String sender = null;
                            String msg = intent.getStringExtra("com.alronor.pwb200.extra.band_noti_sys_value");
                            if (intent.hasExtra("com.alronor.pwb200.extra.band_noti_sender")) {
                                sender = intent.getStringExtra("com.alronor.pwb200.extra.band_noti_sender");
                            }
                            AppLog.log("sender = " + sender + ", before msg = " + msg, 2);

                            if (TextUtils.isEmpty(msg)) {
                                if (getSdkManager() != null) {
                                    BandRequestQueue sdkManager = this.sdkManager;
                                    ResultHandler resultHandler = new ResultHandler(4);
                                    BandDevice device = (BandDevice) sdkManager.manager.notificationManager;
                                    device.getClass();
                                    try {
                                        device.sendCommand((byte) 116, device.buildPacket((byte) 116, new Object[1]), new ValueCallback(device, new boolean[1], new int[1], new Object[1], resultHandler, 3), 3, 1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }


                            } else {
                                try {
                                    String filterMsg = AppUtils.truncateMixedText(msg, noti_type == 2 ? 80 : 116);
                                    AppLog.info("filter msg = " + filterMsg);
                                    // The sender field is a fixed 24 bytes. ByteBuffer.allocate
                                    // zero-fills, so a 5-byte encoded name becomes 5 bytes plus 19
                                    // zeros, and a 30-byte name is cut to its first 24 bytes.
                                    ByteBuffer senderRawBuf = ByteBuffer.allocate(24);
                                    byte[] after = sender.getBytes("ksc5601");
                                    AppLog.debug("sender length = " + after.length);
                                    if (after.length > 24) {
                                        senderRawBuf.put(Arrays.copyOfRange(after, 0, 24));
                                    } else {
                                        senderRawBuf.put(after);
                                    }

                                    byte[] msgL = filterMsg.getBytes("ksc5601");
                                    // Payload is the 24-byte sender field followed by the message
                                    // bytes; a 10-byte message gives a 34-byte array. Sizing
                                    // exactly means array() returns just the payload.
                                    ByteBuffer msgBuf = ByteBuffer.allocate(senderRawBuf.capacity() + msgL.length);
                                    msgBuf.put(senderRawBuf.array());
                                    msgBuf.put(msgL, 0, msgL.length);
                                    AppLog.debug(Arrays.toString(msgBuf.array()));
                                    byte[] buf2 = msgBuf.array();
                                    AppLog.debug(HexUtils.bytesToHex(buf2));
                                    if (getSdkManager() != null) {
                                        BandRequestQueue sdkManager = this.sdkManager;
                                        ResultHandler resultHandler = new ResultHandler(5);
                                        BandDevice device = (BandDevice) sdkManager.manager.notificationManager;
                                        device.getClass();
                                        BandLogger.logCommand("setSmsText", 1);
                                        try {
                                            device.sendCommand((byte) -104, device.buildPacket((byte) -104, new Object[]{buf2}), new ValueCallback(device, new boolean[1], new int[1], new Object[1], resultHandler, 4), 3, 1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                        }

                        // Type 3 uses the same 24-byte sender plus message layout, always limited
                        // to 80. A null sender becomes an empty string, giving 24 zero bytes. Its
                        // response goes to a MergedCallbacks.
                        case 3: {
                            String sender = null;
                            String msg = intent.getStringExtra("com.alronor.pwb200.extra.band_noti_sys_value");
                            if (intent.hasExtra("com.alronor.pwb200.extra.band_noti_sender")) {
                                sender = intent.getStringExtra("com.alronor.pwb200.extra.band_noti_sender");
                            }

                            AppLog.log("sender = " + sender + ", msg = " + msg, 2);
                            String filterMsg = AppUtils.truncateMixedText(msg, 80);
                            ByteBuffer senderRawBuf = ByteBuffer.allocate(24);
                            // An UnsupportedEncodingException here is not caught inside the case,
                            // so it propagates to the outer catch and ends the whole flush.
                            byte[] after = (sender == null ? "" : sender).getBytes("ksc5601");
                            AppLog.log("sender length = " + after.length, 4);
                            if (after.length > 24) {
                                senderRawBuf.put(Arrays.copyOfRange(after, 0, 24));
                            } else {
                                senderRawBuf.put(after);
                            }

                            byte[] msgL = filterMsg.getBytes("ksc5601");
                            ByteBuffer msgBuf = ByteBuffer.allocate(senderRawBuf.capacity() + msgL.length);
                            msgBuf.put(senderRawBuf.array());
                            msgBuf.put(msgL, 0, msgL.length);
                            AppLog.log(Arrays.toString(msgBuf.array()), 4);
                            AppLog.log(HexUtils.bytesToHex(msgBuf.array()), 4);

                            if (getSdkManager() != null) {
                                BandRequestQueue sdkManager = this.sdkManager;
                                ResultHandler resultHandler = new ResultHandler(6);
                                byte[] payload = msgBuf.array();
                                BandDevice device = (BandDevice) sdkManager.manager.notificationManager;
                                device.getClass();
                                try {
                                    device.sendCommand((byte) 140, device.buildPacket((byte) 140, new Object[]{payload}), new MergedCallbacks(device, resultHandler, 12), 3, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            break;
                        }


                        // Type 4 is limited to 80 and catches its own exceptions, so a failure
                        // here does not stop the loop. An empty result is replaced by a single
                        // space, so the payload is never zero-length.
                        case 4:
                            try {
                                String msg = intent.getStringExtra("com.alronor.pwb200.extra.band_noti_sys_value");
                                AppLog.log("before msg = " + msg, 2);
                                String afterStr = "";
                                afterStr = AppUtils.truncateMixedText(msg, 80);
                                AppLog.log("after msg = " + afterStr, 2);
                                if (TextUtils.isEmpty(afterStr))
                                    afterStr = " ";

                                if (getSdkManager() != null) {
                                    byte[] msgL = afterStr.getBytes("ksc5601");
                                    BandRequestQueue sdkManager = this.sdkManager;
                                    ResultHandler resultHandler = new ResultHandler(3);
                                    BandDevice device = (BandDevice) sdkManager.manager.notificationManager;
                                    device.getClass();
                                    BandLogger.logCommand("setScheduleText", 1);
                                    device.sendCommand((byte) 156, device.buildPacket((byte) 156, new Object[]{msgL}), new ValueCallback(device, new boolean[1], new int[1], new Object[1], resultHandler, 5), 3, 1000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        // Type 5 ignores the intent's extras and sends one fixed command with an
                        // empty argument.
                        case 5:
                            if (getSdkManager() != null) {
                                BandRequestQueue sdkManager = this.sdkManager;
                                ResultHandler resultHandler = new ResultHandler(0);
                                // Unlike the other types, this one goes through a fresh session
                                // from createSettingController instead of the notification manager.
                                BandSettingController controller = sdkManager.manager.createSettingController();
                                BandLogger.logStage();
                                try {
                                    controller.sendCommand((byte) 80, controller.buildPacket((byte) 80, new Object[1]), new ValueCallback(controller, new boolean[1], new int[1], new Object[1], resultHandler, 9), 3, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            break;



                        // Unknown types are removed and silently dropped.
                        default:
                            break;
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The intent is always appended first. With no saved band address, the whole queue is
     * discarded, active is cleared and the wake lock released. When the band is connected,
     * flushQueue runs now. Otherwise the intent waits in the list while a connect is attempted.
     */
    public final void queueNotification(Intent intent) {
        String address;
        pendingIntents.add(intent);
        address = BandPreferences.getAddress(context);
        boolean connectOp = false;
        if (address != null) {
            StringBuilder stringBuilder = new StringBuilder("!isBandConnected() = ");
            boolean connected = false;

            // This first connection check feeds only the log line below; the second check decides
            // what happens next.
            synchronized (this) {
                if (getSdkManager() != null) {
                    BandRequestQueue sdkManager = this.sdkManager;
                    if (sdkManager != null) {
                        if (sdkManager.isConnected()) {
                            connected = true;
                        }
                    }
                }
            }

            androidx.activity.OutlinedHelpers.r(stringBuilder, !connected, 4);

            synchronized (this) {
                if (getSdkManager() != null) {
                    BandRequestQueue sdkManager = this.sdkManager;
                    if (sdkManager != null) {
                        if (sdkManager.isConnected()) {
                            connectOp = true;
                        }
                    }
                }
            }

            if (!connectOp) {
                TBServiceManager serviceManager = this.serviceManager;
                ConnectionStateListener listener = connectionListener;
                // Removing before adding, under the service manager's lock, keeps the listener
                // registered exactly once however many intents arrive while disconnected.
                synchronized (serviceManager) {
                    serviceManager.removeCallback(listener);
                    serviceManager.callbacks.add(listener);
                }

                boolean scanning = false;
                StringBuilder stringBuilder2 = new StringBuilder("isScanning() = ");
                if (getSdkManager() != null) {
                    scanning = sdkManager.isScanning();
                }
                AppLog.log(stringBuilder2.append(scanning).append(", mConnectionState = ").append(connectionState).toString(), 4);

                if (getSdkManager() != null) {
                    scanning = sdkManager.isScanning();
                } else {
                    scanning = false;
                }
                // connectionState follows the band's events (ConnectionStateListener), so no
                // second connect starts while one is in progress.
                if (!scanning && connectionState == ConnectionState.DISCONNECTED) {
                    AppLog.log("isScan = false", 4);
                    if (getSdkManager() != null) {
                        // The address is read again just before connecting rather than reusing the
                        // earlier value.
                        address = BandPreferences.getAddress(context);

                        sdkManager.connect(address);
                    }
                }

            } else {
                flushQueue();
            }
        } else {
            pendingIntents.clear();
            BandNotifier.this.active = false;
            WakeLocks.release();
        }
    }

    /**
     * Does not queue directly: it ensures the managers exist, hands the intent to a new
     * BluetoothStateListener and starts the service check that listener observes.
     */
    public final void sendNotification(Intent intent) {
        AppLog.log("intent : " + intent + ", SDKManager : " + this.sdkManager, 4);
        initManagers();
        serviceManager.addListener(new BluetoothStateListener(this, intent));
        serviceManager.startServiceCheck();
    }

    /**
     * Returns the shared queue, running initManagers first if none is attached yet; after that
     * call the field is set from the singleton.
     */
    public final BandRequestQueue getSdkManager() {
        BandRequestQueue sdkManager;
        sdkManager = this.sdkManager;
        if (sdkManager == null) {
            initManagers();
            sdkManager = this.sdkManager;
        }

        return sdkManager;
    }

    /**
     * Can be called repeatedly. It attaches the process-wide BandRequestQueue, creating and
     * initializing it once under the class lock. It points the queue's notifier back at this
     * object and fetches the TBServiceManager singleton.
     */
    public final void initManagers() {
        AppLog.log(">>mSDKManager = " + this.sdkManager, 4);
        BandRequestQueue sdkManager = this.sdkManager;

        Context context = this.context;
        if (sdkManager == null) {
            BandRequestQueue queue;
            // shared request queue, created and initialized once
            synchronized (BandRequestQueue.class) {
                if (BandRequestQueue.instance == null) {
                    (BandRequestQueue.instance = new BandRequestQueue(context)).init();
                }
                queue = BandRequestQueue.instance;
            }

            this.sdkManager = queue;
            queue.notifier = this;
        }
        AppLog.log(">>mServiceManager = " + this.serviceManager, 4);

        if (this.serviceManager == null) {
            this.serviceManager = TBServiceManager.getInstance(context);
        }

        // The contains check keeps repeated calls from adding connectionListener to the band
        // manager twice.
        BandManager manager = this.sdkManager.manager;
        if (!((ArrayList) manager.listeners).contains(connectionListener)) {
            ((ArrayList) manager.listeners).add(connectionListener);
        }
    }

    /**
     * The message is passed to the contact lookup with the true flag. The returned display name,
     * not the raw message, is encoded as ksc5601 and sent through the queue with ResultHandler(1).
     */
    public final void sendText(String message) {
        String displayName = AppUtils.getContactDisplayName(context, message, true);

        try {
            byte[] msgL = displayName.getBytes("ksc5601");

            if (msgL != null)
                getSdkManager().send(msgL, new ResultHandler(1));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }
}
