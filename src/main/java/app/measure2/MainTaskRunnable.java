/*
 * Runnable that starts a LoadDataTask for the home screen, using the HomeFragment that an
 * ItemClickListeners holds as its field c. Mode 0 and every other mode do the same: read the
 * fragment's MainActivity, its activity and its home root layout, then execute the task.
 */
package app.measure2;

import android.widget.LinearLayout;

import androidx.appcompat.widget.ItemClickListeners;
import androidx.fragment.app.FragmentActivity;

import app.band.prefs.LoadDataTask;
import com.alronor.mwb300.MainActivity;

import java.util.Objects;

public final class MainTaskRunnable implements Runnable {
    public final int mode;
    public final ItemClickListeners holder;

    public MainTaskRunnable(ItemClickListeners holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            {
                MainActivity mainAct = ((HomeFragment) holder.c).mainActivity;
                // A null MainActivity throws NullPointerException here, before any task is
                // created.
                Objects.requireNonNull(mainAct);
                final HomeFragment fragment = (HomeFragment) holder.c;
                fragment.getClass();
                FragmentActivity act = fragment.getActivity();
                LinearLayout homeRoot_ = fragment.homeRoot;
                new LoadDataTask(mainAct, act, homeRoot_).execute();
                break;
            }
            default:
            {
                MainActivity mainAct = ((HomeFragment) holder.c).mainActivity;
                Objects.requireNonNull(mainAct);
                final HomeFragment fragment = (HomeFragment) holder.c;
                fragment.getClass();
                FragmentActivity act = fragment.getActivity();
                LinearLayout homeRoot_ = fragment.homeRoot;
                new LoadDataTask(mainAct, act, homeRoot_).execute();
                break;
            }
        }
    }
}
