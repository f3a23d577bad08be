package app.util;

/**
 * Immutable int wrapper, kept as a separate type from Delta so the two cannot be swapped.
 */
public final class Offset {
    public final int value;
    public Offset(int value) {
        this.value = value;
    }
}
