/*
 * Tests the charts screen of a stored channel, and provides static helpers that ChartDetailsTest
 * reuses. storeChannel writes a ChannelInfo through the DAO. openChannel launches MainActivity and
 * polls with the inherited await until that channel has loaded and its page has drawn. Expected
 * values are computed independently from the stored FeedItems, using storedReadings and
 * consumption. They are then compared with the entries the charts hold, read out through chart and
 * ys. Each test calls MainActivityPresenter.addNewReportPeriods before storing the channel.
 */
package lav.watermeter.ui.channelinfo.viewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.prefs.LoadDatePrefs;
import app.widget.UpdateDataManager;
import lav.watermeter.AppUtils;
import lav.watermeter.database.HelperFactory;
import lav.watermeter.HostTest;
import lav.watermeter.R;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;
import lav.watermeter.ui.mainscreen.MainActivity;
import lav.watermeter.ui.mainscreen.MainActivityPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charts screen of a stored channel (ThingSpeak stand-in channel 1001, 1440 entries 5 minutes apart). */
@Config(qualifiers = "w411dp-h731dp")
public class ChannelChartsTest extends HostTest {

	/** A stored channel as the editor leaves it: fields 1.. enabled with these chart types, skins cold, hot, electric. */
	public static ChannelInfo storeChannel(int channelId, int... chartTypes) throws SQLException {
		// Fields 1 to chartTypes.length are enabled with the given types, and the rest of the
		// eight are disabled with type 0. For example, storeChannel(1001, 0, 0, 1, 2) enables
		// fields 1 to 4 with types 0, 0, 1, 2.
		ChannelInfo channel = new ChannelInfo();
		channel.channelID = channelId;
		channel.name = "Home meters";
		channel.field1 = "Cold water";
		channel.field2 = "Hot water";
		channel.field3 = "Power";
		channel.field4 = "Temperature";
		// Field 1 keeps the default skin. Field 3's skin 2 is the renderer index that the meter
		// assertion in chartsShowTheLastDayOfTheStoredEntries compares against.
		channel.skinField2 = 1;
		channel.skinField3 = 2;
		// All eight fields are set, so the disabled ones also get an explicit type and colour.
		for (int field = 1; field <= 8; field++) {
			channel.setEnableField(field, field <= chartTypes.length);
			channel.setTypeChartField(field, field <= chartTypes.length ? chartTypes[field - 1] : 0);
			// Full alpha ORed with field × 0x203040, so field 1 is 0xFF203040 and field 2 is
			// 0xFF406080; the tests assert these exact colours.
			channel.setColorField(field, 0xFF000000 | field * 0x203040);
		}
		HelperFactory.helper.getChannelInfoDao().create(channel);
		return channel;
	}

	/** Starts the app, which selects the stored channel; waits for its update and the charts built after it. */
	public static ChannelChartsFragment openChannel(int channelId) {
		// The activity is not told which channel to show; it selects the stored channel itself
		// during setup.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The channel page fragment is registered under the decimal channel id as its tag.
		String tag = String.valueOf(channelId);
		// All four conditions are needed before reading the charts. The load date must be set, no
		// channel update may still be running, the progress dialog must be absent or hidden, and
		// the page must be visible with its loading bar gone.
		await("the channel's update and its charts", () -> {
			Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
			return LoadDatePrefs.getLoadDate(channelId).getTimeInMillis() > 0
					&& UpdateDataManager.getInstance().updatingChannels.isEmpty()
					&& (activity.progressDialog == null || !activity.progressDialog.isShowing())
					&& page != null && page.isVisible() && ((ChannelChartsFragment) page).pbLoading.getVisibility() == View.GONE;
		});
		// The page is looked up again here, because the lambda's local reference is not visible
		// outside it.
		return (ChannelChartsFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	public static List<FeedItem> storedReadings() throws SQLException {
		// Ascending order, so the last element is the newest reading; the tests rely on this for
		// subList and get(size - 1).
		return HelperFactory.helper.getFeedItemDao().queryBuilder().orderBy("CreatedAtTZ", true).query();
	}

	/** Consumption per period as the bars should show it: the largest minus the smallest reading of the field in it. */
	public static List<Float> consumption(List<FeedItem> readings, int field, long from, long to, long step) {
		// One bar per window [period, period + step), with `to` included as a start. For example,
		// from = lastHour − 24 h with a one-hour step gives 25 bars. Readings whose field is null
		// are skipped.
		List<Float> bars = new ArrayList<>();
		for (long period = from; period <= to; period += step) {
			float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
			for (FeedItem item : readings)
				if (item.createdAtTZ >= period && item.createdAtTZ < period + step && item.getField(field) != null) {
					max = Math.max(max, item.getField(field));
					min = Math.min(min, item.getField(field));
				}
			// An empty window leaves max at −MAX_VALUE and min at MAX_VALUE, so max < min and the
			// bar is 0. Readings of 10, 12 and 15 in one window give 5.
			bars.add(max < min ? 0f : max - min);
		}
		return bars;
	}

	@SuppressWarnings("unchecked")
	private static <C extends BarLineChartBase<?>> C chart(LinearLayout items, String tag) {
		// The item is found by its tag, and its chart is taken as the first child of
		// flChartContainer. The unchecked cast lets each caller choose the chart type.
		return (C) ((ViewGroup) items.findViewWithTag(tag).findViewById(R.id.flChartContainer)).getChildAt(0);
	}

	private static List<Float> ys(BarLineChartBase<?> chart, int dataSet) {
		// Y values of the data set at the given index, in the chart's entry order, so the list
		// compares directly with consumption's list.
		List<Float> ys = new ArrayList<>();
		for (Entry entry : chart.getData().getDataSets().get(dataSet).getEntries())
			ys.add(entry.getY());
		return ys;
	}

	public static int countPixels(Bitmap bitmap, int colour) {
		// Counts exact ARGB matches with no tolerance, so blended edge pixels are not counted.
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, y) == colour)
					count++;
		return count;
	}

	@Test
	public void chartsShowTheLastDayOfTheStoredEntries() throws Exception {
		MainActivityPresenter.addNewReportPeriods();
		// Fields 1 and 2 become bars, field 3 (type 1) a meter and field 4 (type 2) a line. The
		// combined bar item is only added for the two bar fields.
		storeChannel(1001, 0, 0, 1, 2);
		LinearLayout items = openChannel(1001).chartsContainer;
		// fields 1-4, then the combined bars of fields 1 and 2
		assertEquals(5, items.getChildCount());
		assertEquals("1,2,", items.getChildAt(4).getTag());
		List<FeedItem> readings = storedReadings();

		BarLineChartBase<?> cold = chart(items, "1,"), hot = chart(items, "2,"), both = chart(items, "1,2,");
		// Current time shifted by the zone's raw offset and truncated to a whole hour. For
		// example, 10:37 UTC at +3 h gives the millis of 13:00. Daylight saving is not included.
		long lastHour = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 3_600_000L * 3_600_000L;
		// Index 24 is the last of the 25 hourly bars, so its label names the hour the charts ended
		// on.
		String lastLabel = cold.getXAxis().getValueFormatter().getAxisLabel(24, cold.getXAxis());
		// If the label no longer matches, the hour turned between building the charts and this
		// line, so the expected range steps back one hour.
		if (!lastLabel.equals(String.format("%02d:00", lastHour / 3_600_000L % 24)))
			lastHour -= 3_600_000L; // the hour turned after the charts were built
		assertEquals(consumption(readings, 1, lastHour - 24 * 3_600_000L, lastHour, 3_600_000L), ys(cold, 0));
		assertEquals(consumption(readings, 2, lastHour - 24 * 3_600_000L, lastHour, 3_600_000L), ys(hot, 0));
		// Bar 12 must be non-zero, so the equalities above cannot pass on all-zero data.
		assertTrue(ys(cold, 0).get(12) > 0);
		// In the combined chart, data set 0 repeats field 1 and data set 1 repeats field 2, drawn
		// in field 2's colour.
		assertEquals(ys(cold, 0), ys(both, 0));
		assertEquals(ys(hot, 0), ys(both, 1));
		assertEquals(0xFF000000 | 2 * 0x203040, both.getData().getDataSets().get(1).getColor());

		// the line: the last 100 temperatures of the day, oldest first
		List<Float> temperatures = new ArrayList<>();
		// The line holds the last 100 stored readings, oldest first.
		for (FeedItem item : readings.subList(readings.size() - 100, readings.size()))
			temperatures.add(item.field4);
		assertEquals(temperatures, ys(chart(items, "4,"), 0));

		// the meter: the newest power reading on the electric meter
		Bitmap meter = ((BitmapDrawable) ((ImageView) items.findViewWithTag(3).findViewById(R.id.meter)).getDrawable()).getBitmap();
		FeedItem newest = readings.get(readings.size() - 1);
		// sameAs compares pixels. Matching renderer 2 and not renderer 0 shows the meter uses
		// field 3's skin and not the default.
		assertTrue(meter.sameAs(AppUtils.createRenderer(2, items.getContext(), newest.field3, LoadDatePrefs.getLoadDate(1001)).createBitmap()));
		assertFalse(meter.sameAs(AppUtils.createRenderer(0, items.getContext(), newest.field3, LoadDatePrefs.getLoadDate(1001)).createBitmap()));
	}

	@Test
	public void sharingAnItemSendsItsPngAndDeletesItAfterwards() throws Exception {
		MainActivityPresenter.addNewReportPeriods();
		// Field 1 is a bar chart tagged "1,", and field 2 (type 1) a meter tagged with the Integer
		// 2.
		storeChannel(1001, 0, 1);
		ChannelChartsFragment page = openChannel(1001);
		Activity activity = page.getActivity();
		for (Object tag : new Object[]{"1,", 2}) {
			View item = page.chartsContainer.findViewWithTag(tag);
			item.findViewById(R.id.imbShare).performClick();
			// Exactly one PNG is in the cache. This holds on the second pass only because the
			// first pass's file was deleted when its result came back.
			File[] pngs = activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".png"));
			assertEquals(1, pngs.length);

			// The chooser wraps an ACTION_SEND whose stream is a content URI from the app's file
			// provider, pointing at the cached file's name.
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
			Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("content", uri.getScheme());
			assertEquals("lav.watermeter.fileprovider", uri.getAuthority());
			assertEquals("/cache/" + pngs[0].getName(), uri.getPath());
			try (InputStream in = new FileInputStream(pngs[0])) {
				Bitmap shared = BitmapFactory.decodeStream(in);
				// The exported image has the pixel size of the item view itself.
				assertEquals(item.getWidth(), shared.getWidth());
				assertEquals(item.getHeight(), shared.getHeight());
				if (tag.equals("1,")) // the bars are drawn in the field's colour
					assertTrue(countPixels(shared, 0xFF000000 | 0x203040) > 100);
			}
			// The share button is visible again after the capture.
			assertEquals(View.VISIBLE, item.findViewById(R.id.imbShare).getVisibility());

			// Returning the chooser's result deletes the PNG and clears exportedFile; the next
			// loop pass depends on both.
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
			assertFalse(pngs[0].exists());
			assertNull(page.mPresenter.exportedFile);
		}
	}
}
