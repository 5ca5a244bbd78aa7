package app.bluetooth.ui;

import androidx.fragment.app.o0_2;
import androidx.fragment.app.s0_2;
import androidx.fragment.app.u_2;

import app.exercise.ExerciseModeFragment;
import app.measure2.HomeFragment;

import java.util.ArrayList;

/**
 * Two fixed pages: 0 is HomeFragment, 1 is ExerciseModeFragment. Other classes fetch them by these
 * indexes.
 */
public final class MainPagerAdapter extends s0_2 {
    public final ArrayList fragments;

    public MainPagerAdapter(o0_2 fragmentManager) {
        super(fragmentManager);
        this.fragments = new ArrayList();
        this.fragments.add(new HomeFragment());
        this.fragments.add(new ExerciseModeFragment());
    }

    @Override
    public final int c() {
        return this.fragments == null ? 0 : this.fragments.size();
    }

    @Override
    public final u_2 j(int i) {
        // Any other index yields null instead of throwing.
        switch (i) {
            case 0:
            case 1:
            return (u_2) this.fragments.get(i);
            default:
            return null;
        }
    }
}
