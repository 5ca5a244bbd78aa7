/*
 * Shows the splash logo, then hands control to splashHandler. onCreate sets permissionList to 1,
 * stops if the permission check failed, runs a one-time preference reset, and sends message 0
 * after one second. onDestroy withdraws that message unless storagePermissionDeniedOnResume is
 * set.
 */
package com.alronor.mwb300;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.input.CallbackDispatcher;

import messaging.TargetHandler;

public class IntroActivity extends BaseBandActivity {
    public static final int INITIAL_STATE = 0;
    public final TargetHandler splashHandler = new TargetHandler(this, Looper.myLooper(), 7);
    public final ActivityResultLauncher permissionLauncher3 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(2, this));

    @Override
    public final Object getContentView() {
        return R.layout.intro_logo;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.storagePermissionDeniedOnResume) {
            return;
        }
        // Drops a pending message 0 so it does not reach the handler after the activity is gone;
        // this is skipped when storagePermissionDeniedOnResume is true.
        this.splashHandler.removeMessages(0);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        requestWindowFeature(1);
        this.permissionList = 1;
        super.onCreate(bundle);
        // permissionCheckResult is read right after super.onCreate; when it is false the activity
        // finishes and no splash message is sent.
        if (!this.permissionCheckResult) {
            finish();
            return;
        }
        Context applicationContext = getApplicationContext();
        // Reset the first-launch flag once per install of this app type
        if (applicationContext != null
                ? !applicationContext.getSharedPreferences("band_preferences", 0)
                .getBoolean("key.validate.check.app.type", false) : true) {
            // A null context still enters this block, but the marker write below is then skipped,
            // so the block runs again on the next launch.
            BandPreferences.setSwitchSetting(getApplicationContext(), "app_first_key", false);
            Context applicationContext1 = getApplicationContext();
            if (applicationContext1 != null) {
                SharedPreferences.Editor editor = applicationContext1.getSharedPreferences("band_preferences", 0).edit();
                editor.putBoolean("key.validate.check.app.type", true);
                // commit writes synchronously, so the marker is stored before the splash message
                // is scheduled.
                editor.commit();
            }
        }
        // Message 0 is delivered to splashHandler after 1000 ms unless onDestroy removes it first.
        this.splashHandler.sendEmptyMessageDelayed(0, 1000L);
    }
}
