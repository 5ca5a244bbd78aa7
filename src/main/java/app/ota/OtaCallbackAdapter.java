package app.ota;

/**
 * The measurement time-out task's target: the packet handler and which measurement (0 heart
 * rate, 1 thermometer).
 */
public final class OtaCallbackAdapter {
    public final BandPacketHandler packetHandler;
    public final int status;

    public OtaCallbackAdapter(BandPacketHandler packetHandler, int id) {
        this.packetHandler = packetHandler;
        this.status = id;
    }
}
