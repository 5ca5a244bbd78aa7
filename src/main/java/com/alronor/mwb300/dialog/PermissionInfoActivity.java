/*
 * Shows a title-less, dialog-style screen and handles taps on its buttons. getContentView inflates
 * the layout and checks that every required view under the bottom include exists. It wraps those
 * views in a binding and returns the binding's root. After super.onCreate, onCreate reads the
 * binding, labels the cancel and confirm texts, and attaches a PermissionClickListener with
 * indices 0 to 3 to four views. The binding is cleared in onDestroy; handleButtonClick uses the
 * clicked view's id to choose between resetting a notification flag, opening the system settings
 * page, or just closing.
 */
package com.alronor.mwb300.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.PermissionDialogBottomBinding;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.MergedCallbacks;

import com.alronor.mwb300.R;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.download.DownloadRunner;
import app.dialog.PermissionClickListener;
import app.util2.AppUtils;

public class PermissionInfoActivity extends BaseBandActivity {
    /**
     * Assigned only in getContentView and set to null in onDestroy. The field reads in onCreate
     * throw NullPointerException if it is still null when they run.
     */
    public MergedCallbacks binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because Android requires window features to be requested
        // before content is added to the window, and the base class may add content in its
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppLog.trace("");

        ((TextView) ((PermissionDialogBottomBinding) this.binding.d).c).setText(getString(R.string.cancel));
        ((TextView) ((PermissionDialogBottomBinding) this.binding.d).d).setText(getString(R.string.dialog_confirm));

        ((LinearLayout) ((PermissionDialogBottomBinding) this.binding.d).h).setOnClickListener( new PermissionClickListener( this, 0 ));
        ((LinearLayout) ((PermissionDialogBottomBinding) this.binding.d).e).setOnClickListener( new PermissionClickListener( this, 1 ));

        ((TextView) ((PermissionDialogBottomBinding) this.binding.d).f).setOnClickListener( new PermissionClickListener( this, 2 ));
        ((LinearLayout) ((PermissionDialogBottomBinding) this.binding.d).g).setOnClickListener( new PermissionClickListener( this, 3 ));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the activity's reference to the inflated views, so the destroyed screen's view
        // tree is no longer held through this field.
        this.binding = null;
    }

    @Override
    public final Object getContentView() {
        // Inflated without a parent (null, false). The root must be a LinearLayout, because it is
        // cast to one when the binding is built.
        View rootView = this.getLayoutInflater().inflate(R.layout.permission_dialog_activity, null, false);

        // A missing include fails at once with a NullPointerException that names bottom_include.
        // Every later lookup searches inside the include, not the root.
        View bottomIncludeView = AppUtils.findChildViewById(rootView, R.id.bottom_include);
        if (bottomIncludeView == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.bottom_include);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Each failed lookup leaves the id of the missing view in bottom_container_id
        int bottom_container_id = R.id.bottom_container;
        // The nested checks run in this order: container, cancel, confirm, next, deactive text,
        // deactive container, previous. The first missing view ends the chain. For example, if
        // cancel_btn is found but confirm_btn is not, confirm_btn_id keeps R.id.confirm_btn, is
        // copied into cancel_btn_id and then into bottom_container_id, and the exception names
        // confirm_btn.
        LinearLayout bottomContainerView = (LinearLayout) AppUtils.findChildViewById(bottomIncludeView, R.id.bottom_container);
        if (bottomContainerView != null) {
            int cancel_btn_id = R.id.cancel_btn;
            TextView cancelBtnView = (TextView) AppUtils.findChildViewById(bottomIncludeView, R.id.cancel_btn);
            if (cancelBtnView != null) {
                int confirm_btn_id = R.id.confirm_btn;
                TextView confirmBtnView = (TextView) AppUtils.findChildViewById(bottomIncludeView, R.id.confirm_btn);
                if (confirmBtnView != null) {
                    int next_btn_id = R.id.next_btn;
                    LinearLayout nextBtnView = (LinearLayout) AppUtils.findChildViewById(bottomIncludeView, R.id.next_btn);
                    if (nextBtnView != null) {
                        int permission_dialog_deactive_id = R.id.permission_dialog_deactive;
                        TextView permissionDlgDeactveView = (TextView) AppUtils.findChildViewById(bottomIncludeView, R.id.permission_dialog_deactive);
                        if (permissionDlgDeactveView != null) {
                            int permission_dialog_deactive_container_id = R.id.permission_dialog_deactive_container;
                            LinearLayout permissionDlgDeActiveContainerView = (LinearLayout) AppUtils.findChildViewById(bottomIncludeView, R.id.permission_dialog_deactive_container);
                            if ( permissionDlgDeActiveContainerView != null) {
                                int prev_btn_id = R.id.prev_btn;
                                LinearLayout prev_btn_view = (LinearLayout) AppUtils.findChildViewById(bottomIncludeView, R.id.prev_btn);
                                if ( prev_btn_view != null) {
                                    // Reached only when all seven lookups succeed. The include
                                    // itself is cast to LinearLayout, so it must be one.
                                    PermissionDialogBottomBinding bottomBinding = new PermissionDialogBottomBinding((LinearLayout) bottomIncludeView, bottomContainerView, cancelBtnView, confirmBtnView, nextBtnView, permissionDlgDeactveView, permissionDlgDeActiveContainerView, prev_btn_view);
                                    this.binding = new MergedCallbacks(1, (LinearLayout) rootView, bottomBinding);
                                    return this.binding.c;
                                }
                                permission_dialog_deactive_container_id = prev_btn_id;
                            }
                            permission_dialog_deactive_id = permission_dialog_deactive_container_id;
                        }
                        next_btn_id = permission_dialog_deactive_id;
                    }
                    confirm_btn_id = next_btn_id;
                }
                cancel_btn_id = confirm_btn_id;
            }
            bottom_container_id = cancel_btn_id;
        }

        // Reached on any failed lookup below the include. The resource name is resolved through
        // the include's resources.
        String resourceName = bottomIncludeView.getResources().getResourceName(bottom_container_id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Every click ends by closing the activity. prev_btn does nothing else. The two deactivate ids
     * clear the notification-permission-checked flag and start DownloadRunner with the application
     * context. Any other id, including cancel, confirm and next, opens the system app-details
     * settings page.
     */
    public static void handleButtonClick(PermissionInfoActivity activity, View view) {
        AppLog.log("", 4);

        int id = view.getId();
        if (id != R.id.prev_btn) {
            if (id == R.id.permission_dialog_deactive || id == R.id.permission_dialog_deactive_container) {
                BandPreferences.setNotificationPermissionChecked( activity.getApplicationContext(), false );
                DownloadRunner.start( activity.getApplicationContext() );
            } else {
                activity.getApplicationContext();
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                // The package: URI selects this app's own entry in the app-details settings
                // screen.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        }

        // Runs on every path, after any settings activity has been started.
        activity.finish();
    }
}
