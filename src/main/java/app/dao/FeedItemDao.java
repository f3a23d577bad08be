/*
 * Plain ORMLite DAO for FeedItem rows keyed by Integer. ChannelInfoDao uses it to remove a
 * channel's feed items.
 */
package app.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import lav.watermeter.database.entry.FeedItem;

public class FeedItemDao extends BaseDaoImpl<FeedItem, Integer>  {
    public FeedItemDao(ConnectionSource connectionSource, Class<FeedItem> aClass) throws SQLException
    {
        super(connectionSource, aClass);
    }

}
