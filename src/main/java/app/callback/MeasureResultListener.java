package app.callback;

/** Measurements the band reports: each call gives the result code, the state and two values. */
public interface MeasureResultListener {
    /** Heart-rate (PPG) measurement: status, heart rate and stress. */
    void onPpgMeasure(int result, int status, int hrm, int stress);

    /** Blood-pressure / activity measurement: action, then two values. */
    void onActivityMeasure(int result, int action, int value1, int value2);

    /** Altitude measurement: the result code and the altitude. */
    void onAltitudeResult(int result, int altitude);
}
