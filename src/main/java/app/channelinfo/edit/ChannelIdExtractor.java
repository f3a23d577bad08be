/*
 * RxJava mapper that takes a ChannelFeeds value to its channel field, shared through one stateless
 * instance.
 */
package app.channelinfo.edit;

import io.reactivex.functions.Function;

import app.model.ChannelFeeds;

public final class ChannelIdExtractor implements Function {
    public static final ChannelIdExtractor instance = new ChannelIdExtractor();

    @Override
    public final Object apply(Object feeds) {
        // Any input other than a ChannelFeeds throws ClassCastException.
        return ((ChannelFeeds) feeds).channel;
    }

    private ChannelIdExtractor() {
    }
}
