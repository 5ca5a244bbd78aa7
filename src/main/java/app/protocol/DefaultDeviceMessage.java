package app.protocol;

/**
 * Declares no members of its own and behaves exactly as BandPacket.
 */
public final class DefaultDeviceMessage extends BandPacket {

    public DefaultDeviceMessage(byte[] data) {
        super(data);
    }
}
