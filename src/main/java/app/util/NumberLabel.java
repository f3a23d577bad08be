package app.util;

/**
 * Immutable pair of an int and a String label; neither is checked.
 */
public final class NumberLabel {
    public final int number;
    public final String label;
    public NumberLabel(int number, String label) {
        this.number = number;
        this.label = label;
    }
}
