/*
 * Serves two fragments created once with the adapter, position 0 the info fragment and any other
 * position the map; only the visible page is resumed.
 */
package bike;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.exercise.BikeInfoFragment;
import app.exercise.BikeMapFragment;

/** The riding screen's two pages: 0 the stopwatch and speed, 1 the route map. */
public class BikePagerAdapter extends FragmentPagerAdapter {
    public final BikeInfoFragment infoFragment = new BikeInfoFragment();
    public final BikeMapFragment mapFragment = new BikeMapFragment();

    public BikePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the map page; getCount keeps positions to 0 and 1.
        return position == 0 ? infoFragment : mapFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
