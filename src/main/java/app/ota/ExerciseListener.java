package app.ota;

import model.ExerciseRecord;

/** The band SDK's listener for exercise packets (implemented by the service's broadcaster). */
public interface ExerciseListener {
    /** The goal to start with and the sea-level pressure: {ExerciseGoal, Float}, or null. */
    Object[] getExerciseGoal();

    void onExerciseStop(ExerciseRecord record);

    void onExerciseInfo(ExerciseRecord record);

    void onExerciseDb(int time, int hrm, int altitude);

    void onRealtimeInfo(int step, int hrm, int altitude);

    void onRealtimeInfoOver250(int time, int step, int hrm, int altitude);

    void onExercisePpg();

    void onAltitude();
}
