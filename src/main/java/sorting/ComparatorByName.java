package sorting;

import com.alronor.mwb300.item.CalendarItems;
import com.alronor.mwb300.item.ExerciseAltitudeDbItem;
import com.alronor.mwb300.item.MeasureAltitudeItem;
import com.alronor.mwb300.item.MeasureBpItem;
import com.alronor.mwb300.item.MeasureHeartBeatItem;
import com.alronor.mwb300.item.MeasureTemperatureItem;
import com.alronor.mwb300.item.NotiSettingItem;

import java.text.Collator;
import java.util.Comparator;

/**
 * The app's list orders that R8 merged into one Comparator; type picks the order, owner is the
 * screen that sorts. 2, 4, 5, 6: measurement histories, newest first; 3: exercise altitude
 * samples, lowest first; 7: calendar apps by title; 8: apps of the notification list by name.
 */
public final class ComparatorByName implements Comparator<Object> {
    public final int type;
    public final Object owner;
    private final Collator collator = Collator.getInstance();

    public ComparatorByName(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (type) {
            case 2:
                return Long.compare(((MeasureAltitudeItem) b).getTime(), ((MeasureAltitudeItem) a).getTime());
            case 3:
                return Double.compare(((ExerciseAltitudeDbItem) a).getAltitude(), ((ExerciseAltitudeDbItem) b).getAltitude());
            case 4:
                return Long.compare(((MeasureBpItem) b).getTime(), ((MeasureBpItem) a).getTime());
            case 5:
                return Long.compare(((MeasureHeartBeatItem) b).getTime(), ((MeasureHeartBeatItem) a).getTime());
            case 6:
                return Long.compare(((MeasureTemperatureItem) b).getTime(), ((MeasureTemperatureItem) a).getTime());
            case 8:
                return collator.compare(((NotiSettingItem) a).appName, ((NotiSettingItem) b).appName);
            default:
                return collator.compare(((CalendarItems) a).getTitle(), ((CalendarItems) b).getTitle());
        }
    }
}
