/*
 * Orders exercise chart items from highest to lowest value, choosing the field by mode: mode 1
 * compares ExerciseAltitudeDbItem altitudes, modes 0 and 2 compare ExerciseHeartBeatDbItem ppg
 * values, and other modes fall back to altitude. It implements the raw Comparator, so items of the
 * wrong class fail with ClassCastException during sorting.
 */
package app.exercise;

import com.alronor.mwb300.item.ExerciseAltitudeDbItem;
import com.alronor.mwb300.item.ExerciseHeartBeatDbItem;

import java.util.Comparator;

public final class ExerciseSortComparator implements Comparator {

    public final int mode;

    public ExerciseSortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // The cast follows the mode, so a list sorted with one mode must contain only the matching
        // item type.
        switch (mode) {
            case 1:
                return this.compareAltitude((ExerciseAltitudeDbItem)obj1, (ExerciseAltitudeDbItem)obj2);
            case 0:
            case 2:
                return this.compareHeartBeat((ExerciseHeartBeatDbItem)obj1, (ExerciseHeartBeatDbItem)obj2);
        }
        return this.compareAltitude((ExerciseAltitudeDbItem)obj1, (ExerciseAltitudeDbItem)obj2);
    }

    // Descending order by altitude.
    public int compareAltitude(ExerciseAltitudeDbItem exerciseAltitudeDbItem, ExerciseAltitudeDbItem exerciseAltitudeDbItem2) {
        int n;
        switch (mode) {
            case 1:
                // Larger value first: altitudes 120 and 80 return -1, placing 120 ahead, and equal
                // values return 0, so a stable sort keeps them in their existing order.
                if (exerciseAltitudeDbItem.getAltitude() > exerciseAltitudeDbItem2.getAltitude()) {
                    n = -1;
                } else if (exerciseAltitudeDbItem.getAltitude() < exerciseAltitudeDbItem2.getAltitude()) {
                    n = 1;
                } else {
                    n = 0;
                }
                break;

            default:
                if (exerciseAltitudeDbItem.getAltitude() > exerciseAltitudeDbItem2.getAltitude()) {
                    n = -1;
                } else if (exerciseAltitudeDbItem.getAltitude() < exerciseAltitudeDbItem2.getAltitude()) {
                    n = 1;
                } else {
                    n = 0;
                }
                break;
        }

        return n;
    }

    // Descending order by heart rate.
    public int compareHeartBeat(ExerciseHeartBeatDbItem exerciseHeartBeatDbItem, ExerciseHeartBeatDbItem exerciseHeartBeatDbItem2) {
        int n;
        // Both branches give the same descending ppg order, so a reading of 150 sorts before 90.
        switch (mode) {
            case 0:
                if (exerciseHeartBeatDbItem.getPpg() > exerciseHeartBeatDbItem2.getPpg()) {
                    n = -1;
                } else if (exerciseHeartBeatDbItem.getPpg() < exerciseHeartBeatDbItem2.getPpg()) {
                    n = 1;
                } else {
                    n = 0;
                }
                break;

            default:
                if (exerciseHeartBeatDbItem.getPpg() > exerciseHeartBeatDbItem2.getPpg()) {
                    n = -1;
                } else if (exerciseHeartBeatDbItem.getPpg() < exerciseHeartBeatDbItem2.getPpg()) {
                    n = 1;
                } else {
                    n = 0;
                }
                break;
        }

        return n;
    }


}
