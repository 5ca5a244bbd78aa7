package app.protocol;

/**
 * One band frame: {@code AA | cmd | len | payload[len] | checksum | A5 5A 7E}, where the checksum
 * is (cmd + len + payload bytes) & 0xFF. The kind-indexed subclasses pick cmd and len; an
 * outgoing frame is built by prepare, setLength (the command byte), setType (the payload length),
 * writeHeader, writeBody and finish, then the payload setters and finish again.
 */
public class BandPacket {
    /** The frame bytes; {@link #buffer} is the same array. */
    public final byte[] data;
    public final byte[] buffer;

    /** An outgoing frame with room for payloadLength bytes. */
    public BandPacket(int payloadLength) {
        this.data = new byte[payloadLength + 7];
        this.buffer = this.data;
    }

    /** An outgoing frame of the command, with room for length payload bytes, checksummed. */
    public BandPacket(byte command, byte length) {
        this(length);
        prepare();
        setLength(command);
        setType(length);
        writeHeader();
        writeBody();
        finish();
    }

    /** A received frame. */
    public BandPacket(byte[] data) {
        this.data = data;
        this.buffer = data;
    }

    public final void prepare() {
        java.util.Arrays.fill(data, (byte) 0);
    }

    /** Writes the command byte [1]. */
    public final void setLength(byte command) {
        data[1] = command;
    }

    /** Writes the payload length byte [2]. */
    public final void setType(byte length) {
        data[2] = length;
    }

    public final void writeHeader() {
        data[0] = (byte) 0xAA;
    }

    public final void writeBody() {
        int len = data[2] & 0xff;
        data[len + 4] = (byte) 0xA5;
        data[len + 5] = 0x5A;
        data[len + 6] = 0x7E;
    }

    /** Sets the checksum; called again after the payload setters. */
    public final void finish() {
        data[(data[2] & 0xff) + 3] = checksum();
    }

    private byte checksum() {
        int len = data[2] & 0xff;
        int sum = 0;
        for (int i = 1; i < len + 3; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) sum;
    }

    public final byte[] getBytes() {
        return data;
    }

    public final byte getMsgType() {
        return data[1];
    }

    public final byte getDataLength() {
        return data[2];
    }

    public byte getStatus() {
        return data[3];
    }

    public final boolean hasValidStx() {
        return data.length >= 7 && (data[0] & 0xff) == 0xAA;
    }

    public final boolean hasValidEtx() {
        int len = data[2] & 0xff;
        return data.length >= len + 7 && data[len + 4] == (byte) 0xA5 && data[len + 5] == 0x5A && data[len + 6] == 0x7E;
    }

    public final boolean hasValidChecksum() {
        return data[(data[2] & 0xff) + 3] == checksum();
    }
}
