/*
 * Retrofit interface for a ThingSpeak channel's feeds.json. One call passes caller-built query
 * options, the other fixes results=0 in the query, and both emit one ChannelFeeds.
 */
package lav.watermeter.thingspeak;

import io.reactivex.Single;

import app.model.ChannelFeeds;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ThingspeakService {
    @GET("/channels/{channel_id}/feeds.json")
    Single<ChannelFeeds> getChannelRecords(@Path("channel_id") int channelID, @QueryMap Map<String, String> options);

    @GET("/channels/{channel_id}/feeds.json?results=0")
    Single<ChannelFeeds> getChannelInfo(@Path("channel_id") int channelID);
}
