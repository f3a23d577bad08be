/*
 * Gson model pairing the JSON "channel" object with its "feeds" array, read directly into the
 * database entry types.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;

public class ChannelFeeds {

    @SerializedName("channel")
    @Expose
    public ChannelInfo channel;
    @SerializedName("feeds")
    @Expose
    public List<FeedItem> feeds = null;

}
