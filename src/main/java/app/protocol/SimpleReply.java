package app.protocol;

import java.util.Arrays;

/**
 * Frames of the measurement, exercise-sync start, call and battery commands. The kind picks the
 * command and payload length of a request, and the offsets a received frame is read at.
 */
public final class SimpleReply extends BandPacket {

    public final int kind;

    public SimpleReply(int kind) {
        super(commandFor(kind), lengthFor(kind));
        this.kind = kind;
    }

    public SimpleReply(int kind, byte[] data) {
        super(data);
        this.kind = kind;
    }

    private static byte commandFor(int kind) {
        switch (kind) {
            case 15: return (byte) 0x80;
            case 17: return (byte) 0x82;
            case 6: return (byte) 0x84;
            case 12: return (byte) 0x86;
            case 19: return (byte) 0x88;
            case 21: return (byte) 0x8A;
            case 9: return (byte) 0xE4;
            case 7: return (byte) 0xE5;
            case 1: return 0x3C;
            case 4: return 0x40;
            case 0: return 0x42;
            case 29: return 0x70;
            case 27: return 0x72;
            case 23: return 0x7A;
            default: return 0x7C;
        }
    }

    private static byte lengthFor(int kind) {
        switch (kind) {
            case 6: return 2;
            case 9:
            case 7:
            case 1:
            case 4:
            case 0: return 1;
            // the call notification: the caller's bytes, as many as one write holds
            case 29: return 13;
            default: return 0;
        }
    }

    /** Sea-level pressure ×10, 2 bytes. */
    public void setPressure(byte[] value) {
        System.arraycopy(value, 0, data, 3, 2);
    }

    public void setIndex(byte index) {
        data[3] = index;
    }

    /** Copies as many bytes as the frame holds; the rest stay zero. */
    public void setPayload(byte[] bytes) {
        System.arraycopy(bytes, 0, data, 3, Math.min(bytes.length, data[2] & 0xff));
    }

    @Override
    public byte getStatus() {
        // the stop notice (0xE4 sub 22) carries the sub-type first
        return kind == 13 ? data[4] : data[3];
    }

    public byte getState() {
        return kind == 8 ? data[5] : data[4];
    }

    public byte getHeartRate() {
        return data[5];
    }

    public byte getStress() {
        return data[6];
    }

    public byte getActivityHrm() {
        return data[6];
    }

    public byte getActivityStress() {
        return data[7];
    }

    /** Temperature ×10, 2 bytes. */
    public byte[] getTemperature() {
        return Arrays.copyOfRange(data, 5, 7);
    }

    public byte[] getPayload() {
        return Arrays.copyOfRange(data, 4, 6);
    }

    public byte getPacketCount() {
        return data[6];
    }

    public byte[] getExerciseId() {
        return kind == 3 ? Arrays.copyOfRange(data, 5, 7) : Arrays.copyOfRange(data, 7, 9);
    }

    public byte getInterval() {
        return data[4];
    }

    public byte[] getInfoLength() {
        return Arrays.copyOfRange(data, 7, 9);
    }

    public byte getInfoPacketCount() {
        return data[9];
    }

    public byte[] getHrmLength() {
        return Arrays.copyOfRange(data, 10, 12);
    }

    public byte getHrmPacketCount() {
        return data[12];
    }

    public byte[] getAltitudeLength() {
        return Arrays.copyOfRange(data, 13, 15);
    }

    public byte getAltitudePacketCount() {
        return data[15];
    }

    public byte getBatteryLevel() {
        return data[4];
    }
}
