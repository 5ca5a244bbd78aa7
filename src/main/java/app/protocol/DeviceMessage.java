/*
 * Wraps a band packet tagged with an int kind that decides where fields sit in buffer. The
 * one-argument constructor builds an outgoing packet, taking its length and type bytes from
 * lengthFor and typeFor. The two-argument constructor wraps received bytes as given. Getters read
 * or copy bytes at offsets chosen by kind, and several switches pick the same offset in every
 * branch.
 */
package app.protocol;

import java.util.Arrays;

public final class DeviceMessage extends BandPacket {

    /**
     * Fixed at construction; the byte[] constructor takes it from the caller without checking it
     * against the data.
     */
    public final int kind;

    /**
     * Unlisted kinds get 0x16, so kind 17 gives 0x20 while kind 5 gives 0x16.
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
     * Kinds 10, 17, 20, 26 and 28 give 0, kinds 7, 14, 18 and 23 give 1, and all others, including
     * 19, give 2. The constructor passes the same value to super and to setType.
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

    public DeviceMessage(int kind, byte[] data) {
        super(data);
        this.kind = kind;
    }

    /**
     * The sleep times are adjacent two-byte fields: total at 10 and 11, deep at 12 and 13, light
     * at 14 and 15.
     */
    public byte[] getSleepLightTime() {
        return Arrays.copyOfRange(buffer, 14, 16);
    }

    public byte[] getSleepTotalTime() {
        return Arrays.copyOfRange(buffer, 10, 12);
    }

    public void setIndex(byte value) {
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

    public void setUpdate(byte value) {
        buffer[3] = value;
    }

    /**
     * Copies all of data into buffer from index 3; arraycopy throws IndexOutOfBoundsException when
     * data is longer than buffer's length minus 3.
     */
    public void setValue(byte[] data) {
        System.arraycopy(data, 0, buffer, 3, data.length);
    }

    /**
     * For kinds 3, 11 and 12, fields sit one byte earlier than for other kinds: steps 3–4,
     * distance 5–6 and calories 7–8, against 4–5, 6–7 and 8–9.
     */
    public byte[] getCalorie() {
        switch (kind) {
            case 11:
            case 12:
            case 3:
                return Arrays.copyOfRange(buffer, 7, 9);
            default:
                return Arrays.copyOfRange(buffer, 8, 10);
        }
    }

    public byte[] getPayload() {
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

    public byte[] getDistance() {
        switch (kind) {
            case 11:
            case 12:
            case 3:
                return Arrays.copyOfRange(buffer, 5, 7);
            default:
                return Arrays.copyOfRange(buffer, 6, 8);
        }
    }

    public byte getHeartRate() {
        return buffer[9];
    }

    /**
     * Kinds 8, 9, 15 and 16 read index 6, kind 24 reads index 4, and all others read index 5.
     */
    public byte getPacketCount() {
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

    public byte getSendNum() {
        switch (kind) {
            case 6:
            case 13:
            case 21:
                return buffer[3];
            default:
                return buffer[3];
        }
    }

    public byte getSleepStatus() {
        return buffer[4];
    }

    public byte[] getStartTime() {
        return Arrays.copyOfRange(buffer, 5, 10);
    }

    public byte getStatus() {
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

    public byte[] getStep() {
        switch (kind) {
            case 11:
            case 12:
            case 3:
                return Arrays.copyOfRange(buffer, 3, 5);
            default:
                return Arrays.copyOfRange(buffer, 4, 6);
        }
    }

    public byte getShortTotalLength() {
        return buffer[3];
    }

    /**
     * Kinds 8, 9, 15 and 16 take bytes 4 and 5. Other kinds take bytes 3 and 4, and byte 3 is the
     * one that getShortTotalLength returns alone.
     */
    public byte[] getTotalLength() {
        switch (kind) {
            case 16:
            case 15:
            case 9:
            case 8: return Arrays.copyOfRange(buffer, 4, 6);
            default: return Arrays.copyOfRange(buffer, 3, 5);
        }
    }

    public byte[] getSleepDeepTime() {
        return Arrays.copyOfRange(buffer, 12, 14);
    }
}
