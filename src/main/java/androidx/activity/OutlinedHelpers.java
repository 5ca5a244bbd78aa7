package androidx.activity;

import app.band.prefs.AppLog;

import com.alronor.mwb300.R;

/**
 * The app's small helpers that R8 outlined into one static class.
 */
public final class OutlinedHelpers {

    /** Appends the flag and logs the line at the given level. */
    public static void r(StringBuilder sb, boolean value, int level) {
        sb.append(value);
        AppLog.log(sb.toString(), level);
    }

    /** Logs the text followed by the number at the given level. */
    public static void q(String text, int value, int level) {
        AppLog.log(text + value, level);
    }

    /** The text followed by the number ("0" and 7 give "07"). */
    public static String h(String text, int value) {
        return text + value;
    }

    /** R8's null check before code it found unreachable (the caller then throws). */
    public static void p(Object value) {
        value.getClass();
    }

    /** The same null check, outlined from another class. */
    public static void s(Object value) {
        value.getClass();
    }

    /** Starts a message of text, number, text, number, text. */
    public static StringBuilder l(String a, int i, String b, int j, String c) {
        return new StringBuilder(a).append(i).append(b).append(j).append(c);
    }

    /**
     * Enter animation of a screen change: 1 opens the menu, 2 pushes a detail screen, 3 goes
     * back, 4 closes the menu.
     */
    public static int d(int type) {
        switch (type) {
            case 1:
            case 3:
                return R.anim.slide_in_left;
            case 2:
                return R.anim.slide_in_right;
            default:
                return R.anim.hold;
        }
    }

    /** Exit animation for the same screen change as d(type). */
    public static int e(int type) {
        switch (type) {
            case 1:
                return R.anim.hold;
            case 2:
            case 4:
                return R.anim.slide_out_left;
            default:
                return R.anim.slide_out_right;
        }
    }
}
