package goal;

/**
 * The distance goals offered by the goal dialog, in km and in miles; the same index is the same
 * goal (0.5 km to 44.5 km in 0.5 km steps).
 */
public final class DistanceLabels {
    public static final String[] KM_LABELS = new String[89];
    public static final String[] MILE_LABELS = new String[89];

    static {
        for (int i = 0; i < 89; i++) {
            float km = 0.5f * (i + 1);
            KM_LABELS[i] = String.format(java.util.Locale.US, "%.1f", km);
            MILE_LABELS[i] = String.format(java.util.Locale.US, "%.1f", km * 0.621371192f);
        }
    }
}
