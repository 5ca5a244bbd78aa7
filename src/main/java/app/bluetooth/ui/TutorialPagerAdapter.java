/*
 * Supplies six tutorial pages and caches each new fragment in the activity's bandInfo map keyed by
 * position, which PageCallback reads to animate pages. Position 5 gets a TutorialFinalFragment
 * with the band UUID and change flag; positions 0 to 4 get a TutorialPageFragment with the UUID
 * and band title.
 */
package app.bluetooth.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alronor.mwb300.TutorialActivity;

import java.util.HashMap;
import java.util.Map;

import app.band.prefs.AppLog;

public final class TutorialPagerAdapter extends FragmentPagerAdapter {
    public final TutorialActivity activity;

    public TutorialPagerAdapter(TutorialActivity tutorialActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = tutorialActivity;
        // The constructor gives the activity a fresh map, dropping any fragments cached before.
        tutorialActivity.bandInfo = new HashMap();
    }

    @Override
    public final int getCount() {
        return 6;
    }

    @Override
    public final Fragment getItem(int position) {
        TutorialActivity tutorialActivity = this.activity;
        // A position already cached returns null rather than its fragment, and a null map also
        // gives null, so each position is built at most once per map.
        if (tutorialActivity.bandInfo == null || tutorialActivity.bandInfo.containsKey(position)) {
            return null;
        }
        Map map;
        Fragment tutorialFinalFragment;
        int i;
        // Example: position 5 builds the final page, while position 3 builds a page fragment whose
        // arguments carry position 3.
        if (position == 5) {
            map = tutorialActivity.bandInfo;
            i = position;
            String str = tutorialActivity.bandUuid;
            boolean z = tutorialActivity.bandChange;
            tutorialFinalFragment = new TutorialFinalFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("alronor.band.uuid", str);
            bundle.putBoolean("alronor.band.change", z);
            tutorialFinalFragment.setArguments(bundle);
        } else {
            AppLog.debug(">>>>>>>>>>>>>>>>position = " + position + ", mBandName = " + tutorialActivity.bandTitle + ", mBandUUID = " + tutorialActivity.bandUuid);
            map = tutorialActivity.bandInfo;
            i = position;
            String str2 = tutorialActivity.bandUuid;
            String str3 = tutorialActivity.bandTitle;
            tutorialFinalFragment = new TutorialPageFragment();
            Bundle bundle2 = new Bundle();
            AppLog.debug(">>>>bandName = " + str3 + ", position = " + position + ", uuid = " + str2);
            bundle2.putInt("position", position);
            bundle2.putString("alronor.band.uuid", str2);
            bundle2.putString("alronor.band.name", str3);
            tutorialFinalFragment.setArguments(bundle2);
        }

        // Stored before returning, so the lookup below yields the fragment just built.
        map.put(i, tutorialFinalFragment);
        return (Fragment) tutorialActivity.bandInfo.get(position);
    }
}
