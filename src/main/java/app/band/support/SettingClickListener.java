/*
 * Handles clicks on the band detail settings screen, with the fixed mode choosing the branch. Most
 * branches read an int[] tag from the clicked view, where index 0 names a group and index 1 a
 * chosen position, and they need a connected band before acting. Branches that change band state
 * show a loading indicator, get a BandSettingController from the service's SDK manager and send a
 * one-byte command through a ValueCallback that wraps a result holder. The other branches change
 * stored switches, unit positions or selector buttons, close the screen or open a dialog.
 */
package app.band.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.MergedCallbacks;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.dialog.JunkWordDialog;
import callback.CallbackHolder;
import locale.LocaleUtils;
import app.ota.BandLogger;
import app.ota.BandManager;
import app.ota.BandSettingController;
import app.ota.ValueCallback;
import app.ota.WaterBottleModel;
import ui.ToastUtil;
import app.util2.AppUtils;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.UnitEnum;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.service.TbNotificationService;
import com.alronor.mwb300.setting.DetailSettingActivity;

public final class SettingClickListener implements View.OnClickListener {
   /**
    * Modes 0 and 2 to 8 have their own cases; 1 and any other value fall into default, which sends
    * the tilt setting.
    */
   public final int mode;
   public final DetailSettingActivity activity;

   public SettingClickListener(DetailSettingActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int mode = this.mode;
      // Starts true and is used only by modes 4 and 6, which clear it to store or send the
      // opposite of a current value.
      boolean enabled = true;
      DetailSettingActivity activity = this.activity;
      switch(mode) {
      case 0: {
         // Here a nonzero position at tag[1] means on; mode 8 and default use the opposite
         // mapping.
         int[] tag = (int[])view.getTag();
         // A disconnected band only triggers connectBand(false), and a running exercise blocks the
         // change with a toast, so neither case sends a command.
         if(!activity.isBandConnected()) {
            activity.connectBand(false);
         } else if(activity.bandConnection.service.isExerciseRunning) {
            ToastUtil.showToast(1, activity.getApplicationContext(), activity.getString(R.string.str_not_realtime));
         } else {
            TBService service = activity.getBandService();
            boolean on;
            if(tag[1] == 0) {
               on = false;
            } else {
               on = true;
            }

            // With no service the click does nothing, and the loading indicator appears only once
            // a service exists.
            if(service != null) {
               activity.showLoadingWithoutText("ExercisePPGInterval");
               // The holder gets this listener, the service, the requested value and the tag, so
               // reply handling works on the same request.
               RequestHolder callback = new RequestHolder(this, service, on, tag, 3);
               if(service.getSdkManager() != null) {
                  BandSettingController controller = ((BandManager)service.sdkManager.manager).createSettingController();
                  BandLogger.log("setExercisePPGInterval", 1);
                  // Single-slot arrays are passed to ValueCallback as shared holders.
                  boolean[] done = new boolean[]{false};
                  int[] status = new int[1];
                  Object[] response = new Object[1];
                  Object[] params = new Object[]{on};

                  try {
                     // The command byte goes to both buildPacket and sendCommand; any exception
                     // while building or sending is caught and printed, and onClick returns
                     // normally.
                     controller.sendCommand((byte)94, controller.buildPacket((byte)94, params), new ValueCallback(controller, done, status, response, callback, 16), 3, 1000);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         }

         return;
      }
      case 2:
         activity.finishWithAnimation(4);
         return;
      case 3: {
         JunkWordDialog popup = new JunkWordDialog(activity);
         // A 32 dp margin, converted to pixels, is applied on all four sides of the popup view.
         int padding = (int)LocaleUtils.dpToPx(32.0F);
         popup.dialog = popup.dialogBuilder.create();
         // Color 0 is fully transparent, so only the popup view's own drawing shows around the
         // dialog content.
         popup.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
         popup.dialog.setView(popup.popupView, padding, padding, padding, padding);
         popup.dialog.setCancelable(true);
         // The back key can dismiss the dialog, but tapping outside it cannot.
         popup.dialog.setCanceledOnTouchOutside(false);
         // On a finishing activity the dialog is created but never shown.
         if(activity != null && !activity.isFinishing()) {
            popup.dialog.show();
         }

         return;
      }
      case 4: {
         // This tag is a plain Integer, not an array; it indexes the chosen key array and is
         // passed on to updateExerciseButton.
         int index = (Integer)view.getTag();
         if(!activity.isBandConnected()) {
            activity.connectBand(false);
         } else if(activity.bandConnection.service.isExerciseRunning) {
            ToastUtil.showToast(1, activity.getApplicationContext(), activity.getString(R.string.str_not_realtime));
         } else {
            // Toggle the stored switch; the key list depends on the band model.
            Context context;
            String key;
            // PWB_400 in any case uses pwb400DisplayKeys and another model uses bandHrmDisplayKeys,
            // both only when an update is available. Otherwise bandDisplayKeys is used, as in
            // updateExerciseButton.
            if(AppUtils.isBandFirmwareNewer(activity.getApplicationContext())) {
               String model = BandPreferences.getBandUuid(activity.getApplicationContext());
               WaterBottleModel defaultModel = WaterBottleModel.PWB_250;
               if(model.equalsIgnoreCase("PWB_400")) {
                  Context prefsContext = activity.context;
                  String[] keys = DetailSettingActivity.pwb400DisplayKeys;
                  boolean current = BandPreferences.getSwitchSetting(prefsContext, keys[index]);
                  context = activity.context;
                  key = keys[index];
                  if(current) {
                     enabled = false;
                  }
               } else {
                  Context prefsContext = activity.context;
                  String[] keys = DetailSettingActivity.bandHrmDisplayKeys;
                  boolean current = BandPreferences.getSwitchSetting(prefsContext, keys[index]);
                  context = activity.context;
                  key = keys[index];
                  if(current) {
                     enabled = false;
                  }
               }
            } else {
               Context prefsContext = activity.context;
               String[] keys = DetailSettingActivity.bandDisplayKeys;
               boolean current = BandPreferences.getSwitchSetting(prefsContext, keys[index]);
               context = activity.context;
               key = keys[index];
               if(current) {
                  enabled = false;
               }
            }

            // Writes the inverse of the stored switch: a stored true leaves enabled false, and a
            // stored false leaves it true.
            BandPreferences.setSwitchSetting(context, key, enabled);
            // Only local preferences change; the button for the same index is redrawn afterwards,
            // and no band command is sent.
            activity.updateExerciseButton(index);
         }

         return;
      }
      case 5: {
         int[] tag = (int[])view.getTag();
         if(!activity.isBandConnected()) {
            activity.connectBand(false);
         } else {
            // The selector pair for group tag[0] is updated before the type is checked below.
            DetailSettingActivity.setSelectorState((ButtonPair)activity.unitSelectors.get(tag[0]), tag[1]);
            int type = tag[0];
            int position = tag[1];
            UnitEnum unit;
            // Type 0 picks weight, 1 length and 2 speed; for example tag {1, 2} sets the length
            // unit's position to 2.
            if(type != 0) {
               if(type != 1) {
                  if(type != 2) {
                     // Any other type returns without touching a unit.
                     return;
                  }

                  unit = activity.unitItem.getSPEED();
               } else {
                  unit = activity.unitItem.getLENGTH();
               }
            } else {
               unit = activity.unitItem.getWEIGHT();
            }

            // Only the unit item held in memory changes; this branch sends nothing to the band.
            unit.setPos(position);
         }

         return;
      }
      case 6: {
         int[] tag = (int[])view.getTag();
         int type = tag[0];
         // Type 4 sends a command, type 3 calls setPpgWarning, and every other type saves the
         // alarm setting locally.
         if(type == 4) {
            String[] keys = DetailSettingActivity.alarmKeys;
            if(!activity.isBandConnected()) {
               activity.connectBand(false);
            } else {
               TBService service = activity.getBandService();
               if(service != null) {
                  activity.showLoadingWithoutText("BandVib");
                  // Position 0 means on, so tag {4, 0} sends true.
                  boolean on = tag[1] == 0;
                  // Here the ValueCallback wraps a MergedCallbacks built with the activity and the
                  // tag, in place of a RequestHolder.
                  MergedCallbacks callback = new MergedCallbacks(activity, tag, 10);
                  if(service.getSdkManager() != null) {
                     BandSettingController controller = ((BandManager)service.sdkManager.manager).createSettingController();
                     BandLogger.log("setPPGInterval", 1);
                     boolean[] done = new boolean[]{false};
                     int[] status = new int[1];
                     Object[] response = new Object[1];
                     Object[] params = new Object[]{on};

                     try {
                        controller.sendCommand((byte)98, controller.buildPacket((byte)98, params), new ValueCallback(controller, done, status, response, callback, 1), 3, 1000);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               }
            }
         } else if(type == 3) {
            // The stored maximum is read before the connection check and passed unchanged as the
            // first argument of setPpgWarning.
            int maxValue = BandPreferences.getIntSetting(activity.context, "ppg_max_noti_key");
            if(!activity.isBandConnected()) {
               activity.connectBand(false);
            } else {
               TBService service = activity.getBandService();
               if(service != null) {
                  activity.showLoadingWithoutText("ppgWearningCheck");
                  // enabled stays true only for position 0, so tag {3, 1} turns the warning off.
                  if(tag[1] != 0) {
                     enabled = false;
                  }

                  // The CallbackHolder carries the activity, the requested state and the tag, and
                  // the same state is also the last argument.
                  service.setPpgWarning(maxValue, new CallbackHolder(activity, enabled, tag, 6), enabled);
               }
            }
         } else {
            if(type == 0) {
               int state = tag[1];
               String[] keys = DetailSettingActivity.alarmKeys;
               // Only group 0 at position 0 goes through the notification listener check; other
               // positions and groups go straight to the save below.
               if(state == 0) {
                  // Sync right away when the listener is already granted, otherwise open its settings page.
                  ComponentName listenerName = new ComponentName(activity.getApplicationContext(), TbNotificationService.class);
                  String enabledListeners = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), "enabled_notification_listeners");
                  // The secure setting lists enabled listeners as flattened component names, so a
                  // substring match on this service's flattened name counts as access granted.
                  if(enabledListeners != null && enabledListeners.contains(listenerName.flattenToString())) {
                     new AppListTask(activity, activity.getApplicationContext()).execute(new Void[0]);
                  } else {
                     Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                     Bundle bundle = new Bundle();
                     String showArgs = activity.getPackageName() + "/" + TbNotificationService.class.getName();
                     AppLog.log("showArgs = " + showArgs, 4);
                     // The same package/class string is put in the bundle and also added as a
                     // direct extra under the same key.
                     bundle.putString(":settings:fragment_args_key", showArgs);
                     intent.putExtra(":settings:fragment_args_key", showArgs);
                     intent.putExtra(":settings:show_fragment_args", bundle);
                     // Launched through the activity's result launcher, so the activity gets a
                     // result when the user comes back from the settings page.
                     activity.resultLauncher.launch(intent);
                  }
               }
            }

            // Runs for every type except 3 and 4 with no connection check, and it also runs after
            // the settings page was launched for missing access.
            String[] keys = DetailSettingActivity.alarmKeys;
            activity.saveAlarmSetting(tag);
            DetailSettingActivity.setSelectorState((ButtonPair)activity.alarmSelectors.get(tag[0]), tag[1]);
         }

         return;
      }
      case 7: {
         int[] tag = (int[])view.getTag();
         if(!activity.isBandConnected()) {
            activity.connectBand(false);
         } else {
            TBService service = activity.getBandService();
            // on is passed only to the RequestHolder; the band receives the raw position in format
            // instead.
            boolean on = tag[1] == 0;
            if(service != null) {
               activity.showLoadingWithoutText("BandTimeFormatButton");
               int format = tag[1];
               RequestHolder callback = new RequestHolder(this, service, on, tag, 4);
               if(service.getSdkManager() != null) {
                  BandSettingController controller = ((BandManager)service.sdkManager.manager).createSettingController();
                  BandLogger.log("setTimeFormatSetting", 1);
                  boolean[] done = new boolean[]{false};
                  int[] status = new int[1];
                  Object[] response = new Object[1];
                  Object[] params = new Object[]{format};

                  try {
                     controller.sendCommand((byte)108, controller.buildPacket((byte)108, params), new ValueCallback(controller, done, status, response, callback, 6), 3, 1000);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         }

         return;
      }
      case 8: {
         int[] tag = (int[])view.getTag();
         if(!activity.isBandConnected()) {
            activity.connectBand(false);
         } else {
            TBService service = activity.getBandService();
            boolean on;
            // Position 0 means on here, the opposite of mode 0.
            if(tag[1] == 0) {
               on = true;
            } else {
               on = false;
            }

            if(service != null) {
               activity.showLoadingWithoutText("BandDisplayModeButton");
               RequestHolder callback = new RequestHolder(this, service, on, tag, 5);
               if(service.getSdkManager() != null) {
                  BandSettingController controller = ((BandManager)service.sdkManager.manager).createSettingController();
                  BandLogger.log("setBandDisplayOrientation", 1);
                  boolean[] done = new boolean[]{false};
                  int[] status = new int[1];
                  Object[] response = new Object[1];
                  Object[] params = new Object[]{on};

                  try {
                     controller.sendCommand((byte)104, controller.buildPacket((byte)104, params), new ValueCallback(controller, done, status, response, callback, 0), 3, 1000);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         }

         return;
      }
      default: {
         int[] tag = (int[])view.getTag();
         if(!activity.isBandConnected()) {
            activity.connectBand(false);
         } else {
            TBService service = activity.getBandService();
            boolean on;
            // As in mode 8, position 0 means on; the result holder differs only in its last
            // argument.
            if(tag[1] == 0) {
               on = true;
            } else {
               on = false;
            }

            if(service != null) {
               activity.showLoadingWithoutText("TiltButton");
               RequestHolder callback = new RequestHolder(this, service, on, tag, 6);
               if(service.getSdkManager() != null) {
                  BandSettingController controller = ((BandManager)service.sdkManager.manager).createSettingController();
                  BandLogger.log("setTiltSetting", 1);
                  boolean[] done = new boolean[]{false};
                  int[] status = new int[1];
                  Object[] response = new Object[1];
                  Object[] params = new Object[]{on};

                  try {
                     controller.sendCommand((byte)100, controller.buildPacket((byte)100, params), new ValueCallback(controller, done, status, response, callback, 3), 3, 1000);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         }

         return;
      }
      }
   }
}
