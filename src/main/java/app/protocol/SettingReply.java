/*
 * Request frames are built the same way as in the other BandPacket subclasses: the two-argument
 * constructor writes the frame shell with a zero payload and its checksum, and the setters then
 * overwrite payload bytes from data[3] on without touching the checksum, so finish must run after
 * them. Many setters share an offset, data[3] alone being written by setLanguage, setDistanceUnit,
 * setLevel, setStartHour, setDisplayCount, setTilt and others, so the meaning of a byte depends on
 * the kind. A caller has to pair each setter with a kind whose payload length reaches that
 * setter's offset.
 */
package app.protocol;

import java.util.Arrays;

/**
 * Frames of the band settings (clock, profile, language, units, display, alarms) and their
 * replies, warranty date and firmware version. The kind picks the command and payload length.
 */
public final class SettingReply extends BandPacket {

    /**
     * Kept for received frames too; after construction only setState reads it.
     */
    public final int kind;

    public SettingReply(int kind) {
        // The tables are static because they run inside the super call; an unlisted kind gets
        // command 0x6C and a one-byte payload.
        super(commandFor(kind), lengthFor(kind));
        this.kind = kind;
    }

    public SettingReply(int kind, byte[] data) {
        super(data);
        this.kind = kind;
    }

    private static byte commandFor(int kind) {
        switch (kind) {
            // 0xB2 is the only command here above 0x7F, hence the cast; its kind 10, like kind 28,
            // sends an empty payload.
            case 10: return (byte) 0xB2;
            case 8: return 0x50;
            case 24: return 0x52;
            case 2: return 0x54;
            case 20: return 0x56;
            case 28: return 0x58;
            case 26: return 0x5A;
            case 14: return 0x5C;
            case 6: return 0x5E;
            case 0: return 0x60;
            case 16: return 0x64;
            case 22: return 0x66;
            case 4: return 0x68;
            case 12: return 0x6A;
            default: return 0x6C;
        }
    }

    private static byte lengthFor(int kind) {
        switch (kind) {
            case 8:
            // Eight payload bytes span data[3..10], exactly the range setTime and the display
            // setters write.
            case 0: return 8;
            case 24:
            case 14: return 4;
            case 20:
            case 12: return 3;
            case 26: return 2;
            case 10:
            case 28: return 0;
            default: return 1;
        }
    }

    public void setTime(byte[] time) {
        // The time array must hold at least 8 bytes, which fill the whole payload of kinds 8 and
        // 0.
        System.arraycopy(time, 0, data, 3, 8);
    }

    /** Age, sex, height, weight. */
    public void setUserProfile(byte[] profile) {
        System.arraycopy(profile, 0, data, 3, 4);
    }

    public void setLanguage(byte language) {
        data[3] = language;
    }

    public void setDistanceUnit(byte unit) {
        data[3] = unit;
    }

    public void setHeightUnit(byte unit) {
        data[4] = unit;
    }

    public void setWeightUnit(byte unit) {
        data[5] = unit;
    }

    public void setLevel(byte level) {
        data[3] = level;
    }

    public void setEnabled(byte enabled) {
        data[4] = enabled;
    }

    public void setStartHour(byte hour) {
        // Start and end times fill data[3..6], the four-byte payload of kinds 24 and 14.
        data[3] = hour;
    }

    public void setStartMinute(byte minute) {
        data[4] = minute;
    }

    public void setEndHour(byte hour) {
        data[5] = hour;
    }

    public void setEndMinute(byte minute) {
        data[6] = minute;
    }

    public void setDisplayCount(byte count) {
        // The count at data[3] plus seven visibility flags at data[4..10] need all eight payload
        // bytes of kind 8 or 0.
        data[3] = count;
    }

    public void setHeartRateVisible(byte shown) {
        data[4] = shown;
    }

    public void setTimeVisible(byte shown) {
        data[5] = shown;
    }

    public void setStepVisible(byte shown) {
        data[6] = shown;
    }

    public void setDistanceVisible(byte shown) {
        data[7] = shown;
    }

    public void setCalorieVisible(byte shown) {
        data[8] = shown;
    }

    public void setSpeedVisible(byte shown) {
        data[9] = shown;
    }

    public void setAltitudeVisible(byte shown) {
        data[10] = shown;
    }

    public void setTilt(byte tilt) {
        data[3] = tilt;
    }

    /** The OLED "off" flag (kind 4) or the sleep alarm's on flag after its time (kind 12). */
    public void setState(byte state) {
        // Kind 12's three-byte payload has the alarm time from setAlarmTime at data[3..4] and this
        // flag at data[5]; every other kind writes it at data[3].
        data[kind == 12 ? 5 : 3] = state;
    }

    public void setAlarmTime(byte[] time) {
        System.arraycopy(time, 0, data, 3, 2);
    }

    public void setTimeFormat(byte format) {
        data[3] = format;
    }

    /**
     * Replies carry their status at data[3], so the date is the three bytes after it.
     */
    public byte getYear() {
        return data[4];
    }

    public byte getMonth() {
        return data[5];
    }

    public byte getDay() {
        return data[6];
    }

    /** The version text: the payload after the status, less its last byte (the bin type). */
    public byte[] getVersion() {
        // Example: a length byte of 7 puts the payload at data[3..9], and the copy takes
        // data[4..8], five bytes; a length of 2 gives an empty array, and a length of 1 makes
        // copyOfRange throw.
        return Arrays.copyOfRange(data, 4, (data[2] & 0xff) + 2);
    }

    public byte getBinType() {
        // The last payload byte, just before the checksum at length plus 3.
        return data[(data[2] & 0xff) + 2];
    }
}
