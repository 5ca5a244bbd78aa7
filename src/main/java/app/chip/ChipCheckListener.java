/*
 * Reacts to a compound button toggle, with the mode choosing the target. For the sleep fragment it
 * sends the sleep alarm through the activity's service, or resets the switch and the stored flag
 * and asks to connect when the band is not connected. For the calendar screen it checks or
 * unchecks every item at once.
 */
package app.chip;

import com.google.android.material.chip.ChipGroup;
import android.widget.CompoundButton;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.listener.InfoClickListener;
import app.measure2.SleepDetailFragment;

import com.alronor.mwb300.setting.CalendarNotificationActivity;

/**
 * Mode 1 targets a SleepDetailFragment, and any other value a CalendarNotificationActivity.
 */
public final class ChipCheckListener implements CompoundButton.OnCheckedChangeListener {
   public int mode;
   public final Object target;

   public ChipCheckListener(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      Object target = this.target;
      switch(this.mode) {
      case 1: {
         SleepDetailFragment fragment = (SleepDetailFragment)target;
         BaseBandActivity activity = (BaseBandActivity)fragment.getActivity();
         // If the fragment is no longer attached to an activity, the toggle is ignored.
         if(activity != null) {
            if(!activity.isBandConnected()) {
               // The requested state is dropped: the switch and the key_sleep_alarm_noti_check
               // flag are both forced to false before connecting.
               fragment.alarmSwitch.setChecked(false);
               BandPreferences.setSwitchSetting(activity.getApplicationContext(), "key_sleep_alarm_noti_check", false);
               activity.connectBand(false);
            } else {
               TBServiceManager connection = activity.bandConnection;
               int startTime = BandPreferences.getIntSetting(fragment.getActivity().getApplicationContext(), "sleep_alarm_setting_start_time_key");
               int endTime = BandPreferences.getIntSetting(fragment.getActivity().getApplicationContext(), "sleep_alarm_setting_end_time_key");
               AppLog.log("alarmStartTime : " + startTime + " , alarmEndTime : " + endTime, 4);
               if(!activity.isFinishing() && connection.service != null) {
                  activity.showLoadingWithoutText("SleepAlarm");
                  // The two stored times are summed into one int argument. The checked state goes
                  // both to InfoClickListener and into the last argument. Nothing is sent while
                  // the activity is finishing or when there is no service.
                  connection.service.setSleepAlarm(startTime + endTime, new InfoClickListener(this, activity, connection, isChecked), isChecked);
               }
            }
         }

         return;
      }
      default:
         ((CalendarNotificationActivity)target).setAllItemsChecked(isChecked);
      }
   }
}
