/*
 * A client that connects, reports whether it is connected, dumps its diagnostics to a writer, and
 * submits requests or tracks pending calls.
 */
package app.playservices;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import api.ApiRequest;
import calls.PendingCall;

public interface ClientLifecycle {
    void connect();

    void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr);

    PendingCall submitRequest(ApiRequest task);

    boolean isConnected();

    PendingCall addPendingResult(PendingCall pendingResult);
}
