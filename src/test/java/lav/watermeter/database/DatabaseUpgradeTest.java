/*
 * Writes a version 4 database file by hand at the path the app's helper uses, then lets
 * HelperFactory.helper open it and checks the upgraded rows, the version and the indexes. The file
 * is closed with version 4 set before the first DAO query, so the helper's first use of it takes
 * the upgrade path.
 */
package lav.watermeter.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lav.watermeter.HostTest;
import lav.watermeter.database.entry.ChannelInfo;

import static org.junit.Assert.assertEquals;

/** Job 11: a version 4 database file is upgraded to version 5 when the app's helper opens it. */
public class DatabaseUpgradeTest extends HostTest {
	@Test
	public void upgradesVersion4Database() throws Exception {
		// the version 4 schema: as version 5, without the SkinField columns and the indexes
		StringBuilder channelColumns = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT, ChannelID INTEGER,"
				+ " ChannelName VARCHAR, Description VARCHAR, CreatedAt BIGINT, UpdatedAt BIGINT, Elevation INTEGER,"
				+ " LastEntryID INTEGER, Latitude FLOAT, Longitude FLOAT");
		StringBuilder feedColumns = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT, ChannelInfoID INTEGER NOT NULL,"
				+ " CreatedAt BIGINT, CreatedAtTZ BIGINT, CreatedAtTZHour INTEGER, EntryID INTEGER");
		// Each of the eight fields adds four channel columns and one float column to the feed
		// table.
		for (int f = 1; f <= 8; f++) {
			channelColumns.append(", Field" + f + " VARCHAR, EnableField" + f + " BOOLEAN, typeChartField" + f + " INTEGER, ColorField" + f + " INTEGER");
			feedColumns.append(", Field" + f + " FLOAT");
		}
		String path = RuntimeEnvironment.getApplication().getDatabasePath("WaterMeter.db").getPath();
		SQLiteDatabase v4 = SQLiteDatabase.openOrCreateDatabase(path, null);
		v4.execSQL("CREATE TABLE ChannelInfo (" + channelColumns + ")");
		v4.execSQL("CREATE TABLE FeedItems (" + feedColumns + ")");
		v4.execSQL("CREATE TABLE TimePeriod (HourPeriod BIGINT NOT NULL, DayPeriod BIGINT NOT NULL, MonthPeriod BIGINT NOT NULL)");
		// The colour columns of fields 1, 2, 3, 7 and 8 get 1, 0, a full colour value, 1 and 0;
		// fields 4 to 6 stay null.
		v4.execSQL("INSERT INTO ChannelInfo (ChannelID, ChannelName, ColorField1, ColorField2, ColorField3, ColorField7, ColorField8)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {1001, "Home meters", 1, 0, 0xFF1E88E5, 1, 0});
		v4.setVersion(4);
		v4.close();

		ChannelInfo channel = HelperFactory.helper.getChannelInfoDao().queryByChannelId(1001).get(0);
		assertEquals("Home meters", channel.name);
		// Traced: 1 and 0 carry over as skins, while field 3's colour value and the nulls of
		// fields 4 to 6 all become 0.
		assertEquals(Arrays.asList(1, 0, 0, 0, 0, 0, 1, 0), Arrays.asList(channel.skinField1, channel.skinField2,
				channel.skinField3, channel.skinField4, channel.skinField5, channel.skinField6, channel.skinField7, channel.skinField8));
		SQLiteDatabase db = HelperFactory.helper.getReadableDatabase();
		assertEquals(5, db.getVersion());
		List<String> indexes = new ArrayList<>();
		// LIKE 'indx%' leaves out SQLite's automatic indexes, and ORDER BY name gives the
		// alphabetical order that the assertion lists.
		try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND name LIKE 'indx%' ORDER BY name", null)) {
			while (cursor.moveToNext())
				indexes.add(cursor.getString(0));
		}
		assertEquals(Arrays.asList("indxFeedItems_ChannelInfoID_CreatedAtTZ", "indxFeedItems_ChannelInfoID_CreatedAtTZHour",
				"indxFeedItems_EntryID", "indxTimePeriod_HourPeriod"), indexes);
	}
}
