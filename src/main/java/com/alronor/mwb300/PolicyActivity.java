/*
 * Shows the user agreement and privacy texts from raw resources, with two consent checkboxes whose
 * visibility depends on first launch and a band-change flag. The band uuid comes from the launch
 * extras or from saved preferences, and the texts load only for band models whose value is 250 or
 * more. The confirm button is wired to a ClickListeners handler, and a RESULT_OK from request 500
 * is passed back to this activity's caller before it finishes.
 */
package com.alronor.mwb300;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.ClickListeners;

import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.util2.AppUtils;
import app.ota.WaterBottleModel;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PolicyActivity extends BaseBandActivity {
    public CheckBox agreeCheckBox;
    public CheckBox privacyCheckBox;
    public TextView titleTextView;
    /**
     * Read from the extras only on the app's first launch; otherwise it stays false.
     */
    public boolean bandChange = false;
    /**
     * Taken from the extras when present, else from saved preferences.
     */
    public String bandUuid;

    @Override
    public final Object getContentView() {
        return R.layout.policy_view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Bundle pdataSetBundle = getIntent().getExtras();
        if (pdataSetBundle != null) {
            bandUuid = pdataSetBundle.getString("alronor.band.uuid");
            if (AppUtils.isAppFirstLaunch(getApplicationContext())) {
                bandChange = pdataSetBundle.getBoolean("alronor.band.change");
            }
        } else {
            bandUuid = BandPreferences.getBandUuid(getApplicationContext());
        }
        titleTextView = findViewById(R.id.textView1);
        titleTextView.setText(getString(R.string.agreement_title));
        titleTextView.setTextSize(17);
        agreeCheckBox = findViewById(R.id.checkBoxAgree);
        privacyCheckBox = findViewById(R.id.checkBoxPrivate);
        ImageButton backButton = findViewById(R.id.btn_back);
        backButton.setVisibility(View.GONE);
        Resources uaRes = getResources();
        Resources pbRes = getResources();
        InputStream inutSteramUa = null;
        InputStream inutSteramPb = null;
        // The model check reads the saved band uuid, not bandUuid; below 250 both streams stay
        // null and both texts are left empty.
        if (WaterBottleModel.modelToValue(BandPreferences.getBandUuid(
                getApplicationContext())) >= 250) {
            inutSteramUa = uaRes.openRawResource(R.raw.urbans_agreement);
            inutSteramPb = pbRes.openRawResource(R.raw.urbans_privacy);
        }
        // The buffers start empty, so the views get empty text when no resource is opened and keep
        // any partial text when a read fails.
        StringBuffer buffUa = new StringBuffer();
        StringBuffer buffPb = new StringBuffer();
        String str;
        if (inutSteramUa != null && inutSteramPb != null) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    inutSteramUa, "UTF-8"));
            // readLine drops line endings, so each line gets "\n" back; the text therefore ends
            // with a newline.
            while ((str = in.readLine()) != null)
                buffUa.append(str + "\n");

            in.close();

            in = new BufferedReader(new InputStreamReader(inutSteramPb,
                    "UTF-8"));
            while ((str = in.readLine()) != null) {
                buffPb.append(str + "\n");
            }
            in.close();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        }

        TextView textViewAgree = findViewById(R.id.textView25);
        TextView textViewPrivate = findViewById(R.id.textView27);
        textViewAgree.setText(buffUa);
        textViewPrivate.setText(buffPb);

        // First launch hides both checkboxes; a band change shows them again. bandChange can only
        // be true on a first launch, so that pairing is the only way they become visible.
        if (AppUtils.isAppFirstLaunch(getApplicationContext())) {
            privacyCheckBox.setVisibility(View.INVISIBLE);
            agreeCheckBox.setVisibility(View.INVISIBLE);
        }
        if (bandChange) {
            privacyCheckBox.setVisibility(View.VISIBLE);
            agreeCheckBox.setVisibility(View.VISIBLE);
        }

        Button confirmButton = findViewById(R.id.confirm_button);
        // ClickListeners is given id 5 and this activity as its target.
        confirmButton.setOnClickListener(new ClickListeners(5, this));
    }

    // ====================================================================
    // life cycle of the activity
    // ====================================================================

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
