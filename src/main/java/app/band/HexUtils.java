package app.band;

import java.util.Calendar;

/** Byte helpers of the band protocol: hex text, big-endian numbers and the clock bytes. */
public final class HexUtils {
    private HexUtils() {
    }

    /** Plain upper-case hex of the bytes, no separators ("0A1B"). */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xff);
    }

    /** The bytes read as one big-endian unsigned number. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = value << 8 | b & 0xff;
        }
        return value;
    }

    /** The low {@code length} bytes of value, big-endian. */
    public static byte[] toBytes(int value, int length) {
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    /** The phone's clock for the band: year - 2000, month, day, hour, minute, second, day of week, 0. */
    public static byte[] currentTimeBytes() {
        Calendar c = Calendar.getInstance();
        return new byte[] {(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND),
                (byte) c.get(Calendar.DAY_OF_WEEK), 0};
    }
}
