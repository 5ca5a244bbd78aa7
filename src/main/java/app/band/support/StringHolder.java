/*
 * Immutable wrapper around one string, set only in the constructor.
 */
package app.band.support;

public final class StringHolder {

    public final String text;
    public StringHolder(String text) {
        this.text = text;
    }
}
