/*
 * Picks the provider AltitudeTracker uses; setLocationMode checks ordinals 1 and 3 by number.
 */
package altitude;

public enum LocationMode {
    NONE,
    ALTITUDE,
    EXERCISE,
    EXERCISE_ALTITUDE;
}
