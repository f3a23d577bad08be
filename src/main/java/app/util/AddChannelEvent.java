/*
 * Immutable value object whose constructor sets both final fields, so subscribers read the channel
 * id and label directly.
 */
package app.util;

/**
 * Posted on the EventBus once a new channel is stored: number is its channel id, label its name in
 * the drawer.
 */
public final class AddChannelEvent {
    public final int number;
    public final String label;
    public AddChannelEvent(int number, String label) {
        this.number = number;
        this.label = label;
    }
}
