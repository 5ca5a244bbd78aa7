/*
 * Enum of activity types; ordinals follow declaration order, starting at WALKING.
 */
package app.ota;

public enum ActivityType {
    WALKING,
    RUNNING,
    CLIMBING,
    BICYCLE
}
