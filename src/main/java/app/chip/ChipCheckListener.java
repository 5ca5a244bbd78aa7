package app.chip;

import android.widget.CompoundButton;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.listener.InfoClickListener;
import app.measure2.SleepDetailFragment;

import com.google.android.material.chip.ChipGroup;
import com.alronor.mwb300.setting.CalendarNotificationActivity;

/**
 * Mode 0 targets a ChipGroup, 1 a SleepDetailFragment, and any other value a
 * CalendarNotificationActivity.
 */
public final class ChipCheckListener implements CompoundButton.OnCheckedChangeListener {
   public int mode;
   public final Object target;

   public ChipCheckListener(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   public ChipCheckListener(ChipGroup chipGroup) {
      this(0, chipGroup);
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      Object target = this.target;
      switch(this.mode) {
      case 0: {
         ChipGroup chipGroup = (ChipGroup)target;
         // While chipGroup.m is set, check changes are ignored.
         if(!chipGroup.m) {
            // With nothing checked and chipGroup.i set, the button is checked again and kept as
            // chipGroup.l.
            if(chipGroup.getCheckedChipIds().isEmpty() && chipGroup.i) {
               chipGroup.c(button.getId(), true);
               chipGroup.l = button.getId();
            } else {
               int id = button.getId();
               if(isChecked) {
                  int checkedId = chipGroup.l;
                  // When chipGroup.h is set, the previously recorded chip is unchecked first.
                  if(checkedId != -1 && checkedId != id && chipGroup.h) {
                     chipGroup.c(checkedId, false);
                  }

                  ChipGroup.a(chipGroup, id);
               } else if(chipGroup.l == id) {
                  ChipGroup.a(chipGroup, -1);
               }
            }
         }

         return;
      }
      case 1: {
         SleepDetailFragment fragment = (SleepDetailFragment)target;
         BaseBandActivity activity = (BaseBandActivity)fragment.k();
         if(activity != null) {
            // Without a connection the switch is turned off, the stored flag cleared and a
            // reconnect started.
            if(!activity.isBandConnected()) {
               fragment.alarmSwitch.setChecked(false);
               BandPreferences.saveBoolean(activity.getApplicationContext(), "key_sleep_alarm_noti_check", false);
               activity.connectBand(false);
            } else {
               TBServiceManager connection = activity.bandConnection;
               int startTime = BandPreferences.getInt(fragment.k().getApplicationContext(), "sleep_alarm_setting_start_time_key");
               int endTime = BandPreferences.getInt(fragment.k().getApplicationContext(), "sleep_alarm_setting_end_time_key");
               AppLog.log("alarmStartTime : " + startTime + " , alarmEndTime : " + endTime, 4);
               // Nothing is sent, and no loading item is added, while finishing or without a
               // service.
               if(!activity.isFinishing() && connection.service != null) {
                  activity.addLoadingItem("SleepAlarm");
                  connection.service.setSleepAlarm(startTime + endTime, new InfoClickListener(this, activity, connection, isChecked), isChecked);
               }
            }
         }

         return;
      }
      default:
         ((CalendarNotificationActivity)target).setNotificationEnabled(isChecked);
      }
   }
}
