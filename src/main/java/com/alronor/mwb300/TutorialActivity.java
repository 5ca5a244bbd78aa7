/*
 * Shows a six-page tutorial pager with one indicator image per page and a fading title above it.
 * onCreate finishes at once when restored from saved state, reads the band uuid and title from the
 * extras, finds the indicator buttons by consecutive ids and builds the pager. updateIndicators
 * takes the current page, sets the filled image for that page and the other image for the rest,
 * and picks the title through showTitle.
 */
package com.alronor.mwb300;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.bluetooth.ui.PageCallback;
import app.bluetooth.ui.TutorialFinalFragment;
import app.bluetooth.ui.TutorialPagerAdapter;
import app.band.prefs.AppLog;
import app.util2.AppUtils;

import java.util.Map;

public class TutorialActivity extends FragmentActivity {
    public static final int INDEX_START = 0;
    /**
     * Six slots, one per pager page, matching the six cases in updateIndicators.
     */
    public final ImageButton[] indicatorButtons;
    public ViewPager viewPager;
    public TextView titleTextView;
    public View lineView;
    public Animation fadeAnimation;
    public boolean bandChange = false;
    public String bandUuid;
    public String bandTitle;
    public Map bandInfo;

    public TutorialActivity() {
        indicatorButtons = new ImageButton[6];
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_layout);
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // The extras bundle is updated in place with the uuid and, on first launch, the change
        // flag, then given to a new TutorialFinalFragment as its arguments.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            Fragment tutorialFragment = new TutorialFinalFragment();
            bandUuid = args.getString("alronor.band.uuid");
            bandTitle = args.getString("extra.band.title");
            AppLog.log(">>>>>>>mBandName = " + bandTitle, 4);
            if (AppUtils.isAppFirstLaunch(getApplicationContext())) {
                bandChange = args.getBoolean("alronor.band.change");
                args.putBoolean("alronor.band.change", bandChange);
            }
            args.putString("alronor.band.uuid", bandUuid);
            tutorialFragment.setArguments(args);
        }
        // Indicator views use consecutive ids starting at Imageindex1
        int id1 = R.id.Imageindex1;
        for (int i = 0; i < indicatorButtons.length; i++) {
            // Slot i gets id Imageindex1 + i, so slot 5 uses Imageindex1 + 5.
            indicatorButtons[i] = findViewById(id1 + i);
        }
        titleTextView = (TextView) findViewById(R.id.intro_title);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        lineView = findViewById(R.id.intro_line);
        viewPager = (ViewPager) findViewById(R.id.tutorial_pager);
        // 06 is an octal literal equal to 6, so up to six pages on each side of the current one
        // stay alive.
        viewPager.setOffscreenPageLimit(06);
        TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageCallback(this, 1));
        updateIndicators();
    }

    /**
     * Pages 0 to 4 show their own title with the fade animation; page 5 hides the title and line
     * and does not animate. A position outside 0 to 5 still updates the indicators but leaves the
     * title unchanged.
     */
    public final void updateIndicators() {
        int position = viewPager.getCurrentItem();
        if (indicatorButtons != null && indicatorButtons.length > 0) {
            for (int i = 0; i < indicatorButtons.length; i++) {
                if (i == position) {
                    indicatorButtons[i].setImageResource(R.drawable.tutorial__cir_n);
                } else {
                    indicatorButtons[i].setImageResource(R.drawable.tutorial__cir_f);
                }
            }

        }
        switch (position) {
            case 0:
                showTitle(0, getString(R.string.tutorial_title_01),
                        true);
                break;
            case 1:
                showTitle(0, getString(R.string.tutorial_title_02),
                        true);
                break;
            case 2:
                showTitle(0, getString(R.string.tutorial_title_03),
                        true);
                break;
            case 3:
                showTitle(0, getString(R.string.tutorial_title_04),
                        true);
                break;
            case 4:
                showTitle(0, getString(R.string.tutorial_title_05),
                        true);
                break;
            case 5:
                showTitle(
                        View.INVISIBLE, null, false);
                break;
        }
    }

    /**
     * The same visibility is applied to the title and its line, and the fade runs only when isLine
     * is true; page 5, for example, passes INVISIBLE, a null title and false.
     */
    public final void showTitle(int visibility, String titleText,
                           boolean isLine) {
        titleTextView.setVisibility(visibility);
        lineView.setVisibility(visibility);
        titleTextView.setText(titleText);
        if (isLine) {
            titleTextView.startAnimation(fadeAnimation);
        }
    }
}
