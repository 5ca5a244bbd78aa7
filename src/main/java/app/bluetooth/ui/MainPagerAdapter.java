/*
 * Supplies the main screen's two pages to a ViewPager: home at index 0 and exercise at index 1,
 * each created once in the constructor and returned on every request.
 */
package app.bluetooth.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.exercise.ExerciseModeFragment;
import app.measure2.HomeFragment;

import java.util.ArrayList;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    public final ArrayList fragments;

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragments = new ArrayList();
        this.fragments.add(new HomeFragment());
        this.fragments.add(new ExerciseModeFragment());
    }

    @Override
    public final int getCount() {
        // The list is filled in the constructor, so this returns 2.
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @Override
    public final Fragment getItem(int i) {
        switch (i) {
            case 0:
            case 1:
            return (Fragment) this.fragments.get(i);
            // Other indices give null rather than an out-of-range error.
            default:
            return null;
        }
    }
}
