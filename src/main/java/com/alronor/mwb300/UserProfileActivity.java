/*
 * Collects the user's name, birth year, height, weight and gender, lets the user switch between
 * two height units and two weight units, and writes the results to BandPreferences and, when the
 * band service is ready, to the band. onCreate loads the stored units and profile, wires the
 * buttons, and shows each value either as a grey hint when unset or in the chosen unit. Tapping a
 * value button opens a ProfileEditDialog or NumberPickerDialog with this activity attached, and
 * picked values come back through onValueChanged or onSettingUpdated, which store centimetres and
 * kilograms on profile. Nothing is persisted until onPause, which saves changed units and a
 * complete, changed profile.
 */
package com.alronor.mwb300;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media.UserProfileParams;
import androidx.recyclerview.widget.UnitPositions;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import model.UnitSettingRequest;
import app.bluetooth.ui.ChangeItemListener;
import app.bluetooth.ui.ProfileClickListener;
import app.dialog.NumberPickerDialog;
import app.dialog.PickerResultListener;
import app.dialog.ProfileEditDialog;
import app.dialog.ProfileHost;
import locale.LocaleUtils;
import app.util2.AppUtils;

import com.alronor.mwb300.item.ChangeItem;
import com.alronor.mwb300.item.UnitItem;
import com.alronor.mwb300.item.UserProfileItem;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as its own click listener for the four value buttons, and as ProfileHost and
 * PickerResultListener for the dialogs it opens; the unit, gender and start buttons use
 * ProfileClickListener instances instead.
 */
public class UserProfileActivity extends FragmentActivity
        implements  View.OnClickListener,
                    ProfileHost,
                    PickerResultListener {
    public static final int DEFAULT_UNIT = 0;
    public TextView titleView;
    public Button nameButton, birthButton, heightButton, weightButton, femaleButton, maleButton, startButton, heightUnit1Button, heightUnit2Button, weightUnit1Button, weightUnit2Button;
    public ChangeItem changeItem;
    /**
     * Working copy that the picker callbacks and selectGender change. Heights are kept in
     * centimetres and weights in kilograms whatever unit is shown; 0 for birth, height or weight
     * and -1 for sex mean unset.
     */
    public UserProfileItem profile;
    /**
     * Baseline loaded by its own BandPreferences call; onPause writes the profile only when
     * profile no longer equals it.
     */
    public UserProfileItem savedProfile;
    public Context context;
    public UnitItem unitItem;
    /**
     * True when AppUtils reports a first launch; onPause then saves even when pendingSave is
     * false.
     */
    public boolean isFirstSetup = false;
    public String bandUuid;
    /**
     * Together with isFirstSetup it decides whether onPause saves anything, and it is reset at the
     * end of every onPause that gets past the early return.
     */
    public boolean pendingSave = false;
    public boolean isBandChange = false;
    public TBServiceManager bandManager;
    /**
     * Built in onCreate from the stored weight, length and speed positions before any unit button
     * is pressed, so onPause can tell whether unitItem has changed since.
     */
    public UnitPositions initialUnit;//최초 단위

    // listener modes: 0 start, 1 gender, 2 weight unit, 3 height unit
    public final ProfileClickListener startClickListener = new ProfileClickListener(this, 0);
    public final ProfileClickListener genderClickListener = new ProfileClickListener(this, 1);
    public final ProfileClickListener weightUnitClickListener = new ProfileClickListener(this, 2);
    public final ProfileClickListener heightUnitClickListener = new ProfileClickListener(this, 3);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bandUuid = bundle.getString("alronor.band.uuid");
            // The band-change flag is read only on a first launch; otherwise isBandChange keeps
            // its false default.
            if(AppUtils.isAppFirstLaunch(getApplicationContext())) {
                isBandChange = bundle.getBoolean("alronor.band.change");
            }
        }

        // start Initialization
        setContentView(R.layout.userprofile_layout);

        titleView = (TextView) findViewById(R.id.intro_title);
        titleView.setText(getString(R.string.profile_title));

        isFirstSetup = AppUtils.isAppFirstLaunch(getApplicationContext());

        unitItem = BandPreferences.getUnitItem(getApplicationContext());
        initialUnit = new UnitPositions(this, unitItem.getWEIGHT().getPos(), unitItem.getLENGTH().getPos(), unitItem.getSPEED().getPos());
        profile = BandPreferences.getUserProfileItem(context);
        // A missing stored profile is replaced with a fresh UserProfileItem so the getters below
        // never run on null.
        if (profile == null) {
            profile = new UserProfileItem();
        }

        savedProfile = BandPreferences.getUserProfileItem(context);
        if (savedProfile == null) {
            savedProfile = new UserProfileItem();
        }

        bandManager = TBServiceManager.getInstance(getApplicationContext());

        nameButton = (Button) findViewById(R.id.btnName);
        birthButton = (Button) findViewById(R.id.btnBirth);
        heightButton = (Button) findViewById(R.id.btn_height);
        heightUnit1Button = (Button) findViewById(R.id.btn_height_unit1);
        heightUnit2Button = (Button) findViewById(R.id.btn_height_unit2);
        weightButton = (Button) findViewById(R.id.btn_weight);
        weightUnit1Button = (Button) findViewById(R.id.btn_weight_unit1);
        weightUnit2Button = (Button) findViewById(R.id.btn_weight_unit2);
        femaleButton = (Button) findViewById(R.id.Genger_Female);
        maleButton = (Button) findViewById(R.id.Genger_Male);
        startButton = (Button) findViewById(R.id.btnStart);

        heightUnit1Button.setOnClickListener(heightUnitClickListener);
        heightUnit2Button.setOnClickListener(heightUnitClickListener);
        weightUnit1Button.setOnClickListener(weightUnitClickListener);
        weightUnit2Button.setOnClickListener(weightUnitClickListener);

        nameButton.setOnClickListener(this);
        birthButton.setOnClickListener(this);
        heightButton.setOnClickListener(this);
        weightButton.setOnClickListener(this);
        femaleButton.setOnClickListener(genderClickListener);
        // gender tags: 1 female, 0 male
        femaleButton.setTag(1);
        maleButton.setOnClickListener(genderClickListener);
        maleButton.setTag(0);
        startButton.setOnClickListener(startClickListener);

        // Holds pending-sync flags; onPause sets the user-profile flag on it and stores it when
        // the band service is not ready.
        changeItem = BandPreferences.getChangeItem(getApplicationContext());
        if (changeItem == null) {
            changeItem = new ChangeItem();
        }

        BandPreferences.getSwitchSetting(context, "app_first_key");

        // An unset name or birth year shows the localized hint in grey #c7c7c7; stored values keep
        // the layout's text color.
        if (TextUtils.isEmpty(profile.getName())) {
            nameButton.setText(getString(R.string.profile_name));
            nameButton.setTextColor(Color.parseColor("#c7c7c7"));
        } else {
            nameButton.setText(profile.getName());
        }
        if (profile.getBirth() == 0) {
            birthButton.setText(getString(R.string.profile_birth));
            birthButton.setTextColor(Color.parseColor("#c7c7c7"));
        } else {
            birthButton.setText(String.valueOf(profile.getBirth()));
        }

        // selectHeightUnit and selectWeightUnit render these buttons again with the same
        // positions, so this first rendering is overwritten with an identical result.
        updateWeightText(unitItem.getWEIGHT().getPos());
        updateHeightText(unitItem.getLENGTH().getPos());

        // Sex -1 means unset, so neither gender button is selected; any other stored value goes
        // through selectGender, which also writes it back to profile unchanged.
        if(profile.getSex() != -1) selectGender(profile.getSex());
        selectHeightUnit(unitItem.getLENGTH().getPos());
        selectWeightUnit(unitItem.getWEIGHT().getPos());

        // getTextSize returns pixels, so each size is multiplied by the locale factor and set back
        // in COMPLEX_UNIT_PX; with a factor of 1.2 a 20px title becomes 24px.
        float fontScale = LocaleUtils.getTextScale(getApplicationContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize() * fontScale);
        nameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameButton.getTextSize() * fontScale);
        birthButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, birthButton.getTextSize() * fontScale);
        heightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightButton.getTextSize() * fontScale);
        weightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, weightButton.getTextSize() * fontScale);
        heightUnit1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightUnit1Button.getTextSize() * fontScale);
        heightUnit2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightUnit2Button.getTextSize() * fontScale);
        weightUnit1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, weightUnit1Button.getTextSize() * fontScale);
        weightUnit2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, weightUnit2Button.getTextSize() * fontScale);
        femaleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, femaleButton.getTextSize() * fontScale);
        maleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, maleButton.getTextSize() * fontScale);
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, startButton.getTextSize() * fontScale);
    }

    // unit 0 shows kg, otherwise the converted value
    public final void updateWeightText(int unit) {
        // A weight of 0 counts as unset and shows the grey hint. profile holds kilograms, so unit
        // 0 prints the stored value and any other unit passes it through
        // LocaleUtils.convertWeightUnit for display only.
        if(profile.getWeight() == 0){
            weightButton.setText(getString(R.string.profile_weight));
            weightButton.setTextColor(Color.parseColor("#c7c7c7"));
        }else{
            weightButton.setTextColor(Color.parseColor("#181818"));
            if(unit == 0) weightButton.setText(String.valueOf(profile.getWeight()));
            else weightButton.setText(String.valueOf(LocaleUtils.convertWeightUnit(profile.getWeight())));
        }
    }

    // unit 0 shows cm, otherwise feet and inches
    public final void updateHeightText(int unit) {
        // Same hint rule as weight: height 0 is unset. profile.getHeight() is in centimetres.
        if (profile.getHeight() == 0) {
            heightButton.setText(getString(R.string.profile_height));
            heightButton.setTextColor(Color.parseColor("#c7c7c7"));
        } else {
            heightButton.setTextColor(Color.parseColor("#181818"));
            if (unit == 0) {
                heightButton.setText(String.valueOf(profile.getHeight()));
            } else {
                // Whole feet come from dividing by 30.48 cm per foot and truncating. Inches come
                // from the fractional part of the foot count (cm × 0.0328084) times 12, rounded;
                // truncated minus full value is negative, so Math.abs restores the sign. For 170
                // cm: 5 feet, 5.5774 ft, fraction −0.5774 × 12 = −6.93, rounded −7, shown as 5'
                // 7".
                int heightFeet = (int) (profile.getHeight() / 30.48);
                double heightInFeet = profile.getHeight() * 0.0328084;
                int heightInches = (int) Math.abs(Math.round(((int) heightInFeet - heightInFeet) * 12));
                // Rounding can reach a full foot: 182 cm gives 5 feet and −0.9711 × 12 = −11.65,
                // rounded to 12 inches, which this carries into 6' 0".
                if (heightInches == 12) { heightFeet++; heightInches = 0; }
                heightButton.setText(heightFeet + "' " + heightInches + "\"");
            }
        }
    }

    @Override
    public final void onValueChanged(String result, int type) {
        // Every picker result arrives as text; a non-numeric string makes Integer.parseInt throw
        // NumberFormatException before any field changes. The type values match the pickerMode
        // values set in onClick: 3 birth, 4 height, 5 weight.
        int resultInt = Integer.parseInt(result);
        switch (type) {
            case 5: // weight picker
                // In the second weight unit the picked value is turned back into kilograms by
                // dividing by 2.2046 and rounding, so 150 becomes 68.04 and is stored as 68; the
                // button then re-renders from that stored value.
                if (unitItem.getWEIGHT().getPos() == 1) {
                    int cmResultInt = (int) (Math.round(resultInt / 2.2046));
                    profile.setWeight(cmResultInt);
                    updateWeightText(1);
                } else {
                    profile.setWeight(resultInt);
                    updateWeightText(0);
                }
                break;
            case 4: // height picker
                // The value is taken as centimetres and rendered in unit 0; feet-and-inches input
                // arrives through onSettingUpdated instead.
                profile.setHeight(resultInt);
                updateHeightText(0);
                break;
            case 3: // birth year picker
                // The year is stored as picked; onPause later derives age as the current year
                // minus this value.
                birthButton.setText(String.valueOf(resultInt));
                birthButton.setTextColor(Color.parseColor("#181818"));
                profile.setBirth(resultInt);
                break;
            default:
                break;
        }
    }

    /**
     * Only 0 selects male; 1 or any other nonzero value selects female, matching the button tags
     * set in onCreate. The value is always written to profile, so calling this marks gender as
     * set.
     */
    public final void selectGender(int gender) {
        if (gender == 0) {
            femaleButton.setSelected(false);
            maleButton.setSelected(true);
        } else {
            femaleButton.setSelected(true);
            maleButton.setSelected(false);
        }
        profile.setSex(gender);
    }

    /**
     * Writes the new position into unitItem first, since onPause compares unitItem against
     * initialUnit; then re-renders the height in that unit and highlights the first button for
     * position 0 or the second for anything else.
     */
    public final void selectHeightUnit(int heightUnit) {
        unitItem.getLENGTH().setPos(heightUnit);
        updateHeightText(heightUnit);
        if (heightUnit == 0) {
            heightUnit1Button.setSelected(true);
            heightUnit2Button.setSelected(false);
        } else {
            heightUnit1Button.setSelected(false);
            heightUnit2Button.setSelected(true);
        }
    }

    /**
     * Weight counterpart of selectHeightUnit: the position is stored in unitItem for onPause, the
     * stored kilograms are re-rendered in that unit, and the matching button is highlighted.
     */
    public final void selectWeightUnit(int weightUnit) {
        unitItem.getWEIGHT().setPos(weightUnit);
        updateWeightText(weightUnit);
        if (weightUnit == 0) {
            weightUnit1Button.setSelected(true);
            weightUnit2Button.setSelected(false);
        } else {
            weightUnit1Button.setSelected(false);
            weightUnit2Button.setSelected(true);
        }
    }

    @Override
    public final void onSettingUpdated(int type, String value1, String value2) {
        // Feet and inches arrive as two strings; Integer.valueOf throws on non-numeric text. Total
        // inches times 2.54 is rounded to centimetres: 5 feet 7 inches is 67 × 2.54 = 170.18,
        // stored as 170. Other type values are ignored.
        switch (type) {
            case 4: // height picker in feet and inches
                int feet = Integer.valueOf(value1);
                int inches = Integer.valueOf(value2);
                int cmHeightInt = (int)(Math.round(((feet * 12) + inches) * 2.54));
                profile.setHeight(cmHeightInt);
                // Rendering from the rounded centimetres gives back the picked value here: 170 cm
                // shows as 5' 7" again.
                updateHeightText(1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the four value buttons builds a dialog, stores it in the dialog class's static
        // current field, fills its fields and adds it under a tag; any other view does nothing.
        // commitAllowingStateLoss lets the transaction commit after the activity state is saved,
        // at the cost of the dialog not being restored with it.
        FragmentManager fragmentManager = null;
        FragmentTransaction fragmentTransaction = null;
        if (v.equals(nameButton)) {
            fragmentManager = getSupportFragmentManager();
            String weightTitle = getString(R.string.profile_name);
            String name = profile.getName();
            ProfileEditDialog dialog = new ProfileEditDialog();
            ProfileEditDialog.current = dialog;
            dialog.owner = this;
            dialog.title = weightTitle;
            dialog.initialValue = name;
            dialog.inputType = 1;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ProfileEditDialog.current, "ProfileDialog");
            fragmentTransaction.commitAllowingStateLoss();
        } else if (v.equals(birthButton)) {
            Calendar cal = Calendar.getInstance();
            fragmentManager = getSupportFragmentManager();
            String weightTitle = getString(R.string.profile_birth);
            int currentYear = cal.get(Calendar.YEAR);
            // Years run from 1900 to the current calendar year; the initial year is the stored
            // birth year, or 1980 when unset.
            int startYear = 1900;
            int nowYear = 1980;
            if (profile.getBirth() != 0) nowYear = profile.getBirth();
            NumberPickerDialog dialog = new NumberPickerDialog();
            NumberPickerDialog.current = dialog;
            dialog.resultListener = this;
            dialog.pickerMode = 3;
            dialog.title = weightTitle;
            dialog.startValue = startYear;
            dialog.endValue = currentYear;
            dialog.stepValue = nowYear;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(NumberPickerDialog.current, "NumberPickerDialog");
            fragmentTransaction.commitAllowingStateLoss();
        } else if (v.equals(heightButton)) {
            fragmentManager = getSupportFragmentManager();
            String heightTitle = getString(R.string.profile_height);
            // The metric range is 60 to 230 cm, starting at 170 when no height is stored.
            int heightStart = 60;
            int heightEnd = 230;
            int heightNow = 170;
            if (profile.getHeight() != 0) heightNow = profile.getHeight();
            int unitPos = unitItem.getLENGTH().getPos();
            NumberPickerDialog dialog = new NumberPickerDialog();
            NumberPickerDialog.current = dialog;
            dialog.resultListener = this;
            dialog.pickerMode = 4;
            dialog.title = heightTitle;
            // In the second length unit the dialog gets two ranges, feet 1 to 7 and inches 0 to
            // 11, and the start height is split with the same conversion and carry as
            // updateHeightText; 170 cm opens at 5 feet 7 inches.
            if (unitPos == 1) {
                // feet in the first picker, inches in the second
                heightStart = 1;
                heightEnd = 7;
                int heightStart2 = 0;
                int heightEnd2 = 11;
                int heightFeet = (int) (heightNow / 30.48);
                double heightInFeet = heightNow * 0.0328084;
                int heightInches = (int) Math.abs(Math.round(((int) heightInFeet - heightInFeet) * 12));
                if (heightInches == 12) { heightFeet++; heightInches = 0; }
                dialog.startValue = heightStart;
                dialog.endValue = heightEnd;
                dialog.secondStart = heightStart2;
                dialog.secondEnd = heightEnd2;
                dialog.stepValue = heightFeet;
                dialog.secondStep = heightInches;
            } else {
                dialog.startValue = heightStart;
                dialog.endValue = heightEnd;
                dialog.stepValue = heightNow;
            }
            // dualMode receives the raw length position, matching whether the second range was
            // filled above.
            NumberPickerDialog.current.dualMode = unitPos;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(NumberPickerDialog.current, "NumberPickerDialog");
            fragmentTransaction.commitAllowingStateLoss();
        } else if (v.equals(weightButton)) {
            fragmentManager = getSupportFragmentManager();
            String weightTitle = getString(R.string.profile_weight);
            int weightStart = 10;
            int weightEnd = 180;
            int weightValue = 60;
            if (profile.getWeight() != 0) weightValue = profile.getWeight();
            int unitPos = unitItem.getWEIGHT().getPos();
            NumberPickerDialog dialog = new NumberPickerDialog();
            NumberPickerDialog.current = dialog;
            dialog.resultListener = this;
            dialog.pickerMode = 5;
            dialog.title = weightTitle;
            // The range is 10 to 180 kg, starting at 60 when none is stored; in the second unit
            // all three numbers pass through LocaleUtils.convertWeightUnit, the call
            // updateWeightText uses for display, and onValueChanged divides the picked value by
            // 2.2046 on the way back.
            if (unitPos == 0) {
                dialog.startValue = weightStart;
                dialog.endValue = weightEnd;
                dialog.stepValue = weightValue;
            } else {
                dialog.startValue = LocaleUtils.convertWeightUnit(weightStart);
                NumberPickerDialog.current.endValue = LocaleUtils.convertWeightUnit(weightEnd);
                NumberPickerDialog.current.stepValue = LocaleUtils.convertWeightUnit(weightValue);
            }
            NumberPickerDialog.current.dualMode = unitPos;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(NumberPickerDialog.current, "NumberPickerDialog");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 700 with RESULT_OK is handled: the returned Intent, if any, is
        // forwarded as this activity's result and the activity finishes; other results are
        // ignored.
        if (requestCode == 700 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Nothing is saved on pause unless pendingSave is set or this is the first setup; the
        // early return also leaves pendingSave as it was.
        if (!pendingSave && !isFirstSetup) {
            return;
        }

        // Compares initialUnit with the positions now in unitItem; when they differ, the full unit
        // map is saved locally before any band request.
        if ((initialUnit.a != unitItem.getWEIGHT().getPos()) || initialUnit.b != unitItem.getLENGTH().getPos()) {
                AppLog.i("Unit is Changed", 1);
                boolean bGuideFirst = BandPreferences.getSwitchSetting(context, "app_first_key");
                HashMap<String, Integer> map = unitItem.unitMapList();
                BandPreferences.setUnitItem(getApplicationContext(), map);
                // The band is told only when the app_first_key switch is on and the service
                // reports ready. Each position maps to the band's codes as 0 to 1 and anything
                // else to 2, with distance and height both following the length choice.
                if (bGuideFirst && bandManager.isServiceReady()) {
                    UnitSettingRequest request = new UnitSettingRequest();
                    if (bandManager != null && bandManager.service != null) {
                        // 1 metric, 2 english
                        if (unitItem.getLENGTH().getPos() == 0) {
                            request.distanceUnit = 1;
                            request.heightUnit = 1;
                        } else {
                            request.distanceUnit = 2;
                            request.heightUnit = 2;
                        }
                        if (unitItem.getSPEED().getPos() == 0) {
                            request.speedUnit = 1;
                        } else {
                            request.speedUnit = 2;
                        }
                        request.weightUnit = unitItem.getWEIGHT().getPos() == 0 ? 1 : 2;
                        // ChangeItemListener gets mode 1 for this unit request, while the profile
                        // request below uses mode 0.
                        bandManager.service.setUnitSetting(request, new ChangeItemListener(this, 1));
                    }
                }
            }
        // The profile is saved only once all five fields are set: a non-empty name, nonzero birth
        // year, height and weight, and a sex other than -1. An incomplete profile is not written
        // anywhere.
        if((!TextUtils.isEmpty(profile.getName()))
                && profile.getBirth() != 0
                && profile.getHeight() != 0
                && profile.getWeight() != 0
                && profile.getSex() != -1){

            // Writes only when the edited profile differs from the baseline loaded in onCreate, as
            // decided by UserProfileItem.equals.
            if (!savedProfile.equals(profile)) {
                AppLog.i("UserProfile is Changed",1);
                BandPreferences.setUserProfileItem(context, profile);
                if (TBServiceManager.getInstance(context).isServiceReady()) {
                    // Age is the current year minus the birth year, ignoring month and day, so a
                    // user whose birthday is still ahead this year is counted one year older.
                    int age = (Calendar.getInstance().get(Calendar.YEAR) - profile.getBirth());
                    UserProfileParams settingBody = new UserProfileParams(3);
                    settingBody.b = age;
                    settingBody.c = profile.getHeight();
                    settingBody.d = profile.getWeight();
                    settingBody.e = profile.getSex();
                    AppLog.i("age : " + settingBody.b + ", height : " + settingBody.c + ", weight : " + settingBody.d + ", Gender : " + settingBody.e, 1);
                    // The request goes through the bandManager obtained in onCreate, with
                    // ChangeItemListener mode 0.
                    bandManager.service.setUserProfile(settingBody, new ChangeItemListener(this, 0));
                } else {
                    // band not ready: remember to sync the profile later
                    changeItem.setUserProfile(true);
                    // The flag is stored in BandPreferences so it outlives this activity; the
                    // profile itself was already saved above.
                    BandPreferences.setChangeItem(context, changeItem);
                }
            }
        }
        // Cleared only after a pass that got past the early return, so the next pause skips saving
        // unless pendingSave is set again or this is the first setup.
        pendingSave = false;
    }
}
