/*
 * Orders activity or blood pressure items for sorting, picking both item type and compared field
 * from a mode fixed at construction; compare casts by mode and delegates to one helper returning
 * -1, 0 or 1.
 */
package app.measure2;

import com.alronor.mwb300.item.UrbanBPItem;
import com.alronor.mwb300.item.UrbanItem;

import java.util.Comparator;

public final class ItemComparator implements Comparator {

    // instance data.
    public final int mode;


    // constructor.
    public ItemComparator(int mode) {
        this.mode = mode;
    }


    // Comparator implementation: modes 0-4 compare activity items, everything else blood pressure items
    @Override
    public final int compare(Object obj1, Object obj2) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Items of the wrong type for the mode make this cast throw ClassCastException.
                return compareActivity((UrbanItem) obj1, (UrbanItem) obj2);
            case 5:
            default:
                return compareBloodPressure((UrbanBPItem) obj1, (UrbanBPItem) obj2);
        }
    }

    // modes 0-2 sort by step count descending, the rest by calories descending
    public final int compareActivity(UrbanItem item1, UrbanItem item2) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                // Example: steps 500 vs 300 gives -1, so 500 sorts first; 300 vs 300 gives 0; 300
                // vs 500 breaks to return 1.
                if (item1.getStep() > item2.getStep()) return -1;
                else if (item1.getStep() >= item2.getStep()) return 0;
                break;
            default:
                if (item1.getCalories() > item2.getCalories()) return -1;
                else if (item1.getCalories() >= item2.getCalories()) return 0;
                break;
        }
        return 1;
    }

    // mode 5 sorts by systolic pressure descending, the rest by diastolic pressure ascending
    public final int compareBloodPressure(UrbanBPItem item1, UrbanBPItem item2) {
        switch (this.mode) {
            case 5:
                if (item1.getSbp() > item2.getSbp()) return -1;
                else if (item1.getSbp() >= item2.getSbp()) return 0;
                break;
            default:
                // Tests are reversed here, so diastolic 70 vs 80 gives -1 and the lower value
                // sorts first.
                if (item1.getDbp() < item2.getDbp())
                    return -1;
                else if (item1.getDbp() <= item2.getDbp())
                    return 0;
            break;
        }
        // Reached after a break, when the first item has lower systolic in mode 5 or higher
        // diastolic otherwise.
        return 1;
    }
}
