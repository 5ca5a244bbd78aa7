package model;

import app.ota.ActivityType;

/** The goal sent to the band when an exercise starts: the mode and its step, distance (km), time or altitude goal. */
public class ExerciseGoal {
    public ActivityType mode;
    public int goalStep;
    public float goalDistance;
    public int goalTime;
    public int goalAltitude;

    public ActivityType getMode() {
        return mode;
    }

    public int getGoalStep() {
        return goalStep;
    }

    public float getGoalDistance() {
        return goalDistance;
    }

    public int getGoalTime() {
        return goalTime;
    }

    public int getGoalAltitude() {
        return goalAltitude;
    }

    @Override
    public String toString() {
        return "ExerciseGoal{mode=" + mode + ", goalStep=" + goalStep + ", goalDistance=" + goalDistance + ", goalTime=" + goalTime + ", goalAltitude=" + goalAltitude + "}";
    }
}
