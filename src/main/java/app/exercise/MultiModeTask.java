/*
 * Runs one of several unrelated background jobs chosen by type, with target cast to the class that
 * job expects. Type 0 writes an exercise route file for an ExerciseModeFragment, and type 1 starts
 * a location search for an AltitudeTracker. Type 2 sends a band request through a TBService, type
 * 4 or any other unlisted value does so through a BandNotifier, and type 3 lists calendar apps for
 * a CalendarNotificationActivity. doInBackground handles type 1 itself and sends the rest to
 * runBackground. onPostExecute passes every type except 1 to finishTask, which does the
 * main-thread follow-up for types 0 and 3.
 */
package app.exercise;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import altitude.AltitudeTracker;
import app.band.BandNotifier;
import app.band.DataSyncCallback;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import sorting.ComparatorByName;
import app.database.UrbanDbUtil;
import com.google.gson.Gson;
import model.HourItem;
import model.PedoRecord;
import app.sync.SyncHandler;
import app.util2.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alronor.mwb300.item.CalendarItems;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.setting.CalendarNotificationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Declared as a raw AsyncTask so type 1 can receive Double[] params while the other types take
 * none. A target of the wrong class for its type fails with ClassCastException.
 */
public final class MultiModeTask extends AsyncTask {

    /**
     * Selects the branch in every method. It is public and mutable, so it must match target before
     * execute.
     */
    public int type;
    public final Object target;

    public MultiModeTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public MultiModeTask(TBService target){
        this(2, target);
    }

    /**
     * Type 4 has no case of its own in runBackground or finishTask and goes through their default
     * branches.
     */
    public MultiModeTask(BandNotifier target){
        this(4, target);
    }

    public final void runBackground() {
        switch (type) {
            case 0: {
                // writes the recorded route as JSON into the screenshot file
                ExerciseMapFragment mapFragment = ((ExerciseModeFragment)target).mapFragment;
                File _file = ((ExerciseModeFragment)target).screenshotFile;

                Gson jsonBuilder = new Gson();
                String gpsInfo = "";
                // The route is fetched again for serialising. With zero or one point, gpsInfo
                // stays empty and no file is written.
                int gpsCount = UrbanDbUtil.getLatLngList(mapFragment.getActivity(), mapFragment.exerciseType).size();
                if (gpsCount > 1)
                {
                    gpsInfo = jsonBuilder.toJson(UrbanDbUtil.getLatLngList(mapFragment.getActivity(), mapFragment.exerciseType));
                }

                if (!TextUtils.isEmpty(gpsInfo))
                {
                    FileOutputStream os = null;
                    try {
                        os = new FileOutputStream(_file.getAbsolutePath());
                        os.write(gpsInfo.getBytes());
                        os.flush();
                        os.close();

                    } catch (Exception e) {
                        AppLog.log(e.getMessage(), 1);
                    } finally {
                        // Closing a FileOutputStream that is already closed has no effect, so this
                        // second close only matters when write or flush threw.
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                return;
            }

            case 2 : {
                TBService service = (TBService) target;
                // The request receives a handler built with code 28 and this task.
                SyncHandler syncHandler = new SyncHandler(28, this);
                if (service.getSdkManager() != null) {
                    service.sdkManager.sendRequest(syncHandler);
                }
                return;
            }

            case 3 : {
                CalendarNotificationActivity target2 = (CalendarNotificationActivity) target;
                // The activity's list is created on first use and cleared afterwards, so repeated
                // runs do not pile up entries.
                if (target2.items == null)
                    target2.items = new ArrayList();
                else
                    target2.items.clear();
                PackageManager pm = target2.getApplicationContext().getPackageManager();
                for (PackageInfo packageitem : target2.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
                    // Keeps only packages that have a launch intent and whose package name
                    // contains calendar. Each one is added with the flags false and true.
                    if (pm.getLaunchIntentForPackage(packageitem.packageName) != null) {
                        if (packageitem.packageName.contains("calendar")) {
                            CalendarItems e = new CalendarItems(packageitem.applicationInfo.loadIcon(pm),
                                    packageitem.applicationInfo.loadLabel(pm).toString(), packageitem.packageName, false, true);
                            target2.items.add(e);
                        }
                    }
                }

                return;
            }

            default: {
                BandNotifier target1 = (BandNotifier) target;
                DataSyncCallback messageHandler = new DataSyncCallback(1, this);
                if (target1.getSdkManager() != null) {
                    target1.sdkManager.sendRequest(messageHandler);
                }

                return;
            }
        }
    }

    // drops entries whose hour lies outside 0..23
    public final List removeInvalidHours(List hours) {
        // Both branches are identical, so type does not change the result. The list passed in is
        // changed in place and returned. After each removal i steps back so the element shifted
        // into slot i is also tested. For example, hours 5, 24, 30, 7 leave 5, 7.
        switch (type) {
            case 2 : {
                for (int i = 0; i < hours.size(); i++) {
                    int hour = ((HourItem) hours.get(i)).hour;
                    if (hour < 0 || hour > 23) {
                        hours.remove(i);
                        i--;
                    }
                }
                return hours;
            }

            default : {
                for (int i = 0; i < hours.size(); i++) {
                    int hour = ((HourItem) hours.get(i)).hour;
                    if (hour < 0 || hour > 23) {
                        hours.remove(i);
                        i--;
                    }
                }
                return hours;
            }
        }
    }

    // drops entries whose hour lies outside 0..23
    public final List removeInvalidHourEntries(List list) {
        // Same in-place removal as removeInvalidHours, applied to the hour of each PedoRecord.
        switch (type) {
            case 2 : {
                for (int i = 0; i < list.size(); i++) {
                    int hour = ((PedoRecord) list.get(i)).hour;
                    if (hour < 0 || hour > 23) {
                        list.remove(i);
                        i--;
                    }
                }
                return list;
            }

            default : {
                for (int i = 0; i < list.size(); i++) {
                    int hour = ((PedoRecord) list.get(i)).hour;
                    if (hour < 0 || hour > 23) {
                        list.remove(i);
                        i--;
                    }
                }
                return list;
            }
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (type) {

            case 1 : {
                // params must be a Double[] with latitude at index 0 and longitude at index 1. Any
                // other array type fails this cast.
                Double[] coordinates = (Double[]) params;
                Double lat = coordinates[0];
                Double lng = coordinates[1];
                String language = Locale.getDefault().getLanguage();
                AppLog.log("language : " + language, 4);
                Location location = new Location("Current Location");
                location.setLatitude(lat);
                location.setLongitude(lng);
                // If starting the search throws, the tracker's current item goes straight to
                // updateAltitude instead.
                try {
                    AppUtils.requestLocationSearch(((AltitudeTracker) target).context, location, language, new SyncHandler(26, this));
                } catch(Exception e) {
                    ((AltitudeTracker) target).updateAltitude(((AltitudeTracker) target).item);
                }
                return null;
            }

            default : {
                runBackground();
                return null;
            }

        }
    }

    public final void finishTask(Void res) {
        switch (type) {
            case 0 : {
                super.onPostExecute(res);
                ExerciseModeFragment target1 = (ExerciseModeFragment) target;
                ExerciseModeFragment.sendMessageToActivity(target1, "onExerciseSyncRequest");
                // Only while the pending mode is 1 or 3 in exercise mode 3 with the
                // firmware-update flag set. The broadcast then reports isSyncing true and resets
                // pendingMode to -1.
                if ((target1.pendingMode == 1 || target1.pendingMode == 3) && target1.exerciseMode == 3) {
                    if (BandPreferences.needsFirmwareUpdate(target1.getActivity())) {
                        Intent _intent = new Intent("doStopExrBikeResult");
                        _intent.putExtra("isSyncing", true);
                        LocalBroadcastManager.getInstance(target1.getActivity()).sendBroadcast(_intent);
                        target1.pendingMode = -1;
                    }
                }

                break;
            }

            case 2 : {
                super.onPostExecute(res);
                break;
            }

            case 3 : {
                super.onPostExecute(res);
                CalendarNotificationActivity target2 = (CalendarNotificationActivity) target;
                if (target2.items != null)
                {
                    ArrayList<CalendarItems> temps = new ArrayList();
                    for (int i = 0; i < target2.items.size(); i++)
                    {
                        // Filters on calendar again and re-sorts after each addition, so temps is
                        // in ComparatorByName order when the loop ends.
                        if (((CalendarItems) target2.items.get(i)).getPackagename().contains("calendar"))
                        {
                            temps.add((CalendarItems) target2.items.get(i));
                            Collections.sort(temps, new ComparatorByName(7, target2));
                        }
                    }
                    String pkgNameDefault = BandPreferences.getCalendarNotiPackage(target2.getApplicationContext());
                    // With no saved calendar package, the first app in sorted order is checked and
                    // saved as the default.
                    if (pkgNameDefault == null && temps.size() > 0) {
                        temps.get(0).setIsChecked(true);
                        BandPreferences.setCalendarNotiPackage(target2.getApplicationContext(), temps.get(0).getPackagename());
                    }
                    RecordAdapter adapter = target2.adapter;
                    adapter.items = temps;
                    adapter.notifyDataSetChanged();

                    // Marks as checked only the entry whose package matches the saved one (case
                    // ignored), then applies the saved switch state to the button and to every
                    // item.
                    if (target2.adapter.isEmpty() != true)
                    {
                        String pkgName = BandPreferences.getCalendarNotiPackage(target2.getApplicationContext());
                        boolean swChecked = BandPreferences.getSwitchSetting(target2.getApplicationContext(), "key_calendar_noti_check");
                        if (pkgName != null) {
                            for (int i = 0; i < target2.adapter.getCount(); i++) {
                                if (((CalendarItems) ((List) target2.adapter.items).get(i)).getPackagename().equalsIgnoreCase(pkgName)) {
                                    ((CalendarItems) ((List) target2.adapter.items).get(i)).setIsChecked(true);
                                } else {
                                    ((CalendarItems) ((List) target2.adapter.items).get(i)).setIsChecked(false);
                                }
                            }
                        }
                        target2.switchButton.setChecked(swChecked);
                        target2.setAllItemsChecked(target2.switchButton.isChecked());
                    }
                    // Removes the NotiCalendar loading indicator shown in onPreExecute. This
                    // happens only when the items list is not null.
                    target2.removeLoadingItem("NotiCalendar");
                }
                break;
            }

            default: {
                super.onPostExecute(res);
                break;
            }
        }
    }

    @Override
    public final void onPostExecute(Object res) {
        switch (type) {
            case 1 : {
                // The result from doInBackground is null, so this cast never fails.
                super.onPostExecute((Float) res);
                break;
            }

            default: {
                finishTask((Void) res);
                break;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        switch (type) {
            case 2 : {
                super.onPreExecute();
                break;
            }

            // Shows the NotiCalendar loading indicator that finishTask removes.
            case 3 : {
                super.onPreExecute();
                ((CalendarNotificationActivity) target).showLoadingWithoutText("NotiCalendar");
                break;
            }

            case 4 : {
                super.onPreExecute();
                break;
            }

            default: {
                super.onPreExecute();
                break;
            }
        }

    }
}
