package androidx.media;

/**
 * R8-merged holder with a type. Type 3 is the user profile sent to the band: b age, c height,
 * d weight, e sex.
 */
public final class UserProfileParams {
    public final int a;
    public int b;
    public int c;
    public int d;
    public int e;

    public UserProfileParams(int type) {
        this.a = type;
    }

    /** Age. */
    public final int a() {
        return b;
    }

    /** Sex. */
    public final int b() {
        return e;
    }

    /** Height. */
    public final int c() {
        return c;
    }

    /** Weight. */
    public final int d() {
        return d;
    }

    @Override
    public final String toString() {
        return "UserProfile{age=" + b + ", sex=" + e + ", height=" + c + ", weight=" + d + "}";
    }
}
