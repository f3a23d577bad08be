/*
 * ORMLite DAO for ChannelInfo rows keyed by Integer. It deletes a channel's FeedItem rows through
 * the FeedItemDao passed in at construction, and it adds a lookup by the ChannelID column.
 */
package app.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;

public class ChannelInfoDao extends BaseDaoImpl<ChannelInfo, Integer>  {

    public final FeedItemDao feedDao;

    public ChannelInfoDao(ConnectionSource cs, FeedItemDao feedDao) throws SQLException
    {
        super(cs, ChannelInfo.class);
        this.feedDao = feedDao;
    }

    @Override
    public int delete(ChannelInfo chinfo) throws SQLException {
        // Feed items whose ChannelInfoID equals the channel's _id are deleted first, in their own
        // statement, and then the channel row itself is deleted. The returned count comes only
        // from the channel row's delete.
        DeleteBuilder<FeedItem, Integer> builder = feedDao.deleteBuilder();
        builder.where().eq("ChannelInfoID", chinfo._id);
        feedDao.delete(builder.prepare());
        return super.delete(chinfo);
    }

    public List<ChannelInfo> queryByChannelId(int channelId) throws SQLException {
        QueryBuilder<ChannelInfo, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().eq("ChannelID", channelId);
        return query(queryBuilder.prepare());
    }

}
