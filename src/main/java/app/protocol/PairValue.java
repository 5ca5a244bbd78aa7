/*
 * Holds the two ints of one reading, such as the two unsigned bytes ComplexReply reads.
 */
package app.protocol;

/** Two values of one measurement. */
public final class PairValue {
    private final int first;
    private final int second;

    public PairValue(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
