package app.band.listener;

import model.ExerciseRecord;

/** The exercise screen's listener for what the band service reports about an exercise. */
public interface ExerciseListener {
    void onExerciseStarted();

    void onExerciseStopped(ExerciseRecord record);

    void onExerciseInfo(ExerciseRecord record);

    void onExerciseDbInfo(int time, int hrm, int altitude);

    void onRealtimeInfo(int time, int hrm, int altitude);

    void onRealtimePpgInfo(int time, int step, int hrm, int altitude);
}
