/*
 * Builds an outgoing band packet: mode 1 gives constructor byte and type 1 with length 72, and any
 * other mode gives byte and type 2 with length 29.
 */
package app.protocol;

public final class ConfigMessage extends BandPacket {

    public ConfigMessage(int mode) {
        super(mode == 1 ? (byte) 1 : (byte) 2);
        prepare();
        setLength(mode == 1 ? (byte) 72 : (byte) 29);
        setType(mode == 1 ? (byte) 1 : (byte) 2);
        writeHeader();
        writeBody();
        finish();
    }

    public void setOffsetMinutes(byte val) {
        buffer[4] = val;
    }

    /**
     * setOffsetHours and setIndex both write buffer[3].
     */
    public void setOffsetHours(byte b) {
        buffer[3] = b;
    }

    public void setIndex(byte b) {
        buffer[3] = b;
    }
}
