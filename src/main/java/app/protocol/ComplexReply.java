package app.protocol;

/**
 * The band's 0xE4 push of sub-type 25: two measured values (blood pressure) after the sub-type.
 */
public final class ComplexReply extends BandPacket {

    public ComplexReply(byte[] data) {
        super(data);
    }

    public PairValue getMeasureValues() {
        return new PairValue(data[4] & 0xff, data[5] & 0xff);
    }
}
