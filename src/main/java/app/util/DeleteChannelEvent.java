/*
 * Immutable message carrying one channel id in a final field set only by the constructor.
 */
package app.util;

/**
 * Posted on the EventBus once a channel is deleted; value is its channel id.
 */
public final class DeleteChannelEvent {
    public final int value;
    public DeleteChannelEvent(int value) {
        this.value = value;
    }
}
