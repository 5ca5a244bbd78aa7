package androidx.recyclerview.widget;

/**
 * The app's snapshot of the unit positions a screen opened with (R8 placed it in this package):
 * a weight, b length, c speed.
 */
public final class UnitPositions {
    public final Object owner;
    public final int a;
    public final int b;
    public final int c;

    public UnitPositions(Object owner, int weight, int length, int speed) {
        this.owner = owner;
        this.a = weight;
        this.b = length;
        this.c = speed;
    }
}
