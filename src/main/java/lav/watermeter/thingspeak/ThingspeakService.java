package lav.watermeter.thingspeak;

import f.a.i_2;

import app.model.ChannelFeeds;

import java.util.Map;

import m.n0.d_2;
import m.n0.o;
import m.n0.q;

public interface ThingspeakService {
    @d_2("/channels/{channel_id}/feeds.json")
    i_2<ChannelFeeds> getChannelRecords(@o("channel_id") int channelID, @q Map<String, String> options);

    /**
     * results=0 asks for the channel metadata without any feed entries.
     */
    @d_2("/channels/{channel_id}/feeds.json?results=0")
    i_2<ChannelFeeds> getChannelInfo(@o("channel_id") int channelID);
}
