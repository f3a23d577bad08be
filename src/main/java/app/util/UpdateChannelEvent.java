/*
 * Immutable message whose single final field, set by the constructor, carries the saved channel's
 * id.
 */
package app.util;

/**
 * Posted on the EventBus once a stored channel is saved again; value is its channel id.
 */
public final class UpdateChannelEvent {
    public final int value;
    public UpdateChannelEvent(int value) {
        this.value = value;
    }
}
