/*
 * Stores readings for two channels and checks what AppUtils.fillChartData puts into a
 * ChartDataHolder from them. Bars (kind 0) give each hour, day or month its last reading minus its
 * first; lines (kind 1) give the readings themselves. store and at turn wall-clock text into times
 * by the same rule, so a range written as text lines up with the stored readings.
 */
package lav.watermeter;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import app.charts.ChartDataHolder;
import lav.watermeter.database.HelperFactory;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;
import lav.watermeter.ui.mainscreen.MainActivityPresenter;

import static org.junit.Assert.assertEquals;

/** AppUtils.fillChartData: the values, colours and labels of the charts, from readings stored as UpdateDataManager stores them. */
public class ChartDataTest extends HostTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ChannelInfo channel;

	/** A reading at local wall-clock time "yyyy-MM-dd HH:mm". */
	private static void store(ChannelInfo channel, String time, Float cold, Float hot) throws Exception {
		FeedItem item = new FeedItem();
		item.channelInfo = channel;
		item.createdAtTZ = wallClock(time);
		// createdAtTZ is the wall-clock time read as UTC; subtracting the zone's raw offset, which
		// leaves out daylight saving, gives createdAt.
		item.createdAt = item.createdAtTZ - TimeZone.getDefault().getRawOffset();
		// Whole division by 3,600,000 drops the minutes, and multiplying by 3600 gives seconds: a
		// reading at 10:35 gets the seconds of 10:00.
		item.createdAtTZHour = (int) (item.createdAtTZ / 3_600_000L * 3600);
		item.field1 = cold;
		item.field2 = hot;
		HelperFactory.helper.getFeedItemDao().create(item);
	}

	private static long wallClock(String time) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(time).getTime();
	}

	private static Calendar at(String time) throws Exception {
		Calendar calendar = Calendar.getInstance();
		// Subtracts the same raw offset as store, so a range bound and a reading written with the
		// same wall-clock text share one instant.
		calendar.setTimeInMillis(wallClock(time) - TimeZone.getDefault().getRawOffset());
		return calendar;
	}

	private ChartDataHolder chart(int kind, int limit, String from, String to, int grouping, int... fields) throws Exception {
		ChartDataHolder holder = AppUtils.createChartBuilder(kind);
		AppUtils.fillChartData(app.getResources(), limit, holder, at(from), at(to), grouping, channel, fields);
		return holder;
	}

	@Before
	public void storeReadings() throws Exception {
		MainActivityPresenter.addNewReportPeriods(); // 2014 to the current year
		channel = new ChannelInfo();
		channel.channelID = 1001;
		channel.colorField1 = 0xFF123456;
		channel.colorField2 = 1; // before schema version 5 the colour column held the skin
		HelperFactory.helper.getChannelInfoDao().create(channel);
		// This channel's readings at 11:15 would show up in the 11:00 bar if channels were mixed.
		ChannelInfo other = new ChannelInfo();
		other.channelID = 1002;
		HelperFactory.helper.getChannelInfoDao().create(other);
		store(other, "2024-03-10 11:15", 999f, 999f);
		store(channel, "2024-02-28 23:50", 90f, 10f);
		store(channel, "2024-03-10 10:05", 100f, null);
		store(channel, "2024-03-10 10:35", 130f, 20f);
		store(channel, "2024-03-10 10:55", 135f, 22f);
		store(channel, "2024-03-10 12:10", 150f, 25f);
		store(channel, "2024-03-10 12:40", 170f, null);
		store(channel, "2024-03-11 09:00", 200f, 30f);
	}

	@Test
	public void barsAreTheConsumptionOfEachHourDayOrMonth() throws Exception {
		// hours: the first hour of the range counts whole; an hour without readings is 0; other channels don't count
		ChartDataHolder hours = chart(0, -1, "2024-03-10 10:30", "2024-03-10 12:59", 0, 1, 2);
		// Cold: 135-100=35 in the 10:00 hour, 0 at 11:00, 170-150=20 at 12:00. Hot: 22-20=2 at
		// 10:00; the 12:00 hour has only one hot value, so 0.
		assertEquals(Arrays.asList(Arrays.asList(35f, 0f, 20f), Arrays.asList(2f, 0f, 0f)), hours.values);
		assertEquals(Arrays.asList("10:00", "11:00", "12:00"), hours.labels);
		// The stored 1 of field 2 does not come out as its colour.
		assertEquals(Arrays.asList(0xFF123456, 0xFFE53935), hours.colors);

		ChartDataHolder days = chart(0, -1, "2024-03-10 00:00", "2024-03-11 23:59", 1, 1);
		// The first day runs from 100 to 170, giving 70; the next day has a single reading, so 0
		// rather than 200-170.
		assertEquals(Collections.singletonList(Arrays.asList(70f, 0f)), days.values);
		assertEquals(Arrays.asList("10.03", "11.03"), days.labels);

		ChartDataHolder months = chart(0, -1, "2024-02-01 00:00", "2024-03-31 23:59", 2, 2, 1);
		// Field 2 comes first, as asked. Hot: the first month has one reading, so 0; the second
		// gives 30-20=10. Cold: 0, then 200-100=100.
		assertEquals(Arrays.asList(Arrays.asList(0f, 10f), Arrays.asList(0f, 100f)), months.values);
		assertEquals(Arrays.asList("02.2024", "03.2024"), months.labels);
	}

	@Test
	public void linesAreTheMostRecentReadingsOldestFirst() throws Exception {
		ChartDataHolder last3 = chart(1, 3, "2024-03-10 00:00", "2024-03-10 23:59", -1, 1);
		// Five cold readings fall on that day; limit 3 keeps the newest three, listed oldest
		// first.
		assertEquals(Collections.singletonList(Arrays.asList(135f, 150f, 170f)), last3.values);
		assertEquals(Arrays.asList("10:55", "12:10", "12:40"), last3.labels);

		// several fields share the readings where all of them have a value; a range over a day shows the date
		ChartDataHolder both = chart(1, -1, "2024-03-09 00:00", "2024-03-11 08:00", -1, 1, 2);
		// The 10:05 and 12:40 readings lack hot water, and the 09:00 reading of the next day falls
		// after the 08:00 end.
		assertEquals(Arrays.asList(Arrays.asList(130f, 135f, 150f), Arrays.asList(20f, 22f, 25f)), both.values);
		assertEquals(Arrays.asList("10.03 10:35", "10.03 10:55", "10.03 12:10"), both.labels);

		// one reading or none still make a line of two points
		ChartDataHolder one = chart(1, 100, "2024-03-11 00:00", "2024-03-11 23:59", -1, 1);
		// The single reading is repeated, labelled once at its own time and once at the range end.
		assertEquals(Collections.singletonList(Arrays.asList(200f, 200f)), one.values);
		assertEquals(Arrays.asList("09:00", "23:59"), one.labels);
		ChartDataHolder none = chart(1, 100, "2024-03-12 00:00", "2024-03-12 23:59", -1, 1);
		// With no reading there are two zeros, labelled at the range start and the range end.
		assertEquals(Collections.singletonList(Arrays.asList(0f, 0f)), none.values);
		assertEquals(Arrays.asList("00:00", "23:59"), none.labels);
	}
}
