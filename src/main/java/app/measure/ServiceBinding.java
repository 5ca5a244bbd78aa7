/*
 * Pairs an AppMeasurementDynamiteService with its m0_2 callback. Both references are set once in
 * the constructor and kept in final fields.
 */
package app.measure;

import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class ServiceBinding {
    public final m0_2 callback;
    public final AppMeasurementDynamiteService service;

    public ServiceBinding(AppMeasurementDynamiteService service, m0_2 callback) {
        this.service = service;
        this.callback = callback;
    }
}
