/*
 * Stores the outcome of a band setting request on the activity's ChangeItem and then saves that
 * item to preferences. Mode 0 writes through setUnit and every other mode through setBandDisplay;
 * the value argument is never read.
 */
package app.band.support;

import app.band.prefs.BandPreferences;
import app.callback.ResultCallback;
import app.setting.SettingCallback;
import ui.ToastUtil;

import com.alronor.mwb300.item.ChangeItem;
import com.alronor.mwb300.setting.DetailSettingActivity;

public final class SettingChangeListener implements ResultCallback, SettingCallback {
   public final int mode;
   public final DetailSettingActivity activity;

   public SettingChangeListener(DetailSettingActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onResult(int result, Object value) {
      boolean enabled = false;
      DetailSettingActivity activity = this.activity;
      switch(this.mode) {
      case 0: {
         ChangeItem item;
         // ToastUtil.isSuccess, given the result and the service, decides the flag: a success
         // stores false and any other result stores true. Both branches pick the same item.
         if(ToastUtil.isSuccess(result, activity.bandConnection.service)) {
            item = activity.changeItem;
         } else {
            item = activity.changeItem;
            enabled = true;
         }

         item.setUnit(enabled);
         // Saving right after the change keeps preferences matching the item held in memory.
         BandPreferences.setChangeItem(activity.context, activity.changeItem);
         return;
      }
      default: {
         ChangeItem item;
         if(ToastUtil.isSuccess(result, activity.bandConnection.service)) {
            item = activity.changeItem;
         } else {
            item = activity.changeItem;
            enabled = true;
         }

         item.setBandDisplay(enabled);
         BandPreferences.setChangeItem(activity.context, activity.changeItem);
         return;
      }
      }
   }
}
