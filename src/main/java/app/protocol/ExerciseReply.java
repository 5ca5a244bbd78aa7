/*
 * Request frames are built in the two-argument BandPacket constructor, which writes the header,
 * command, length, trailer and a checksum over a zero payload before any setter runs. The setters
 * here only overwrite payload bytes and do not recompute the checksum, so finish must follow them.
 * Received frames are wrapped as they are, and the getters copy two-byte fields out with
 * Arrays.copyOfRange, so callers get fresh arrays and the frame is never changed by reading.
 */
package app.protocol;

import java.util.Arrays;

/**
 * Frames of the connect handshake and the exercise commands, and the exercise records the band
 * sends. The kind picks the command and payload length of a request, and the offsets a received
 * frame is read at: records of a reply (kinds 7, 22) follow its status byte, pushed records
 * (kinds 12, 14) start at the payload.
 */
public final class ExerciseReply extends BandPacket {

    /**
     * Kept for received frames too; it alone selects the offsets the record getters read.
     */
    public final int kind;

    public ExerciseReply(int kind) {
        // The tables are static because they run inside the super call, before kind is assigned;
        // an unlisted kind such as 7 gets command 0x4C and an empty payload.
        super(commandFor(kind), lengthFor(kind));
        this.kind = kind;
    }

    public ExerciseReply(int kind, byte[] data) {
        super(data);
        this.kind = kind;
    }

    private static byte commandFor(int kind) {
        switch (kind) {
            case 1:
            // Kinds 1 and 2 share this command but not their length: kind 2's 13 payload bytes run
            // from data[3] to data[15], the byte setPwbFlag writes.
            case 2: return 0x09;
            case 10: return 0x31;
            case 11: return 0x33;
            case 6: return 0x34;
            case 8: return 0x36;
            case 21: return 0x3E;
            case 17: return 0x46;
            case 27: return 0x4A;
            default: return 0x4C;
        }
    }

    private static byte lengthFor(int kind) {
        switch (kind) {
            case 1: return 12;
            case 2: return 13;
            case 10: return 9;
            case 6: return 11;
            case 11:
            case 27:
            case 24: return 1;
            default: return 0;
        }
    }

    /** Age, sex, height, weight after the 8 clock bytes. */
    public void setUserProfile(byte[] profile) {
        // Offset 11 is the payload start 3 plus the 8 clock bytes; a profile shorter than 4 bytes
        // makes arraycopy throw.
        System.arraycopy(profile, 0, data, 11, 4);
    }

    /** Marks the handshake of the PWB_250 and later models. */
    public void setPwbFlag() {
        data[15] = 1;
    }

    public void setExerciseMode(byte mode) {
        data[3] = mode;
    }

    public void setGoalTime(byte[] time) {
        System.arraycopy(time, 0, data, 8, 2);
    }

    public void setGoalAltitude(byte[] altitude) {
        System.arraycopy(altitude, 0, data, 10, 2);
    }

    public void setBasePressure(byte[] pressure) {
        // Kind 10's 9-byte payload spans data[3..11], so its pressure lands in the last two
        // payload bytes; other kinds use data[12..13].
        System.arraycopy(pressure, 0, data, kind == 10 ? 10 : 12, 2);
    }

    private int recordStart() {
        return kind == 7 || kind == 22 ? 4 : 3;
    }

    /**
     * These sleep and condition getters read fixed offsets whatever the kind, unlike the record
     * getters below.
     */
    public byte getCondition() {
        return data[4];
    }

    public byte getSleepIndex() {
        return data[5];
    }

    public byte[] getSleepTotalTime() {
        return Arrays.copyOfRange(data, 6, 8);
    }

    public byte[] getSleepDeepTime() {
        return Arrays.copyOfRange(data, 8, 10);
    }

    public byte[] getSleepLightTime() {
        return Arrays.copyOfRange(data, 10, 12);
    }

    public byte getRecover() {
        return data[12];
    }

    public byte getStress() {
        return data[13];
    }

    public byte[] getStep() {
        // Kind 19 has its own layout: time at 3–4, steps at 5–6, heart rate at 7, altitude at 8–9.
        int at = kind == 19 ? 5 : recordStart();
        return Arrays.copyOfRange(data, at, at + 2);
    }

    public byte[] getDistance() {
        return Arrays.copyOfRange(data, recordStart() + 2, recordStart() + 4);
    }

    /**
     * Example: kind 7 starts records at 4, so calories are data[8..9]; kind 12 starts at 3, giving
     * data[7..8].
     */
    public byte[] getCalories() {
        return Arrays.copyOfRange(data, recordStart() + 4, recordStart() + 6);
    }

    public byte[] getSpeed() {
        return Arrays.copyOfRange(data, recordStart() + 6, recordStart() + 8);
    }

    public byte[] getTime() {
        // Kind 13 has time at 3–4 and altitude at 6–7, leaving data[5] for getHeartRate.
        int at = kind == 13 || kind == 19 ? 3 : recordStart() + 8;
        return Arrays.copyOfRange(data, at, at + 2);
    }

    public byte[] getAltitude() {
        int at;
        switch (kind) {
            // Kind 9 holds only the altitude, at the payload start; the default case gives
            // data[14..15] for kind 7 and data[13..14] for kind 12.
            case 9: at = 3; break;
            case 13:
            case 18: at = 6; break;
            case 19: at = 8; break;
            default: at = recordStart() + 10;
        }
        return Arrays.copyOfRange(data, at, at + 2);
    }

    public byte getHeartRate() {
        return kind == 19 ? data[7] : data[5];
    }

    public byte getSendNum() {
        return data[3];
    }

    public byte[] getPayload() {
        // Takes the 12-byte chunk after the send number at data[3]; copyOfRange pads with zeros
        // when the frame ends before index 16.
        return Arrays.copyOfRange(data, 4, 16);
    }
}
