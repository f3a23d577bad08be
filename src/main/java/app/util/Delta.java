package app.util;

/**
 * Immutable int wrapper, kept separate from Offset so arguments of the two types are not
 * interchangeable.
 */
public final class Delta {
    public final int value;
    public Delta(int value) {
        this.value = value;
    }
}
