/*
 * Builds the list of apps the user can launch for the notification setting dialog, then shows that
 * dialog. The list is built off the main thread. onPreExecute creates the item list, reads the
 * saved package list and shows a loading view. doInBackground fills and sorts the items from the
 * installed packages. onPostExecute removes the loading view and hands both lists to a new dialog.
 * The two lists are fields because all three callbacks share them, in that order, across threads.
 */
package app.band.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.NotiSettingItem;
import com.alronor.mwb300.setting.DetailSettingActivity;

import app.dialog.NotificationSettingDialog;
import app.band.prefs.BandPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sorting.ComparatorByName;

public final class AppListTask extends AsyncTask<Void, Void, Void> {

    public final Context context;
    public final DetailSettingActivity activity;
    /**
     * Holds NotiSettingItem entries and is filled only in doInBackground.
     */
    public ArrayList items;
    /**
     * Packages saved as enabled. It may be null or empty, and it is passed to the dialog as the
     * same list object, not a copy.
     */
    public ArrayList enabledPackages;

    public AppListTask(DetailSettingActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        items = new ArrayList();
        // Read before the background step so that every item can be marked from it.
        enabledPackages = BandPreferences.getNotificationAlarmList(context.getApplicationContext());
        // The "NotiApp" tag must match the one removed in onPostExecute, or the loading view stays
        // on screen.
        activity.showLoadingWithoutText("NotiApp");
    }// end of onPreExecute method

    @Override
    public Void doInBackground(Void... voids) {
        // 디바이스에 성치된 어플리케이션 목록을 가져온다.
        Context appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        Context context = this.context;
        PackageManager pkgManager = context.getPackageManager();

        int flag = PackageManager.GET_PERMISSIONS;
        List<PackageInfo> packages = pkgManager.getInstalledPackages(flag);
        boolean isSystemPackage;

        Intent launchIntent;
        for (PackageInfo info : packages) {
            // 시스템에 설치된 어플리케이션은 제외하고 어플리케이션 목록 추가.
            isSystemPackage = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            launchIntent = pm.getLaunchIntentForPackage(info.packageName);
            // A package is kept only if it is not a system app, has a launcher entry, and its name
            // contains none of four fixed substrings.
            if(!isSystemPackage
                && launchIntent != null
                && !info.packageName.contains("alronor")
                && !info.packageName.contains("biz.custom")
                && !info.packageName.contains("com.conoz.uband")
                && !info.packageName.contains("tomato.temperature")) {
                boolean isLocked = false;
                // With a null or empty saved list, every item starts unmarked.
                if(enabledPackages != null && enabledPackages.size() > 0) {
                    isLocked = enabledPackages.contains(info.packageName);
                }
                items.add(new NotiSettingItem(info.packageName, info.applicationInfo.loadIcon(pm),
                    info.applicationInfo.loadLabel(pm).toString(), isLocked));
            }
        }

        // A list of one item or none is not sorted and keeps the order in which the package
        // manager returned it.
        if(items.size() > 1) {
            Collections.sort(items, new ComparatorByName(8, this));
        }

        return null;
    }// end of doInBackground method

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        activity.removeLoadingItem("NotiApp");
        FragmentManager fm = activity.getSupportFragmentManager();
        String title = activity.getString(R.string.detail_notification_title);
        NotificationSettingDialog dialog = new NotificationSettingDialog();
        // Stored in the static field before it is added, so other code can reach this dialog
        // instance.
        NotificationSettingDialog.instance = dialog;
        dialog.settingHelper = activity.resultCallback;
        dialog.dialogTitle = title;
        dialog.selectedItems = enabledPackages;
        dialog.items = items;
        // commitAllowingStateLoss adds the dialog even after the activity has saved its state, at
        // the cost of losing that change on restore.
        fm.beginTransaction().add(NotificationSettingDialog.instance, "NotificationSettingDialog").commitAllowingStateLoss();
    }// end of onPostExecute method
    
}
