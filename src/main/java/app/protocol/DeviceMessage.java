package app.protocol;

import app.band.packet.BandPacket;

import java.util.Arrays;

/**
 * A band packet whose length byte and type byte come from kind. The getters read fixed buffer
 * offsets, and for some kinds the offsets shift by one.
 */
public final class DeviceMessage extends BandPacket {

    public final int kind;

    /**
     * Any kind not listed gets 0x16.
     */
    private static byte lengthFor(int kind) {
        switch (kind) {
            case 17: return 0x20;
            case 7: return 0x26;
            case 10: return 0x24;
            case 14: return 0x22;
            case 19: return 0x2e;
            case 23: return 0x2a;
            case 20: return 0x2d;
            case 18: return 0x13;
            case 26: return 0x28;
            case 28: return 0x1a;
            default:
                return 0x16;
        }
    }

    /**
     * Kind 19 and every unlisted kind both get type 2.
     */
    private static byte typeFor(int kind) {
        switch (kind) {
            case 10: return 0;
            case 18: return 1;
            case 28: return 0;
            case 17: return 0;
            case 20: return 0;
            case 26: return 0;
            case 7: return 1;
            case 14: return 1;
            case 23: return 1;
            case 19: return 2;
            default: return 2;
        }
    }

    /**
     * Builds an outgoing packet, with length and type set after prepare and before writeHeader.
     */
    public DeviceMessage(int kind) {
        super(typeFor(kind));
        this.kind = kind;
        prepare();
        setLength(lengthFor(kind));
        setType(typeFor(kind));
        writeHeader();
        writeBody();
        finish();
    }

    /**
     * Wraps received bytes. Here kind only selects offsets in the getters; no length or type check
     * is made.
     */
    public DeviceMessage(int kind, byte[] data) {
        super(data);
        this.kind = kind;
    }

    /**
     * The upper bound is exclusive, so this returns buffer[14] and buffer[15].
     */
    public byte[] getBytes14To16() {
        return Arrays.copyOfRange(buffer, 14, 16);
    }

    public byte[] getBytes10To12() {
        return Arrays.copyOfRange(buffer, 10, 12);
    }

    public void setStatusByte(byte value) {
        switch (kind) {
            case 14:
            case 7:
                buffer[3] = value;
                break;
            default:
                buffer[3] = value;
                break;
        }
    }

    public void setStatusByteDirect(byte value) {
        buffer[3] = value;
    }

    /**
     * Writes from index 3, so the status byte is overwritten. Data longer than buffer.length minus
     * 3 throws IndexOutOfBoundsException.
     */
    public void setPayload(byte[] data) {
        System.arraycopy(data, 0, buffer, 3, data.length);
    }

    /**
     * For kinds 11, 12 and 3 the field sits one byte earlier, at buffer[7..8] instead of
     * buffer[8..9].
     */
    public byte[] getBytes8To10() {
        switch (kind) {
            case 11:
            case 12:
            case 3:
                return Arrays.copyOfRange(buffer, 7, 9);
            default:
                return Arrays.copyOfRange(buffer, 8, 10);
        }
    }

    public byte[] getBytes4To16() {
        switch (kind) {
            case 6:
            case 13:
                return Arrays.copyOfRange(buffer, 4, 16);
            case 21:
                return Arrays.copyOfRange(buffer, 4, 16);
            default:
                return Arrays.copyOfRange(buffer, 4, 16);
        }
    }

    public byte[] getBytes6To8() {
        switch (kind) {
            case 11:
            case 12:
            case 3:
                return Arrays.copyOfRange(buffer, 5, 7);
            default:
                return Arrays.copyOfRange(buffer, 6, 8);
        }
    }

    public byte getByte9() {
        return buffer[9];
    }

    /**
     * Kinds 16, 15, 8 and 9 read index 6, kind 24 reads index 4, and all others read index 5.
     */
    public byte getByte6() {
        switch (kind) {
            case 16:
            case 15:
            case 8:
            case 9:
                return buffer[6];
            case 24:
                return buffer[4];
            default:
                return buffer[5];
        }
    }

    public byte getStatusByte() {
        switch (kind) {
            case 6:
            case 13:
            case 21:
                return buffer[3];
            default:
                return buffer[3];
        }
    }

    public byte getByte4() {
        return buffer[4];
    }

    public byte[] getBytes5To10() {
        return Arrays.copyOfRange(buffer, 5, 10);
    }

    public byte getFlagByte() {
        switch (kind) {
            case 1:
            case 19:
            case 27:
            case 16:
            case 15:
            case 9:
            case 8: return buffer[3];
            default: return buffer[3];
        }
    }

    /**
     * Kinds 11, 12 and 3 return indexes 3 and 4; all others return 4 and 5.
     */
    public byte[] getBytes3To5() {
        switch (kind) {
            case 11:
            case 12:
            case 3:
                return Arrays.copyOfRange(buffer, 3, 5);
            default:
                return Arrays.copyOfRange(buffer, 4, 6);
        }
    }

    public byte getHeaderByte() {
        return buffer[3];
    }

    /**
     * Kinds 16, 15, 9 and 8 return indexes 4 and 5; all others return 3 and 4.
     */
    public byte[] getBytes4To6() {
        switch (kind) {
            case 16:
            case 15:
            case 9:
            case 8: return Arrays.copyOfRange(buffer, 4, 6);
            default: return Arrays.copyOfRange(buffer, 3, 5);
        }
    }

    public byte[] getBytes12To14() {
        return Arrays.copyOfRange(buffer, 12, 14);
    }
}
