/*
 * Builds and reads fixed-layout byte frames on top of BandPacket, keyed by an integer variant. The
 * one-argument constructor derives two bytes from the variant through the headerByte and
 * lengthByte tables, then runs prepare, setLength, setType, writeHeader, writeBody and finish in
 * that order. The two-argument constructor wraps an existing array and runs none of those steps.
 * After construction, the setters and getters address fixed indices of the inherited data array.
 * Several of them share an index, so the last write to a slot wins.
 */
package app.packet;

import java.util.Arrays;

import app.protocol.BandPacket;

public final class Packet extends BandPacket {

    /**
     * Chosen once per instance. Only setSequence, setDataLength, setPacketCount, getSendNum,
     * getStatus and setData switch on it, and of these only setData picks a different offset for
     * one variant.
     */
    public final int variant;

    public Packet(int variant) {
        // headerByte is computed from the parameter because super(...) must run before the field
        // is set; the same value goes to setType below. For variant 10 this gives header 2 and
        // length byte -104.
        super(headerByte(variant));
        this.variant = variant;
        // The build steps run in this fixed order on the inherited buffer, so the values given to
        // setLength and setType are in place before writeHeader and writeBody run.
        prepare();
        setLength(lengthByte(variant));
        setType(headerByte(variant));
        writeHeader();
        writeBody();
        finish();
    }

    public Packet(int variant, byte[] data) {
        // None of the build steps run here; the variant only steers the accessors below.
        super(data);
        this.variant = variant;
    }

    // Header byte written for each packet variant
    private static byte headerByte(int variant) {
        // Unlisted variants fall to default and get 0, the same as 0, 8, 18 and 27. For example,
        // variant 29 yields 7 and variant 16 yields 13.
        switch (variant) {
            case 0:
            case 8:
            case 18:
            case 27:
                return 0;
            case 10:
            case 14:
            case 22:
                return 2;
            case 2:
                return 4;
            case 3:
            case 24:
            case 25:
                return 1;
            case 29:
                return 7;
            case 12:
            case 16:
            case 20:
            case 7:
                return 13;
            default:
                return 0;
        }
    }

    // Command byte written for each packet variant
    private static byte lengthByte(int variant) {
        // Unlisted variants, including 0, get 120, the same as variant 2. Negative literals are
        // the signed byte form of values above 127; for example, -104 is 152 unsigned.
        switch (variant) {
            case 29:
                return 96;
            case 10:
                return -104;
            case 14:
                return -100;
            case 7:
                return -102;
            case 8:
                return 116;
            case 2:
                return 120;
            case 18:
                return -110;
            case 24:
                return 98;
            case 3:
                return 119;
            case 20:
                return -114;
            case 25:
                return -53;
            case 27:
                return -56;
            case 12:
                return -98;
            case 16:
                return -112;
            case 22:
                return -116;
            default:
                return 120;
        }
    }

    public final void setEnabled(byte value) {
        // Index 3 is shared with setSequence, setDataLength, setExerciseMode and setDisplayCount,
        // so calling several of them keeps only the last value.
        data[3] = value;
    }

    public final void setSequence(byte value) {
        // Every branch writes index 3, so the variant does not change where the value lands.
        switch (variant) {
            case 7:
                data[3] = value;
                break;

            case 12:
                data[3] = value;
                break;

            default:
                data[3] = value;
                break;
        }
    }

    public final void setDataLength(byte value) {
        // All branches write index 3, whatever the variant.
        switch (variant) {
            case 10:
                data[3] = value;
                break;

            case 14:
                data[3] = value;
                break;

            default:
                data[3] = value;
                break;
        }
    }

    public final void setPacketCount(byte value) {
        // All branches write index 4, the same slot as setGoalType and setTimeVisible.
        switch (variant) {
            case 10:
                data[4] = value;
                break;

            case 14:
                data[4] = value;
                break;

            default:
                data[4] = value;
                break;
        }
    }

    public final void setGoalType(byte value) {
        // Shares index 4 with setPacketCount, setTimeVisible and the first byte setData writes for
        // most variants; setGoalValue continues from index 5.
        data[4] = value;
    }

    public final byte[] getBandName() {
        // Returns a new 8-byte array from indices 4 through 11. If data holds fewer than 12 bytes
        // the missing tail is zero-filled, and fewer than 4 bytes makes copyOfRange throw.
        return Arrays.copyOfRange(data, 4, 12);
    }

    public final byte getSendNum() {
        switch (variant) {
            case 6:
                return data[4];

            case 11:
                return data[4];

            default:
                return data[4];
        }
    }

    public final byte getStatus() {
        switch (variant) {
            case 0:
                return data[3];

            case 9:
                return data[3];

            case 19:
                return data[3];

            case 15:
                return data[3];

            case 13:
                return data[3];

            case 21:
                return data[3];

            case 23:
                return data[3];

            case 26:
                return data[3];

            case 5:
                return data[3];

            case 6:
                return data[3];

            case 11:
                return data[3];

            default:
                return data[3];
        }
    }

    public final void setExerciseMode(byte value) {
        data[3] = value;
    }

    public final void setData(byte[] bytes) {
        // Variant 16 copies from index 3 and every other variant from index 4. A null array, or
        // one too long for the space after the offset, makes System.arraycopy throw before
        // anything is written.
        switch (variant) {
            case 7:
                System.arraycopy(bytes, 0, data, 4, bytes.length);
                break;

            case 12:
                System.arraycopy(bytes, 0, data, 4, bytes.length);
                break;

            case 16:
                System.arraycopy(bytes, 0, data, 3, bytes.length);
                break;

            default:
                System.arraycopy(bytes, 0, data, 4, bytes.length);
                break;
        }
    }

    /**
     * The visibility flags occupy consecutive slots: time 4, step 5, distance 6, calorie 7, speed
     * 8, altitude 9.
     */
    public final void setAltitudeVisible(byte value) { data[9] = value; }

    public final void setCalorieVisible(byte value) { data[7] = value; }

    /**
     * Writes index 3, the same slot as setEnabled and setExerciseMode.
     */
    public final void setDisplayCount(byte value) { data[3] = value; }

    public final void setDistanceVisible(byte value) { data[6] = value; }

    public final void setSpeedVisible(byte value) { data[8] = value; }

    public final void setStepVisible(byte value) { data[5] = value; }

    public final void setTimeVisible(byte value) { data[4] = value; }

    public final void setGoalValue(byte[] bytes) {
        // Copies from index 5 onward, directly after the goal type at index 4. For example, a
        // 4-byte value fills indices 5 through 8, the same slots as the step, distance, calorie
        // and speed flags.
        System.arraycopy(bytes, 0, data, 5, bytes.length);
    }
}
