package app.channelinfo.edit;

import f.a.o.e_2;

import app.model.ChannelFeeds;

public final class ChannelIdExtractor implements e_2 {
    public static final ChannelIdExtractor instance = new ChannelIdExtractor();

    @Override
    public final Object a(Object feeds) {
        // Returns the channel field; the cast throws unless the input is ChannelFeeds.
        return ((ChannelFeeds) feeds).channel;
    }

    private ChannelIdExtractor() {
    }
}
