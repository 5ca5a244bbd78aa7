/*
 * Builds an eleven-row list whose order is fixed by the ROW_* indices and ROW_TITLES. MenuAdapter
 * draws each row from those titles and from stored preferences, and onMenuItemClick dispatches
 * taps by the same indices. The band requests in onCreate go out only when a band is connected,
 * and their replies arrive through MenuActivityCallback, while the rows read preferences and are
 * redrawn in onResume. The notification row's switch is handed from the adapter to the activity,
 * which then runs the checks in onNotificationSwitchChanged and reports their outcome to
 * MenuActivityCallback 0.
 */
package com.alronor.mwb300.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.alronor.mwb300.BandSelectActivity;
import com.alronor.mwb300.PolicyActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.dialog.PermissionInfoActivity;
import com.alronor.mwb300.extreme.ExtremeHistoryActivity;

import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.band.support.MenuActivityCallback;
import app.band.support.MenuClickListener;
import app.band.support.NotiPermissionCallback;
import app.band.support.NotiSettingsClickListener;
import app.band.support.SettingViewHolder;
import app.ota.BandManager;
import app.ota.BandSettingController;
import app.ota.ValueCallback;
import app.task2.DialogManager;
import app.util2.AppUtils;

/**
 * The settings menu opened from the main screen. Each row opens a screen, shows a stored value
 * (registration date, band firmware version with an update badge, app version) or switches the
 * app's notifications. On opening it asks the band for its exercise state, firmware version and
 * registration date (MenuActivityCallback 3, 2, 1).
 */
public class MenuActivity extends BaseBandActivity {

    /** Manual page shown by UserManualActivity; its PDF link is downloaded from there. */
    public static final String USER_MANUAL_URL = "https://manual.example/MWB_300/user_manual.html";

    /**
     * Row positions: each is both the index into ROW_TITLES and the case used in onMenuItemClick
     * and getView. Inserting a row means shifting the constants, the title array and both switches
     * together.
     */
    public static final int ROW_PROFILE = 0, ROW_DETAIL = 1, ROW_CALENDAR = 2, ROW_NOTIFICATION = 3, ROW_HISTORY = 4,
            ROW_MANUAL = 5, ROW_POLICY = 6, ROW_BAND_CHANGE = 7, ROW_REGISTER_DATE = 8, ROW_FIRMWARE = 9, ROW_APP_VERSION = 10;
    /**
     * getCount returns this array's length, so eleven rows are shown, and its order must match the
     * ROW_* values above.
     */
    public static final int[] ROW_TITLES = {R.string.setting_profile, R.string.detail_setting_title, R.string.setting_alarm,
            R.string.setting_app_notification, R.string.setting_history, R.string.setting_manual, R.string.setting_policy,
            R.string.setting_band_change, R.string.setting_register_date, R.string.setting_firmware_version, R.string.setting_app_version};

    /** Taps on the app-version row; the tenth exports the database (MenuClickListener 1). */
    public int pausedState;
    public boolean exerciseMode;
    /** The band's firmware is older than the server's: the firmware row shows the update badge. */
    public boolean bandRegistered;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public BaseAdapter menuAdapter;
    /**
     * Only MenuAdapter.getView assigns this, when it builds the notification row, and it stays
     * null until then; onMenuItemClick toggles it directly.
     */
    public CompoundButton notificationSwitch;
    /**
     * Replaced with a new builder each time showLocationPermissionDialog runs.
     */
    public AlertDialog.Builder locationDialogBuilder;
    /**
     * One shared instance rather than one per click, so any state it keeps across taps on the
     * version row lasts as long as the activity.
     */
    public final MenuClickListener versionClickListener = new MenuClickListener(this, 1);

    /**
     * Both launchers must be registered while the activity is being created, which is why they are
     * field initialisers; their results go to NotiPermissionCallback 1 and 0.
     */
    public final ActivityResultLauncher<String> calendarSettingsLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new NotiPermissionCallback(this, 1));
    public final ActivityResultLauncher<Intent> bandConnectLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new NotiPermissionCallback(this, 0));

    @Override
    public final Object getContentView() {
        return R.layout.setting_menu_layout;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textView1)).setText(R.string.setting_title);
        findViewById(R.id.back_btn).setOnClickListener(new MenuClickListener(this, 0));
        ListView listView = (ListView) findViewById(R.id.menu_list);
        menuAdapter = new MenuAdapter(this);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemClick(position, view);
            }
        });
        // Without a connected band nothing is requested, and the rows show whatever the
        // preferences already hold.
        if (isBandConnected()) {
            bandConnection.requestExerciseStatus(new MenuActivityCallback(this, 3));
            bandConnection.service.getSdkManager().requestDeviceInfo(new MenuActivityCallback(this, 2));
            // Registration (warranty) date, command 0xB2; the reply is {year - 2000, month, day}.
            BandSettingController device = ((BandManager) bandConnection.service.getSdkManager().manager).createSettingController();
            // A failure to build or send the command is only printed, so the menu still opens; the
            // registration date just isn't refreshed.
            try {
                device.sendCommand((byte) -78, device.buildPacket((byte) -78, new Object[1]),
                        new ValueCallback(device, new boolean[1], new int[1], new Object[1], new MenuActivityCallback(this, 1), 0), 3, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws every row, so values changed on other screens, such as the calendar notification
        // title or the notification switch state, show on return.
        menuAdapter.notifyDataSetChanged();
    }

    public final void onMenuItemClick(int position, View view) {
        Context context = getApplicationContext();
        // ROW_REGISTER_DATE has no case and falls to default, so tapping it does nothing.
        switch (position) {
            case ROW_PROFILE:
                new MenuClickListener(this, 2).onClick(view);
                break;
            case ROW_DETAIL:
                startActivity(new Intent(context, DetailSettingActivity.class));
                break;
            case ROW_CALENDAR:
                startActivity(new Intent(context, CalendarNotificationActivity.class));
                break;
            case ROW_NOTIFICATION:
                // A tap anywhere on the notification row flips the switch by hand and then runs
                // the same check as a switch change. This relies on getView having drawn that row,
                // so that notificationSwitch is set.
                notificationSwitch.setChecked(!notificationSwitch.isChecked());
                onNotificationSwitchChanged(notificationSwitch);
                break;
            case ROW_HISTORY:
                startActivity(new Intent(context, ExtremeHistoryActivity.class));
                break;
            case ROW_MANUAL:
                startActivity(new Intent(context, UserManualActivity.class).putExtra("user_manual_url",
                        getSharedPreferences("band_preferences", MODE_PRIVATE).getString("user_manual_url", USER_MANUAL_URL)));
                break;
            case ROW_POLICY:
                startActivity(new Intent(context, PolicyActivity.class));
                break;
            case ROW_BAND_CHANGE:
                startActivity(new Intent(context, BandSelectActivity.class).putExtra("alronor.band.change", true));
                break;
            case ROW_FIRMWARE:
                // Server version check, then the update question, download and transfer to the band.
                DialogManager manager = DialogManager.getInstance(context);
                // The manager is a shared instance, so the activity and listener are set on it
                // before the check starts.
                manager.activity = this;
                manager.listener = new MenuActivityCallback(this, 3);
                checkFirmwareUpdate(null);
                break;
            case ROW_APP_VERSION:
                versionClickListener.onClick(view);
                break;
            default:
                break;
        }
    }

    /** The app's notifications are on when the user allowed them here and the system lets them show. */
    public final boolean isAppNotificationOn() {
        // The stored flag defaults to false, so a fresh install reads as off even when the system
        // allows notifications.
        return getSharedPreferences("band_preferences", MODE_PRIVATE).getBoolean("permission.notification.check", false)
                && ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    /**
     * Switch on: report to MenuActivityCallback 0 what is missing (0 nothing, 1 the runtime
     * permission, 3/4 notifications blocked in the settings). Switch off: the info screen that
     * offers to turn them off.
     */
    public void onNotificationSwitchChanged(CompoundButton button) {
        MenuActivityCallback callback = new MenuActivityCallback(this, 0);
        // The off path returns before any check, so the callback is not told.
        if (!button.isChecked()) {
            startActivity(new Intent(getApplicationContext(), PermissionInfoActivity.class));
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The order of checks matters: when the system already allows notifications, the
        // permission is not asked for at all, whatever the API level.
        if (manager.areNotificationsEnabled()) {
            callback.onResult(0, null);
        } else if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            callback.onResult(1, null);
        } else {
            // Example: on API 30 with notifications blocked the code is 4, and on API 25 it is 3.
            // On API 34 with the permission granted but the app blocked, the code is also 4.
            callback.onResult(Build.VERSION.SDK_INT >= 26 ? 4 : 3, null);
        }
    }

    /** Guide to the app's notification settings (codes 3 and 4 as in NotiSettingsClickListener). */
    public final void showLocationPermissionDialog(int code) {
        // Each call makes and shows a new dialog, and code is passed unchanged to the positive
        // button's listener.
        locationDialogBuilder = new AlertDialog.Builder(this);
        locationDialogBuilder.setMessage(R.string.setting_notification_permission_message);
        locationDialogBuilder.setPositiveButton(R.string.setting_go_settings, new NotiSettingsClickListener(this, code));
        locationDialogBuilder.setNegativeButton(R.string.dialog_cancel, null);
        locationDialogBuilder.show();
    }

    @Override
    public final void onBackPressed() {
        // A caller that started this screen for a result gets RESULT_OK on back, whatever changed
        // here.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /** The menu rows: title, an optional value, the update badge and the notification switch. */
    public static final class MenuAdapter extends BaseAdapter {
        public final MenuActivity activity;

        public MenuAdapter(MenuActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return ROW_TITLES.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is only the title string; values and the switch exist only in the row
            // views.
            return activity.getString(ROW_TITLES[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SettingViewHolder holder;
            // Recycled row views reuse their holder from the tag. Because a row view may come back
            // at any position, every part below is set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.menu_item, parent, false);
                holder = new SettingViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.menu_title);
                holder.summaryView = (TextView) convertView.findViewById(R.id.menu_summary);
                holder.valueView = (TextView) convertView.findViewById(R.id.menu_value);
                holder.switchView = (Switch) convertView.findViewById(R.id.menu_switch);
                convertView.setTag(holder);
            } else {
                holder = (SettingViewHolder) convertView.getTag();
            }
            Context context = activity.getApplicationContext();
            holder.titleView.setText(ROW_TITLES[position]);
            // Only four rows show a value. A null from the preferences becomes an empty string, so
            // a recycled row never keeps another row's text.
            String value = null;
            if (position == ROW_REGISTER_DATE) {
                value = context.getSharedPreferences("band_preferences", MODE_PRIVATE).getString("register.date", null);
            } else if (position == ROW_FIRMWARE) {
                value = BandPreferences.getBandFwVersion(context);
            } else if (position == ROW_APP_VERSION) {
                value = AppUtils.getAppVersionName(context);
            } else if (position == ROW_CALENDAR) {
                value = context.getSharedPreferences("band_preferences", MODE_PRIVATE).getString("key_calendar_noti_title", null);
            }
            holder.valueView.setText(value == null ? "" : value);
            // The update badge shows only on the firmware row and only while bandRegistered is
            // true.
            holder.summaryView.setVisibility(position == ROW_FIRMWARE && activity.bandRegistered ? View.VISIBLE : View.GONE);
            if (position == ROW_NOTIFICATION) {
                holder.switchView.setVisibility(View.VISIBLE);
                holder.switchView.setChecked(activity.isAppNotificationOn());
                // Each time the notification row is drawn, its switch becomes the activity's, so
                // onMenuItemClick works on the one drawn last.
                activity.notificationSwitch = holder.switchView;
            } else {
                holder.switchView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
