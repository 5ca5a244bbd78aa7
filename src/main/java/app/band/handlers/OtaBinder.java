package app.band.handlers;

import android.os.Binder;

/** The binder OTAService hands to bound clients; the update state is static on the service. */
public final class OtaBinder extends Binder {
}
