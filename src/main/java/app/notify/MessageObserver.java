/*
 * Forwards newly arrived messages to the band as notifications when a watched content URI changes,
 * with the path chosen by kind. For kind 3 it takes a numeric message id from the changed URI and
 * checks it against AppMain.messageIds to drop repeats and older ids. It then builds an Intent and
 * registers a DelayedStateHandler with BandNotifier's service manager, holding a wake lock while
 * doing so. For kind 4 it reads the newest row of the chat provider and, if its status is empty or
 * zero and the body passes TbNotificationService.isAllowedContent, sends the body and contact name
 * to the band. The target must be an AppMain for kind 3 and a TbNotificationService for kind 4, or
 * the casts throw ClassCastException.
 */
package app.notify;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import app.band.WakeLocks;
import com.alronor.mwb300.AppMain;
import com.alronor.mwb300.R;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.service.TbNotificationService;

import app.band.BandNotifier;
import app.band.DelayedStateHandler;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.util2.AppUtils;
import app.sms.SmsUtil;

import java.util.Iterator;

public final class MessageObserver extends ContentObserver {
    /**
     * Cast in onChange to AppMain or TbNotificationService depending on kind, so its runtime type
     * must match the kind passed to the constructor.
     */
    public final Object target;

    /**
     * Selects the branch of onChange; any value other than 3 or 4 only runs the base
     * ContentObserver callback.
     */
    public final int kind;

    /**
     * Kinds 3 and 4 are created here, and callbacks run on the given handler.
     */
    public MessageObserver(final Object target, final Handler handler, int kind) {
        super(handler);
        this.kind = kind;
        /*
         kind :
         3 , AppMain
         4 , TbNotificationService
         */
        this.target = target;
    }

    @Override
    public final void onChange(boolean z, Uri uri) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 3: {
                super.onChange(z, uri);
                AppLog.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>", 4);
                // Three gates must all pass: the "sms_alarm_key" switch is on, the SMS permission
                // is granted and a user profile is stored; if any fails, the change is dropped
                // without a log.
                if (BandPreferences.getSwitchSetting(((AppMain) target).getApplicationContext(), "sms_alarm_key")
                        && SmsUtil.isPermissionGranted(((AppMain) target).getApplicationContext()) && BandPreferences.getUserProfileItem(((AppMain) target).getApplicationContext()) != null) {
                    // With Bluetooth off nothing is sent, and the id is not recorded, so a later
                    // change for the same id can still notify.
                    if (AppUtils.isBluetoothEnabled(((AppMain) target).getApplicationContext())) {
                        AppLog.i("uri  " + uri + ", uri.getPath() = " + uri.getPath(), 2);
                        // For an inbox path the id is the text after "/inbox/", e.g. "/inbox/42"
                        // splits into "" and "42", giving 42; a non-numeric tail makes
                        // Integer.parseInt throw, and nothing here catches it.
                        if (uri.getPath().contains("/inbox/")) {
                            String[] splitChars = uri.getPath().split("/inbox/");
                            AppLog.i("mms id  = " + splitChars[1], 4);
                            int currId = Integer.parseInt(splitChars[1]);
                            int savedId = -1;
                            // messageIds acts as the history of accepted ids, its last element
                            // being the newest; an id already in the list or not above that last
                            // one is ignored, e.g. last 41 with currId 42 goes on, currId 40
                            // returns.
                            if (((AppMain) target).messageIds.size() > 0) {
                                savedId = ((AppMain) target).messageIds.get(((AppMain) target).messageIds.size() - 1);
                                AppLog.i("savedId = " + savedId + ", currId = " + currId, 4);
                                if (((AppMain) target).messageIds.contains(currId) || savedId >= currId) {
                                    return;
                                }
                                ((AppMain) target).messageIds.add(currId);
                            } else {
                                // First id seen: only remember it, no notification
                                ((AppMain) target).messageIds.add(currId);
                                // The very first id only seeds the history so later changes have
                                // something to compare against; it never triggers a notification
                                // itself.
                                return;
                            }
                            AppLog.i("============================== SHOOT =================================", 4);
                            Context context = ((AppMain) target).getApplicationContext();
                            // The wake lock is taken before the notifier is set up and released
                            // once startServiceCheck has returned.
                            WakeLocks.acquire(context, false);
                            Intent intent = new Intent(context, TBService.class);
                            intent.setAction("com.alronor.pwb200.ACTION_BAND_NOTI");
                            intent.putExtra("com.alronor.pwb200.extra.band_noti", 7);
                            intent.putExtra("com.alronor.pwb200.extra.mms.receive.time", System.currentTimeMillis());
                            intent.putExtra("currId", currId);
                            intent.putExtra("delay.time", 100);

                            int mode = AppMain.mode;
                            BandNotifier notifier = BandNotifier.getInstance(context);
                            AppLog.i("intent : " + intent + ", SDKManager : " + notifier.sdkManager, 4);
                            // initManagers runs before serviceManager is touched, so the manager
                            // is set up before the listener is added.
                            notifier.initManagers();
                            // The receive time and id are read back from the Intent just built, so
                            // the handler gets the same id that was stored as an extra.
                            long receiveTime = intent.getLongExtra("com.alronor.pwb200.extra.mms.receive.time", 0L);
                            int extraId = intent.getIntExtra("currId", 0);
                            AppLog.i("::::::::::::::::::::::::::::currId : " + extraId, 4);
                            AppLog.i(":::::: EXTRA_BAND_NOTI_MMS_RECEIVE_TIME Time : " + receiveTime, 4);
                            // The listener is added before startServiceCheck, so it is already
                            // registered when the check starts.
                            notifier.serviceManager.addListener(new DelayedStateHandler(notifier, intent, extraId));
                            notifier.serviceManager.startServiceCheck();
                            context.getApplicationContext();
                            WakeLocks.release();
                        } else if (uri.getPath().split("/").length >= 3) {
                            // Paths containing "/part" return before any id is parsed or recorded.
                            if (uri.getPath().contains("/part")) {
                                return;
                            }
                            String[] splitChars = uri.getPath().split("/");
                            int currId = Integer.parseInt(splitChars[splitChars.length - 1]);
                            int savedId = -1;
                            if (((AppMain) target).messageIds.size() > 0) {
                                savedId = ((AppMain) target).messageIds.get(((AppMain) target).messageIds.size() - 1);
                                AppLog.i("savedId = " + savedId + ", currId = " + currId, 4);
                                if (((AppMain) target).messageIds.contains(currId) || savedId >= currId) {
                                    return;
                                }
                                ((AppMain) target).messageIds.add(currId);
                            } else {
                                // First id seen: only remember it, no notification
                                ((AppMain) target).messageIds.add(currId);
                                return;
                            }
                            // From here the dispatch is the same as in the inbox branch, with the
                            // id taken from the last path segment.
                            AppLog.i("============================== SHOOT =================================", 4);
                            Context context = ((AppMain) target).getApplicationContext();
                            WakeLocks.acquire(context, false);
                            Intent intent = new Intent(context, TBService.class);
                            intent.setAction("com.alronor.pwb200.ACTION_BAND_NOTI");
                            intent.putExtra("com.alronor.pwb200.extra.band_noti", 7);
                            intent.putExtra("com.alronor.pwb200.extra.mms.receive.time", System.currentTimeMillis());
                            intent.putExtra("currId", currId);
                            intent.putExtra("delay.time", 100);

                            int mode = AppMain.mode;
                            BandNotifier notifier = BandNotifier.getInstance(context);
                            AppLog.i("intent : " + intent + ", SDKManager : " + notifier.sdkManager, 4);
                            notifier.initManagers();
                            long receiveTime = intent.getLongExtra("com.alronor.pwb200.extra.mms.receive.time", 0L);
                            int extraId = intent.getIntExtra("currId", 0);
                            AppLog.i("::::::::::::::::::::::::::::currId : " + extraId, 4);
                            AppLog.i(":::::: EXTRA_BAND_NOTI_MMS_RECEIVE_TIME Time : " + receiveTime, 4);
                            notifier.serviceManager.addListener(new DelayedStateHandler(notifier, intent, extraId));
                            notifier.serviceManager.startServiceCheck();
                            context.getApplicationContext();
                            WakeLocks.release();
                        }
                    } else AppLog.i("Bluetooth Adapter is disabled...", 4);
                }
                return;
            }
            case 4: {
                super.onChange(z, uri);
                if (SmsUtil.isPermissionGranted(((TbNotificationService) target).getApplicationContext())) {
                    // An empty stored band uuid only logs and stops.
                    if (TextUtils.isEmpty(BandPreferences.getBandUuid(((TbNotificationService) target).getApplicationContext())))
                        AppLog.i("Band uuid is null....", 4);
                    else {
                        Cursor cursor = null;
                        try {
                            if (BandPreferences.getSwitchSetting(((TbNotificationService) target).getApplicationContext(), "sms_alarm_key")) {
                                // Rows are sorted by date descending, so moveToFirst lands on the
                                // most recent message; a null or empty cursor sends nothing.
                                cursor = ((TbNotificationService) target).getContentResolver().query(
                                        Uri.parse("content://im/chat"), null, null, null, "date DESC");
                                if (cursor != null && cursor.moveToFirst()) {
                                    String from = cursor.getString(cursor.getColumnIndex("address"));
                                    String msg = cursor.getString(cursor.getColumnIndex("body"));
                                    String msgId = cursor.getString(cursor.getColumnIndex("_id"));
                                    String status = cursor.getString(cursor.getColumnIndex("status"));
                                    // Logs every column of that newest row by name and value.
                                    for (int i = 0; i < cursor.getColumnNames().length; i++) {
                                        int idx = cursor.getColumnIndex(cursor.getColumnNames()[i]);
                                        AppLog.i("=================" + cursor.getColumnNames()[i] + ": " + cursor.getString(idx), 4);
                                    }
                                    // Only rows whose status is empty or parses to 0 are sent; a
                                    // non-numeric status throws NumberFormatException, which the
                                    // catch below prints and swallows.
                                    if (TextUtils.isEmpty(status) || Integer.parseInt(status) == 0) {
                                        AppLog.i("::::::id = " + msgId + ", status = " + status, 4);
                                        // An empty address is replaced by the unknown_phone_number
                                        // string resource before the contact lookup.
                                        if (TextUtils.isEmpty(from))
                                            from = ((TbNotificationService) target).getString(R.string.unknown_phone_number);
                                        AppLog.i("Sender: " + from, 4);
                                        AppLog.i("body : " + msg, 4);

                                        // The cursor is closed as soon as its values are read; the
                                        // finally block checks isClosed, so it is not closed
                                        // twice.
                                        cursor.close();
                                        if (TbNotificationService.isAllowedContent((TbNotificationService) target, ((TbNotificationService) target).getApplicationContext(), msg)) {
                                            // The sender address is turned into a contact display
                                            // name before sending.
                                            String name = AppUtils.getContactDisplayName(((TbNotificationService) target).getApplicationContext(), from, false);
                                            ((TbNotificationService) target).sendBandNotification(((TbNotificationService) target).getApplicationContext(), 2, msg, name);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from the query, the column reads or the send is
                            // printed and dropped, so the observer stays registered.
                            e.printStackTrace();
                        } finally {
                            if (cursor != null && !cursor.isClosed()) cursor.close();
                        }
                        return;
                    }
                }
                return;
            }
            // Kinds other than 3 and 4 do nothing beyond the base callback.
            default:
                super.onChange(z, uri);
                return;
        }
    }
}
