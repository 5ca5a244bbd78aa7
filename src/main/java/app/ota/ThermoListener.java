package app.ota;

/** The band SDK's listener for thermometer progress. */
public interface ThermoListener {
    void onThermoMeasure(float temperature, int result, int state);
}
