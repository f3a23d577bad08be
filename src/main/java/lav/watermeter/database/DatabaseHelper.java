/*
 * Opens the SQLite file WaterMeter.db through ORMLite at schema version 5. On first open it
 * creates the ChannelInfo, FeedItems and TimePeriod tables and their indexes; on upgrade it
 * migrates older files. Each DAO getter builds its DAO on first use and caches it in a field, and
 * close() clears that cache, so DAOs obtained after a reopen use the current connection source.
 * getChannelInfoDao builds the feed item DAO first, because the channel DAO is constructed with
 * it.
 */
package lav.watermeter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.dao.ChannelInfoDao;
import app.dao.FeedItemDao;
import app.dao.TimePeriodDao;

import java.sql.SQLException;

import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;
import lav.watermeter.database.entry.TimePeriod;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "WaterMeter.db";
    public static final String TAG = DatabaseHelper.class.getSimpleName();
    public ChannelInfoDao channelInfoDao = null;
    public FeedItemDao feedItemDao = null;
    public TimePeriodDao timePeriodDao = null;

    public DatabaseHelper(Context context) {
        // Raising this version number makes existing files go through onUpgrade, which migrates
        // only when the new version is 5.
        super(context, DATABASE_NAME, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource source) {
        Log.d(TAG, "OnCreate");
        try {
            // A failing statement is rethrown, so the creation is rolled back and tried again on
            // the next open.
            TableUtils.createTableIfNotExists(this.connectionSource, ChannelInfo.class);
            TableUtils.createTableIfNotExists(this.connectionSource, FeedItem.class);
            TableUtils.createTableIfNotExists(this.connectionSource, TimePeriod.class);
            createIndexes();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
        Log.d(TAG, "onUpgrade: oldVersion = " + oldVer + " newVersion = " + newVer);
        try {
            // Whatever oldVer is, only the version 5 migration runs, and only when the target is
            // exactly 5.
            if (newVer == 5) {
                migrateToVersion5();
            }
            // Runs on every upgrade, so the indexes reach existing files; IF NOT EXISTS keeps it
            // harmless when they are already there.
            createIndexes();
        } catch (SQLException e) {
            // An SQLException from createIndexes is only printed, so the upgrade still goes ahead.
            // migrateToVersion5 wraps its errors in RuntimeException, which this catch does not
            // stop.
            e.printStackTrace();
        }
    }

    public final void createIndexes() throws SQLException {
        // executeRaw runs any SQL on the shared connection, so the channel DAO also serves for the
        // indexes on the FeedItems and TimePeriod tables.
        BaseDaoImpl channelInfo = getChannelInfoDao();
        channelInfo.executeRaw("CREATE INDEX IF NOT EXISTS indxFeedItems_ChannelInfoID_CreatedAtTZHour ON FeedItems (ChannelInfoID ASC, CreatedAtTZHour ASC);");
        channelInfo.executeRaw("CREATE INDEX IF NOT EXISTS indxFeedItems_ChannelInfoID_CreatedAtTZ ON FeedItems (ChannelInfoID, CreatedAtTZ);");
        channelInfo.executeRaw("CREATE INDEX IF NOT EXISTS indxFeedItems_EntryID ON FeedItems (EntryID);");
        channelInfo.executeRaw("CREATE INDEX IF NOT EXISTS indxTimePeriod_HourPeriod ON TimePeriod(HourPeriod);");
    }

    /**
     * ADD COLUMN fails if the column already exists. The first failure is rethrown, so the whole
     * upgrade is rolled back and the version stays at the old number.
     */
    public final void migrateToVersion5() {
        Log.d(TAG, "migrateTo5Version");
        try {
            BaseDaoImpl channelInfo = getChannelInfoDao();
            channelInfo.executeRaw("ALTER TABLE 'ChannelInfo' ADD COLUMN SkinField1 INTEGER DEFAULT 0;");
            channelInfo.executeRaw("ALTER TABLE 'ChannelInfo' ADD COLUMN SkinField2 INTEGER DEFAULT 0;");
            channelInfo.executeRaw("ALTER TABLE 'ChannelInfo' ADD COLUMN SkinField3 INTEGER DEFAULT 0;");
            channelInfo.executeRaw("ALTER TABLE 'ChannelInfo' ADD COLUMN SkinField4 INTEGER DEFAULT 0;");
            channelInfo.executeRaw("ALTER TABLE 'ChannelInfo' ADD COLUMN SkinField5 INTEGER DEFAULT 0;");
            channelInfo.executeRaw("ALTER TABLE 'ChannelInfo' ADD COLUMN SkinField6 INTEGER DEFAULT 0;");
            channelInfo.executeRaw("ALTER TABLE 'ChannelInfo' ADD COLUMN SkinField8 INTEGER DEFAULT 0;");
            channelInfo.executeRaw("ALTER TABLE 'ChannelInfo' ADD COLUMN SkinField7 INTEGER DEFAULT 0;");

            // Copies a colour value into the new skin column only where it is 0 or 1. For any
            // other value the skin column keeps its default 0: ColorField3 = 7 leaves SkinField3
            // at 0.
            channelInfo.executeRaw("UPDATE 'ChannelInfo' SET SkinField1 = ColorField1 where ColorField1 in (0,1);");
            channelInfo.executeRaw("UPDATE 'ChannelInfo' SET SkinField2 = ColorField2 where ColorField2 in (0,1);");
            channelInfo.executeRaw("UPDATE 'ChannelInfo' SET SkinField3 = ColorField3 where ColorField3 in (0,1);");
            channelInfo.executeRaw("UPDATE 'ChannelInfo' SET SkinField4 = ColorField4 where ColorField4 in (0,1);");
            channelInfo.executeRaw("UPDATE 'ChannelInfo' SET SkinField5 = ColorField5 where ColorField5 in (0,1);");
            channelInfo.executeRaw("UPDATE 'ChannelInfo' SET SkinField6 = ColorField6 where ColorField6 in (0,1);");
            channelInfo.executeRaw("UPDATE 'ChannelInfo' SET SkinField8 = ColorField8 where ColorField8 in (0,1);");
            channelInfo.executeRaw("UPDATE 'ChannelInfo' SET SkinField7 = ColorField7 where ColorField7 in (0,1);");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        super.close();
        // Dropping the cached DAOs makes the getters rebuild them against the connection source of
        // the next open.
        this.channelInfoDao = null;
        this.feedItemDao = null;
        this.timePeriodDao = null;
    }

    public ChannelInfoDao getChannelInfoDao() throws SQLException {
        if (this.channelInfoDao == null) {
            // getFeedItemDao is called first, so the channel DAO and direct callers share one
            // cached FeedItemDao.
            this.channelInfoDao = new ChannelInfoDao(getConnectionSource(), getFeedItemDao());
        }
        return this.channelInfoDao;
    }

    public FeedItemDao getFeedItemDao() throws SQLException {
        if (this.feedItemDao == null) {
            this.feedItemDao = new FeedItemDao(getConnectionSource(), FeedItem.class);
        }
        return this.feedItemDao;
    }

    public TimePeriodDao getTimePeriodDao() throws SQLException {
        if (this.timePeriodDao == null) {
            this.timePeriodDao = new TimePeriodDao(getConnectionSource(), TimePeriod.class);
        }
        return this.timePeriodDao;
    }
}
