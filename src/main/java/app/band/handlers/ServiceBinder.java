package app.band.handlers;

import android.os.Binder;

import com.alronor.mwb300.service.TBService;

/** Binder that exposes the TBService instance to bound clients. */
public final class ServiceBinder extends Binder {

    /**
     * BandServiceConnection reads this after casting the IBinder to this class.
     */
    public final TBService service;

    public ServiceBinder(TBService service) {
        this.service = service;
    }
}
