package app.ota;

import app.workqueue.TaskHolder;

/**
 * Pairs a packet handler with an id and adds no behavior of its own.
 */
public final class OtaCallbackAdapter implements TaskHolder {
    public final BandPacketHandler packetHandler;
    public final int id;

    public OtaCallbackAdapter(BandPacketHandler packetHandler, int id) {
        this.packetHandler = packetHandler;
        this.id = id;
    }
}
