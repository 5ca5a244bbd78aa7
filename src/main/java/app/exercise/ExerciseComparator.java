/*
 * Orders exercise items in descending order, and the mode picks what is compared. Modes 0 and 1
 * compare altitude records so the highest altitude sorts first. Any other mode compares history
 * items so the latest end time sorts first. The raw Comparator casts its arguments, so the element
 * type must match the mode or a ClassCastException is thrown.
 */
package app.exercise;

import com.alronor.mwb300.item.ExerciseAltitudeDbItem;
import com.alronor.mwb300.item.ExerciseHistoryItem;

import java.util.Comparator;

public final class ExerciseComparator implements Comparator {
    /**
     * Fixed at construction; it decides both the item type expected and the key compared.
     */
    public final int mode;

    public ExerciseComparator(int mode) {
        this.mode = mode;
    }

    /**
     * Returns -1 when item1 is higher, 1 when it is lower and 0 otherwise, e.g. altitudes 120 and
     * 80 give -1, so 120 sorts ahead.
     */
    public final int compareAltitude(ExerciseAltitudeDbItem item1, ExerciseAltitudeDbItem item2) {
        switch (this.mode) {
            default:
                if (item1.getAltitude() > item2.getAltitude()) {
                    return -1;
                }
                if (!(item1.getAltitude() < item2.getAltitude())) {
                    return 0;
                }
                return 1;
            case 1:
                if (item1.getAltitude() > item2.getAltitude()) {
                    return -1;
                }
                if (!(item1.getAltitude() < item2.getAltitude())) {
                    return 0;
                }
                return 1;
        }
    }

    @Override
    public int compare(Object param1, Object param2) {
        switch (this.mode) {
            case 0:
                return compareAltitude((ExerciseAltitudeDbItem) param1, (ExerciseAltitudeDbItem) param2);
            case 1:
                return compareAltitude((ExerciseAltitudeDbItem) param1, (ExerciseAltitudeDbItem) param2);
            default:
                // End times 2000 and 1000 give -1, which places the more recent item first; equal
                // times give 0.
                ExerciseHistoryItem item1 = (ExerciseHistoryItem) param1;
                ExerciseHistoryItem item2 = (ExerciseHistoryItem) param2;
                if (item1.getEndTime() > item2.getEndTime()) {
                    return -1;
                }
                if (item1.getEndTime() >= item2.getEndTime()) {
                    return 0;
                }
                return 1;
        }
    }
}
