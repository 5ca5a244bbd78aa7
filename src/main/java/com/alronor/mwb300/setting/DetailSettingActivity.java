/*
 * Builds a band settings screen of paired toggle rows for units, alerts, tilt, display mode, PPG
 * interval and time format, plus a grid of six exercise display buttons, and selects each row's
 * buttons from stored preferences. Each button carries an int tag such as {row, side}, or an
 * Integer index for exercise buttons, and shares one listener per group built from this activity
 * and an integer code. saveAlarmSetting turns such a tag back into a stored switch value, and
 * updateExerciseButton reads the lists that onCreate fills, so it only works after those lists
 * exist. onPause saves the unit choices, then either sends unit and display settings to the band
 * service or flags them as pending in a ChangeItem.
 */
package com.alronor.mwb300.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alronor.mwb300.AppMain;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ChangeItem;
import com.alronor.mwb300.item.UnitItem;
import com.alronor.mwb300.widget.IntervalSettingView;


import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;

import model.BandDisplaySettings;
import model.BandDisplaySettingsPwb400;
import model.UnitSettingRequest;

import app.input.CallbackDispatcher;

import locale.LocaleUtils;

import app.util2.AppUtils;

import app.band.support.ButtonPair;
import app.band.support.SettingChangeListener;
import app.band.support.SettingClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailSettingActivity extends BaseBandActivity {
   public Context context;
   /**
    * Alert rows in alarmKeys order; each entry is a ButtonPair whose left button means ON and
    * right means OFF.
    */
   public ArrayList alarmSelectors;
   /**
    * Unit rows indexed 0 weight, 1 length, 2 speed, matching the first value of each button tag.
    */
   public ArrayList unitSelectors;
   public ChangeItem changeItem;
   /**
    * Six exercise Buttons in creation order; updateExerciseButton indexes into this list,
    * including fixed slots 0, 4 and 5.
    */
   public ArrayList exerciseButtons;
   /**
    * The tilt, display mode, time format and PPG interval lists each hold exactly one ButtonPair,
    * which onCreate reads back with get(0).
    */
   public ArrayList tiltSelectors;
   public ArrayList displayModeSelectors;
   public ArrayList timeFormatSelectors;
   public ArrayList ppgIntervalSelectors;
   public UnitItem unitItem;
   /**
    * Six stored display switches read in onCreate, one per exercise slot.
    */
   public boolean[] displayStates;
   public IntervalSettingView intervalView;
   /**
    * Registered in the constructor because AndroidX requires result launchers to be registered
    * before the activity reaches the started state.
    */
   public final ActivityResultLauncher resultLauncher;
   /**
    * Each group listener pairs this activity with its own integer code, so one instance serves
    * every button of its group.
    */
   public final SettingChangeListener intervalListener = new SettingChangeListener(this, 3);
   public final SettingClickListener exerciseClickListener = new SettingClickListener(this, 4);
   public final SettingClickListener unitClickListener = new SettingClickListener(this, 5);
   public final SettingClickListener alarmClickListener = new SettingClickListener(this, 6);
   public final SettingClickListener timeFormatClickListener = new SettingClickListener(this, 7);
   public final SettingClickListener displayModeClickListener = new SettingClickListener(this, 8);
   public final SettingClickListener tiltClickListener = new SettingClickListener(this, 9);
   public final SettingClickListener ppgIntervalClickListener = new SettingClickListener(this, 0);
   /**
    * Order matches the alert rows built in onCreate (messenger, call, SMS, PPG, vibration), so a
    * row index is also an index here.
    */
   public static final String[] alarmKeys = new String[]{"notification_alarm_key", "call_alarm_key", "sms_alarm_key", "ppg_max_noti_alarm_key", "vibration_alarm_key"};
   /**
    * Keys for older firmware, one per exercise slot 0 to 5.
    */
   public static final String[] bandDisplayKeys = new String[]{"band_exercise_display_time_key", "band_exercise_display_step_key", "band_exercise_display_distance_key", "band_exercise_display_calories_key", "band_exercise_display_speed_key", "band_exercise_display_altitude_key"};
   /**
    * Keys for newer firmware; slot 5 has no key.
    */
   public static final String[] bandHrmDisplayKeys = new String[]{"band_exercise_display_hrm_key", "band_exercise_display_altitude_key", "band_exercise_display_distance_key", "band_exercise_display_calories_key", "band_exercise_display_speed_key", null};
   /**
    * Keys for PWB_400 bands on newer firmware; slots 4 and 5 have no key.
    */
   public static final String[] pwb400DisplayKeys = new String[]{"band_exercise_display_hrm_key", "band_exercise_display_distance_key", "band_exercise_display_calories_key", "band_exercise_display_speed_key", null, null};
   public final SettingChangeListener resultCallback;

   public DetailSettingActivity() {
      this.resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(5, this));
      this.resultCallback = new SettingChangeListener(this, 2);
   }

   // Selects the left button for 0 and the right button otherwise.
   public static void setSelectorState(ButtonPair buttonPair, int position) {
      if (position == 0) {
         buttonPair.firstButton.setSelected(true);
         buttonPair.secondButton.setSelected(false);
      } else {
         buttonPair.firstButton.setSelected(false);
         buttonPair.secondButton.setSelected(true);
      }

   }

   /**
    * Reads the tag as {row, side}: the row picks the key and side 0 (the ON button) stores true.
    * For example, {2, 1} stores false under sms_alarm_key. A row outside 0 to 4 throws
    * ArrayIndexOutOfBoundsException.
    */
   public final void saveAlarmSetting(int[] tag) {
      BandPreferences.setSwitchSetting(this.context, alarmKeys[tag[0]], tag[1] == 0);
   }

   /**
    * Chooses the key array by firmware and band UUID, then selects the button from the stored
    * switch. Every call also reapplies the model rules: on newer firmware with a nonzero model id,
    * slot 4 (PWB_400) or slot 5 (other bands) is deselected and disabled, and model id 0 always
    * disables slot 0. Slots 0, 4 and 5 must therefore already exist in exerciseButtons.
    */
   public final void updateExerciseButton(int buttonIndex) {
      boolean settingState = BandPreferences.getSwitchSetting(this.context, AppUtils.isBandFirmwareNewer(this.getApplicationContext()) ? (BandPreferences.getBandUuid(this.getApplicationContext()).equalsIgnoreCase("PWB_400") ? pwb400DisplayKeys[buttonIndex] : bandHrmDisplayKeys[buttonIndex]) : bandDisplayKeys[buttonIndex]);
      ((Button)this.exerciseButtons.get(buttonIndex)).setSelected(settingState);
      // Runs after the selection above, so a disabled slot stays unselected whatever its stored
      // value is.
      if (AppUtils.isBandFirmwareNewer(this.getApplicationContext()) && AppUtils.getBandModelId(this.getApplicationContext()) != 0) {
         if (BandPreferences.getBandUuid(this.getApplicationContext()).equalsIgnoreCase("PWB_400")) {
            ((Button)this.exerciseButtons.get(4)).setSelected(false);
            ((Button)this.exerciseButtons.get(4)).setEnabled(false);
         } else {
            ((Button)this.exerciseButtons.get(5)).setSelected(false);
            ((Button)this.exerciseButtons.get(5)).setEnabled(false);
         }
      }

      if (AppUtils.getBandModelId(this.getApplicationContext()) == 0) {
         ((Button)this.exerciseButtons.get(0)).setSelected(false);
         ((Button)this.exerciseButtons.get(0)).setEnabled(false);
      }

   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public final void onBackPressed() {
      super.onBackPressed();
      this.finish();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Set first, because every later preference read in this method goes through this.context.
      this.context = this.getApplicationContext();
      ((TextView)this.findViewById(R.id.textView1)).setText(this.getString(R.string.detail_setting_title));
      ((ImageView)this.findViewById(R.id.back_btn)).setOnClickListener(new SettingClickListener(this, 2));
      this.intervalView = (IntervalSettingView)this.findViewById(R.id.urban_ppg_interval_view);
      this.intervalView.setIntervalListener(this.intervalListener);
      // Loaded before the unit loop, which takes its labels and selected side from this item.
      this.unitItem = BandPreferences.getUnitItem(this.getApplicationContext());
      this.unitItem.getWEIGHT().getPos();
      this.unitItem.getLENGTH().getPos();
      this.unitItem.getSPEED().getPos();
      this.unitSelectors = new ArrayList();
      this.alarmSelectors = new ArrayList();
      this.exerciseButtons = new ArrayList();
      this.tiltSelectors = new ArrayList();
      this.displayModeSelectors = new ArrayList();
      this.timeFormatSelectors = new ArrayList();
      this.ppgIntervalSelectors = new ArrayList();
      this.displayStates = new boolean[6];
      this.changeItem = BandPreferences.getChangeItem(this.getApplicationContext());
      // Falls back to an empty ChangeItem when none is stored, so onPause can always flag pending
      // changes on it.
      if (this.changeItem == null) {
         this.changeItem = new ChangeItem();
      }

      AppLog.i("mIsCompareDiplayItem length : " + this.displayStates.length, 4);

      // Newer firmware reads the HRM key set even for PWB_400 bands; the index runs 0 to 5 over
      // the six-entry key arrays.
      for (int loopIndex = 0; loopIndex < this.displayStates.length; ++loopIndex) {
         this.displayStates[loopIndex] = BandPreferences.getSwitchSetting(this.context, AppUtils.isBandFirmwareNewer(this.getApplicationContext()) ? bandHrmDisplayKeys[loopIndex] : bandDisplayKeys[loopIndex]);
      }

      final ViewGroup unitSettingLayout = (ViewGroup)this.findViewById(R.id.unit_setting);
      final ViewGroup alarmSettingLayout = (ViewGroup)this.findViewById(R.id.alaram_setting);
      final ViewGroup bandInfoSettingLayout = (ViewGroup)this.findViewById(R.id.band_information_setting);
      final ViewGroup ppgIntervalSettingLayout = (ViewGroup)this.findViewById(R.id.ppg_interval_setting);
      final ViewGroup tiltSettingLayout = (ViewGroup)this.findViewById(R.id.detail_settin_tilt);
      final ViewGroup displayModeSettingLayout = (ViewGroup)this.findViewById(R.id.detail_settin_band_display_mode);
      final ViewGroup timeFormatSettingLayout = (ViewGroup)this.findViewById(R.id.detail_setting_format);
      final View displayModeLinearLayout = (LinearLayout)this.findViewById(R.id.band_dispaly_mode);
      final View ppgIntervalLinearLayout = (LinearLayout)this.findViewById(R.id.ppg_interval_layout);
      final View tiltModeLinierLayout = (LinearLayout)this.findViewById(R.id.tilt_mode_layout);
      final View timeFormatLinearLayout = (LinearLayout)this.findViewById(R.id.band_time_format_layout);
      final TextView bandDisplayInfoComment = (TextView)this.findViewById(R.id.band_display_info_comment);
      final View bandDisplayInfoCommentForBike = (TextView)this.findViewById(R.id.band_display_info_comment_bike);
      final View exerciseInfoLinearLayout = (LinearLayout)this.findViewById(R.id.band_exercise_info_display);
      int bandModelId = AppUtils.getBandModelId(this.getApplicationContext());
      androidx.activity.OutlinedHelpers.q("::::bandtype : ", bandModelId, 4);
      View buttonItem;
      SettingClickListener activityForBtn;
      // Model ids 2, 3 and 4 show tilt and hide display mode, and they show the PPG interval
      // section unless the band is a BMHC device. Other ids leave these sections as they are.
      if (bandModelId == 2 || bandModelId == 3 || bandModelId == 4) {
         if (BandPreferences.isBmhcDevice(this.getApplicationContext())) {
            ppgIntervalSettingLayout.setVisibility(View.GONE);
            ppgIntervalLinearLayout.setVisibility(View.GONE);
         } else {
            ppgIntervalLinearLayout.setVisibility(View.VISIBLE);
            ppgIntervalSettingLayout.setVisibility(View.VISIBLE);
         }

         tiltSettingLayout.setVisibility(View.VISIBLE);
         tiltModeLinierLayout.setVisibility(View.VISIBLE);
         displayModeSettingLayout.setVisibility(View.GONE);
         displayModeLinearLayout.setVisibility(View.GONE);
      }

      if (AppUtils.isBandFirmwareNewer(this.getApplicationContext())) {
         timeFormatSettingLayout.setVisibility(View.VISIBLE);
         timeFormatLinearLayout.setVisibility(View.VISIBLE);
         // A nonzero locale type hides both exercise comments; locale type 0 gets comment text
         // chosen by firmware generation.
         if (LocaleUtils.getLocaleType() != 0) {
            bandDisplayInfoComment.setVisibility(View.GONE);
            bandDisplayInfoCommentForBike.setVisibility(View.GONE);
         } else {
            bandDisplayInfoComment.setText(this.getString(R.string.detail_band_exercise_subinfo_title_bh));
         }
      } else {
         timeFormatSettingLayout.setVisibility(View.GONE);
         timeFormatLinearLayout.setVisibility(View.GONE);
         if (LocaleUtils.getLocaleType() != 0) {
            bandDisplayInfoComment.setVisibility(View.GONE);
            bandDisplayInfoCommentForBike.setVisibility(View.GONE);
         } else {
            bandDisplayInfoComment.setText(this.getString(R.string.detail_band_exercise_subinfo_title_bg));
         }
      }

      // Builds three unit rows. The tag {unitIndex, side} identifies the choice, and the stored
      // position selects the side, where 0 means left and anything else means right.
      for (int unitIndex = 0; unitIndex < 3; ++unitIndex) {
         buttonItem = LayoutInflater.from(this).inflate(R.layout.detatil_setting_item, (ViewGroup)null);
         // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the content,
         // with equal weight among siblings.
         LayoutParams itemLayoutParams = new LayoutParams(-1, -2);
         itemLayoutParams.weight = 1.0F;
         buttonItem.setLayoutParams(itemLayoutParams);
         Button leftButton = (Button)buttonItem.findViewById(R.id.left_btn);
         Button rightButton = (Button)buttonItem.findViewById(R.id.right_btn);
         activityForBtn = this.unitClickListener;
         leftButton.setOnClickListener(activityForBtn);
         rightButton.setOnClickListener(activityForBtn);
         leftButton.setTag(new int[]{unitIndex, 0});
         rightButton.setTag(new int[]{unitIndex, 1});
         ButtonPair buttonPair = new ButtonPair(leftButton, rightButton);
         if (unitIndex == 0) {
            leftButton.setText(this.unitItem.getWEIGHT().getUnit1());
            rightButton.setText(this.unitItem.getWEIGHT().getUnit2());
            setSelectorState(buttonPair, this.unitItem.getWEIGHT().getPos());
         } else if (unitIndex == 1) {
            leftButton.setText(this.unitItem.getLENGTH().getUnit1());
            rightButton.setText(this.unitItem.getLENGTH().getUnit2());
            setSelectorState(buttonPair, this.unitItem.getLENGTH().getPos());
         } else if (unitIndex == 2) {
            leftButton.setText(this.unitItem.getSPEED().getUnit1());
            rightButton.setText(this.unitItem.getSPEED().getUnit2());
            setSelectorState(buttonPair, this.unitItem.getSPEED().getPos());
         }

         this.unitSelectors.add(buttonPair);
         if (unitIndex == 0 || unitIndex == 1 || unitIndex == 2) {
            unitSettingLayout.addView(buttonItem);
         }
      }

      // Builds five alert rows whose labels and icons follow the same order as alarmKeys. Tags
      // {alarmIndex, 0} for ON and {alarmIndex, 1} for OFF are what saveAlarmSetting decodes.
      for (int alarmIndex = 0; alarmIndex < 5; ++alarmIndex) {
         buttonItem = LayoutInflater.from(this).inflate(R.layout.detatil_setting_item, (ViewGroup)null);
         LayoutParams itemLayoutParams1 = new LayoutParams(-1, -2);
         itemLayoutParams1.weight = 1.0F;
         buttonItem.setLayoutParams(itemLayoutParams1);
         LinearLayout alarmMenuLayout = (LinearLayout)buttonItem.findViewById(R.id.menu_icon_linear);
         TextView alarmLabelTextView = (TextView)buttonItem.findViewById(R.id.label);
         ImageView alarmItemNotiIcon = (ImageView)buttonItem.findViewById(R.id.alarm_icon);
         Button alarmLeftButton = (Button)buttonItem.findViewById(R.id.left_btn);
         Button alarmRightButton = (Button)buttonItem.findViewById(R.id.right_btn);
         LinearLayout alarmItemJunksik = (LinearLayout)buttonItem.findViewById(R.id.junk_container);
         alarmMenuLayout.setVisibility(View.VISIBLE);
         // Only the SMS row (index 2) shows the extra container, and its menu area gets a click
         // listener with code 3.
         if (alarmIndex == 2) {
            final int alarmType = 3;
            alarmItemJunksik.setVisibility(View.VISIBLE);
            alarmMenuLayout.setOnClickListener(new SettingClickListener(this, alarmType));
         } else {
            alarmItemJunksik.setVisibility(View.GONE);
         }

         String[] alarmLabels = new String[]{this.getString(R.string.detail_setting_rcv_sns), this.getString(R.string.detail_setting_rcv_call), this.getString(R.string.detail_setting_rcv_sms), this.getString(R.string.detail_setting_rcv_ppg), this.getString(R.string.detail_setting_rcv_vibration)};
         alarmLabelTextView.setText(alarmLabels[alarmIndex]);
         int[] alarmIcons = new int[]{R.drawable.icon_msn, R.drawable.icon_call, R.drawable.icon_monja, R.drawable.icon_ppg, R.drawable.icon_ble};
         alarmItemNotiIcon.setBackgroundResource(alarmIcons[alarmIndex]);
         alarmLeftButton.setText("ON");
         alarmRightButton.setText("OFF");
         SettingClickListener alarmButtonListener = this.alarmClickListener;
         alarmLeftButton.setOnClickListener(alarmButtonListener);
         alarmRightButton.setOnClickListener(alarmButtonListener);
         alarmLeftButton.setTag(new int[]{alarmIndex, 0});
         alarmRightButton.setTag(new int[]{alarmIndex, 1});
         ButtonPair alarmButtonPair = new ButtonPair(alarmLeftButton, alarmRightButton);
         this.alarmSelectors.add(alarmButtonPair);
         alarmSettingLayout.addView(buttonItem);
      }

      // Tilt, display mode, PPG interval and time format each get one inflated row tagged {0,
      // side}, since each group has a single setting.
      buttonItem = LayoutInflater.from(this).inflate(R.layout.detatil_setting_item, (ViewGroup)null);
      LayoutParams buttonLayoutParams = new LayoutParams(-1, -2);
      buttonLayoutParams.weight = 1.0F;
      buttonItem.setLayoutParams(buttonLayoutParams);
      Button tiltLeftButton = (Button)buttonItem.findViewById(R.id.left_btn);
      Button tiltRightButton = (Button)buttonItem.findViewById(R.id.right_btn);
      tiltLeftButton.setText("ON");
      tiltRightButton.setText("OFF");
      SettingClickListener tiltClickListener = this.tiltClickListener;
      tiltLeftButton.setOnClickListener(tiltClickListener);
      tiltRightButton.setOnClickListener(tiltClickListener);
      tiltLeftButton.setTag(new int[]{0, 0});
      tiltRightButton.setTag(new int[]{0, 1});
      ButtonPair tiltButtonPair = new ButtonPair(tiltLeftButton, tiltRightButton);
      this.tiltSelectors.add(tiltButtonPair);
      tiltSettingLayout.addView(buttonItem);
      buttonItem = LayoutInflater.from((Context)this).inflate(R.layout.detatil_setting_item, (ViewGroup)null);
      buttonLayoutParams = new LayoutParams(-1, -2);
      buttonLayoutParams.weight = 1.0F;
      buttonItem.setLayoutParams(buttonLayoutParams);
      Button displayModeLeftButton = (Button)buttonItem.findViewById(R.id.left_btn);
      Button displayModeRightButton = (Button)buttonItem.findViewById(R.id.right_btn);
      displayModeLeftButton.setText(this.getString(R.string.detail_band_display_mode_horizontal));
      displayModeRightButton.setText(this.getString(R.string.detail_band_display_mode_vertical));
      SettingClickListener displayModeClickListener = this.displayModeClickListener;
      displayModeLeftButton.setOnClickListener(displayModeClickListener);
      displayModeRightButton.setOnClickListener(displayModeClickListener);
      displayModeLeftButton.setTag(new int[]{0, 0});
      displayModeRightButton.setTag(new int[]{0, 1});
      ButtonPair displayModeButtonPair = new ButtonPair(displayModeLeftButton, displayModeRightButton);
      this.displayModeSelectors.add(displayModeButtonPair);
      displayModeSettingLayout.addView(buttonItem);
      buttonItem = LayoutInflater.from((Context)this).inflate(R.layout.detatil_setting_item, (ViewGroup)null);
      buttonLayoutParams = new LayoutParams(-1, -2);
      buttonLayoutParams.weight = 1.0F;
      buttonItem.setLayoutParams(buttonLayoutParams);
      Button ppgIntervalLeftButton = (Button)buttonItem.findViewById(R.id.left_btn);
      Button ppgIntervalRightButton = (Button)buttonItem.findViewById(R.id.right_btn);
      // Left is the "off" label and right the "on" label, the reverse of the ON/OFF order used for
      // alerts and tilt.
      ppgIntervalLeftButton.setText(this.getString(R.string.detail_band_exercise_ppg_interval_off));
      ppgIntervalRightButton.setText(this.getString(R.string.detail_band_exercise_ppg_interval_on));
      SettingClickListener ppgIntervalClickListener = this.ppgIntervalClickListener;
      ppgIntervalLeftButton.setOnClickListener(ppgIntervalClickListener);
      ppgIntervalRightButton.setOnClickListener(ppgIntervalClickListener);
      ppgIntervalLeftButton.setTag(new int[]{0, 0});
      ppgIntervalRightButton.setTag(new int[]{0, 1});
      ButtonPair ppgIntervalButtonPair = new ButtonPair(ppgIntervalLeftButton, ppgIntervalRightButton);
      this.ppgIntervalSelectors.add(ppgIntervalButtonPair);
      ppgIntervalSettingLayout.addView(buttonItem);
      buttonItem = LayoutInflater.from(this).inflate(R.layout.detatil_setting_item, (ViewGroup)null);
      buttonLayoutParams = new LayoutParams(-1, -2);
      buttonLayoutParams.weight = 1.0F;
      buttonItem.setLayoutParams(buttonLayoutParams);
      Button timeFormatLeftButton = (Button)buttonItem.findViewById(R.id.left_btn);
      Button timeFormatRightButton = (Button)buttonItem.findViewById(R.id.right_btn);
      timeFormatLeftButton.setText(this.getString(R.string.detail_band_time_format_12hour));
      timeFormatRightButton.setText(this.getString(R.string.detail_band_time_format_24hour));
      SettingClickListener timeFormatClickListener = this.timeFormatClickListener;
      timeFormatLeftButton.setOnClickListener(timeFormatClickListener);
      timeFormatRightButton.setOnClickListener(timeFormatClickListener);
      timeFormatLeftButton.setTag(new int[]{0, 0});
      timeFormatRightButton.setTag(new int[]{0, 1});
      ButtonPair timeFormatButtonPair = new ButtonPair(timeFormatLeftButton, timeFormatRightButton);
      this.timeFormatSelectors.add(timeFormatButtonPair);
      timeFormatSettingLayout.addView(buttonItem);
      int mExerciseItemCount = 0;
      LinearLayout exerciseInnerLayout = null;

      // Creates six buttons whose Integer tag equals the loop index. Their labels depend on
      // firmware and on a PWB_400 UUID, and those label arrays hold nulls where the matching key
      // array has none.
      for (int exerciseIndex = 0; exerciseIndex < 6; ++exerciseIndex) {
         Button exerciseButton = new Button(this);
         LayoutParams exerciseButtonLayoutParams = new LayoutParams(-2, -2);
         exerciseButtonLayoutParams.weight = 1.0F;
         exerciseButton.setLayoutParams(exerciseButtonLayoutParams);
         exerciseButton.setBackgroundResource(R.drawable.exercise_right_bar);
         // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 15dp.
         exerciseButton.setTextSize(1, 15.0F);
         if (AppUtils.isBandFirmwareNewer(this.getApplicationContext())) {
            String[] exerciseItems;
            if (BandPreferences.getBandUuid(this.getApplicationContext()).equalsIgnoreCase("PWB_400")) {
               exerciseItems = new String[]{this.getString(R.string.detail_setting_rcv_ppg), this.getString(R.string.detail_setting_distance), this.getString(R.string.detail_setting_cal), this.getString(R.string.detail_setting_speed), null, null};
               exerciseButton.setText(exerciseItems[mExerciseItemCount]);
            } else {
               exerciseItems = new String[]{this.getString(R.string.detail_setting_rcv_ppg), this.getString(R.string.detail_setting_altitude), this.getString(R.string.detail_setting_distance), this.getString(R.string.detail_setting_cal), this.getString(R.string.detail_setting_speed), null};
               exerciseButton.setText(exerciseItems[mExerciseItemCount]);
            }
         } else {
            String[] exerciseItems = new String[]{this.getString(R.string.detail_setting_current_time), this.getString(R.string.detail_setting_step_count), this.getString(R.string.detail_setting_distance), this.getString(R.string.detail_setting_cal), this.getString(R.string.detail_setting_speed), this.getString(R.string.detail_setting_altitude)};
            exerciseButton.setText(exerciseItems[mExerciseItemCount]);
         }

         exerciseButton.setTag(mExerciseItemCount);
         exerciseButton.setOnClickListener(this.exerciseClickListener);
         this.exerciseButtons.add(exerciseButton);
         exerciseButton.setTextColor(this.getResources().getColorStateList(R.color.selector_detail_setting_text, this.context.getTheme()));
         ++mExerciseItemCount;
         // Two buttons per row: start a row on even items, attach it after odd ones.
         if (exerciseIndex % 2 == 0) {
            exerciseInnerLayout = new LinearLayout(this);
            exerciseInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
            exerciseInnerLayout.setLayoutParams(new LayoutParams(-2, -2));
         }

         // Even indices open a new horizontal row and odd indices close it inside a vertical
         // wrapper. For example, buttons 4 and 5 form the third and last row, and an even count is
         // needed so no row is left unattached.
         exerciseInnerLayout.addView(exerciseButton);
         if (exerciseIndex % 2 != 0) {
            LinearLayout parentView = new LinearLayout(this);
            parentView.setOrientation(LinearLayout.VERTICAL);
            parentView.setLayoutParams(new LayoutParams(-2, -2));
            parentView.addView(exerciseInnerLayout);
            bandInfoSettingLayout.addView(parentView);
         }
      }

      // The exercise grid is fully built and stored in exerciseButtons, but both of its containers
      // are hidden here.
      bandInfoSettingLayout.setVisibility(View.GONE);
      exerciseInfoLinearLayout.setVisibility(View.GONE);
      // A stored true maps to 0, which selects the left (ON) button; false maps to 1, which
      // selects OFF.
      int notificationAlarmState = !BandPreferences.getSwitchSetting(this.context, "notification_alarm_key") ? 1 : 0;
      int callAlarmState = !BandPreferences.getSwitchSetting(this.context, "call_alarm_key") ? 1 : 0;
      int smsAlarmState = !BandPreferences.getSwitchSetting(this.context, "sms_alarm_key") ? 1 : 0;
      int ppgAlarmState = !BandPreferences.getSwitchSetting(this.context, "ppg_max_noti_alarm_key") ? 1 : 0;
      int vibrationAlarmState = !BandPreferences.getSwitchSetting(this.context, "vibration_alarm_key") ? 1 : 0;
      setSelectorState((ButtonPair)this.alarmSelectors.get(0), notificationAlarmState);
      setSelectorState((ButtonPair)this.alarmSelectors.get(1), callAlarmState);
      setSelectorState((ButtonPair)this.alarmSelectors.get(2), smsAlarmState);
      setSelectorState((ButtonPair)this.alarmSelectors.get(3), ppgAlarmState);
      setSelectorState((ButtonPair)this.alarmSelectors.get(4), vibrationAlarmState);
      // Time format, display mode and tilt use the same inverted mapping: true selects 12 hour,
      // horizontal or ON.
      int timeFormatState = !BandPreferences.getSwitchSetting(this.context, "band_time_format_alarm_key") ? 1 : 0;
      int displayModeState = !BandPreferences.getSwitchSetting(this.context, "band_display_mode_alarm_key") ? 1 : 0;
      int tiltState = !BandPreferences.getSwitchSetting(this.context, "tilt_alram_key") ? 1 : 0;
      // Not inverted, unlike the lines above: true maps to 1 and selects the right ("on") button.
      int ppgIntervalState = BandPreferences.getSwitchSetting(this.context, "band_exercise_ppg_interval_key") ? 1 : 0;
      BandPreferences.getSwitchSetting(this.context, "band_exercise_bike_ppg_interval_key");
      int urbanInterval = BandPreferences.getIntSetting(this.context, "band_urban_ppg_interval_key");
      setSelectorState((ButtonPair)this.timeFormatSelectors.get(0), timeFormatState);
      setSelectorState((ButtonPair)this.displayModeSelectors.get(0), displayModeState);
      setSelectorState((ButtonPair)this.tiltSelectors.get(0), tiltState);
      setSelectorState((ButtonPair)this.ppgIntervalSelectors.get(0), ppgIntervalState);
      if (this.intervalView != null) {
         int interval = urbanInterval;
         // Only older firmware replaces a stored 0 with 15; newer firmware passes the stored value
         // through unchanged.
         if (!AppUtils.isBandFirmwareNewer(this.context)) {
            interval = urbanInterval;
            if (urbanInterval == 0) {
               interval = 15;
            }
         }

         // Highlight only the button matching the stored interval.
         int selectedIndex = IntervalSettingView.convertInterval(interval, false);
         // If convertInterval returns an index outside the buttons, every button ends up
         // deselected.
         for (int buttonIndex = 0; buttonIndex < this.intervalView.buttonCount; ++buttonIndex) {
            Button[] intervalButtons = this.intervalView.buttons;
            if (selectedIndex == buttonIndex) {
               intervalButtons[buttonIndex].setSelected(true);
            } else {
               intervalButtons[buttonIndex].setSelected(false);
            }
         }
      }

      // Runs last, because updateExerciseButton needs all six buttons in the list.
      for (int buttonIndex = 0; buttonIndex < this.exerciseButtons.size(); ++buttonIndex) {
         this.updateExerciseButton(buttonIndex);
      }

   }

   @Override
   public final void onPause() {
      // Unit choices are always saved locally, whether or not the band service is reachable.
      final HashMap unitItemMap = this.unitItem.unitMapList();
      BandPreferences.setUnitItem(this.getApplicationContext(), unitItemMap);
      // When the service is ready and present, settings are sent now; otherwise the unit flag is
      // set and persisted as a pending change.
      if (this.bandConnection.isServiceReady()) {
         final UnitSettingRequest usnitSetting = new UnitSettingRequest();
         if (this.bandConnection != null && this.bandConnection.service != null) {
            final int target;
            // Band codes: position 0 sends 1 and any other position sends 2. Distance always
            // follows the length choice.
            if (this.unitItem.getLENGTH().getPos() == 0) {
               usnitSetting.heightUnit = 1;
               target = 1;
            } else {
               usnitSetting.heightUnit = 2;
               target = 2;
            }
            usnitSetting.distanceUnit = target;
            // For example, length 1, speed 0 and weight 0 send height 2, distance 2, speed 1 and
            // weight 1.
            usnitSetting.speedUnit = this.unitItem.getSPEED().getPos() == 0 ? 1 : 2;
            usnitSetting.weightUnit = this.unitItem.getWEIGHT().getPos() == 0 ? 1 : 2;
            this.bandConnection.service.setUnitSetting(usnitSetting, new SettingChangeListener(this, 0));
         }
      } else {
         this.changeItem.setUnit(true);
         BandPreferences.setChangeItem(this.context, this.changeItem);
      }

      // Uses the same choice as the unit block: send now when ready, otherwise mark the band
      // display as changed.
      if (this.bandConnection.isServiceReady()) {
         boolean hrmValue = BandPreferences.getSwitchSetting(this.context, "band_exercise_display_hrm_key");
         boolean timeValue = BandPreferences.getSwitchSetting(this.context, "band_exercise_display_time_key");
         boolean stepValue = BandPreferences.getSwitchSetting(this.context, "band_exercise_display_step_key");
         boolean distValue = BandPreferences.getSwitchSetting(this.context, "band_exercise_display_distance_key");
         boolean calValue = BandPreferences.getSwitchSetting(this.context, "band_exercise_display_calories_key");
         boolean speedValue = BandPreferences.getSwitchSetting(this.context, "band_exercise_display_speed_key");
         boolean altValue = BandPreferences.getSwitchSetting(this.context, "band_exercise_display_altitude_key");
         BandDisplaySettings displaySettings;
         // Newer firmware sends the five-field PWB_400 form, with altitude forced to false on
         // PWB_400 bands. Older firmware sends time, step, distance, calories, speed and altitude.
         if (AppUtils.isBandFirmwareNewer(this.getApplicationContext())) {
            if (BandPreferences.getBandUuid(this.getApplicationContext()).equalsIgnoreCase("PWB_400")) {
               displaySettings = new BandDisplaySettingsPwb400(hrmValue, distValue, calValue, speedValue, false);
            } else {
               displaySettings = new BandDisplaySettingsPwb400(hrmValue, distValue, calValue, speedValue, altValue);
            }

         } else {
            displaySettings = new BandDisplaySettings(timeValue, stepValue, distValue, calValue, speedValue, altValue);
         }
         this.bandConnection.service.setWearMode(displaySettings, new SettingChangeListener(this, 1));
      } else {
         this.changeItem.setBandDisplay(true);
         BandPreferences.setChangeItem(this.context, this.changeItem);
      }

      // Called after both send-or-flag blocks.
      super.onPause();
   }

   @Override
   public final void onStart() {
      super.onStart();
      this.getApplicationContext();
      this.getString(R.string.screens_code_settings);
      int analyticsMode = AppMain.analyticsMode;
   }

   @Override
   public final Object getContentView()
   {
      // Returned as an Object holding the detail_setting layout resource id.
      return R.layout.detail_setting;
   }
}
