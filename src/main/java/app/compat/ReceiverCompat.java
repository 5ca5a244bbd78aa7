/*
 * Static wrappers over Context for receiver registration and foreground service start;
 * registration adjusts the permission and flags before delegating.
 */
package app.compat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import util.PermissionUtils;

public abstract class ReceiverCompat {
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        // A not-exported request without a permission gets PermissionUtils' receiver permission
        // and no flags; otherwise only RECEIVER_VISIBLE_TO_INSTANT_APPS survives the mask, so
        // RECEIVER_NOT_EXPORTED together with a permission reaches Context as 0.
        if ((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && broadcastPermission == null) {
            return context.registerReceiver(receiver, filter, PermissionUtils.getReceiverPermission(context), scheduler);
        } else {
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
        }
    }

    public static ComponentName startForegroundService(Context context, Intent service) {
        return context.startForegroundService(service);
    }
}
