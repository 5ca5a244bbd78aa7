/*
 * Holds the Status used when the Play services connection is lost (code 8), a thread-safe set of
 * pending results keyed weakly, and a ClientHolder that points back to this client.
 */
package app.playservices;

import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ApiClientImpl {
    public static final Status CONNECTION_LOST_STATUS = new Status("The connection to Google Play services was lost", 8);

    public final Set pendingResults = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));
    public final ClientHolder callbackHolder = new ClientHolder(this);
}
