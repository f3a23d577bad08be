/*
 * Tests bar and line chart widgets. The inherited place, configure, pick and apply drive
 * WidgetSettingsActivity. The choices stored in the widget's "pref_widget" + id preferences are
 * then checked, and the drawn bitmap is scanned for series colours. entries skips the settings
 * screen: it writes those preferences directly and reads the largest data set size from
 * AppUtils.createWidgetChart.
 */
package lav.watermeter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evernote.android.job.JobManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogHolder;
import lav.watermeter.AppUtils;
import lav.watermeter.database.HelperFactory;
import lav.watermeter.R;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.ui.mainscreen.MainActivityPresenter;
import lav.watermeter.widgets.ui.settings.WidgetSettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chart colours are counted as exact ARGB matches with more than 100 pixels each, so thin
 * anti-aliased strokes alone would not pass.
 */
public class ChartWidgetTest extends WidgetTests {
	/** Placing a bar chart widget: two fields over 6 hours grouped by hour, drawn with their names as title. */
	@Test
	public void placedBarChartShowsChosenFieldsOverTheInterval() throws Exception {
		MainActivityPresenter.addNewReportPeriods();
		// With {0, 0, 1, 2} as the first array, the fields dialog lists only fields 1 and 2.
		channel(new int[]{0, 0, 1, 2}, new int[]{0, 0, 2, 0});
		int id = place(ChartWidget.class, 8);
		WidgetSettingsActivity settings = configure(id);
		assertEquals(View.VISIBLE, settings.mItemTypeGroup.getVisibility());
		settings.mItemFields.performClick();
		assertEquals(Arrays.asList("Cold water", "Hot water"), items());
		// Picking both items stores them as "1,2".
		pick(0);
		pick(1);
		interval(settings, "6", 0);
		// The grouping is switched to 1 and back to 0; the stored type_group 0 shows the last pick
		// wins.
		settings.mItemTypeGroup.performClick();
		pick(1);
		settings.mItemTypeGroup.performClick();
		pick(0);
		settings.mItemUpdatePeriod.performClick();
		// Item 3 of the update period list is stored as 180; item 1 is stored as 30 in
		// MeterWidgetTest.
		pick(3);
		apply(settings);

		SharedPreferences prefs = app().getSharedPreferences("pref_widget" + id, 0);
		assertEquals("1,2", prefs.getString("field_ids", ""));
		assertEquals(6, prefs.getInt("time_interval", -1));
		assertEquals(0, prefs.getInt("time_interval_unit", -1));
		assertEquals(0, prefs.getInt("type_group", -1));
		assertEquals(180, prefs.getLong("update_period", -1));
		// The chart is drawn asynchronously, so the test waits for the image before reading the
		// title.
		await("the chart drawn", () -> widgetImage(id, R.id.imvWidgetChartImage) != null);
		assertEquals("Cold water, Hot water", ((TextView) widgetView(id).findViewById(R.id.tvWidgetChartTitle)).getText().toString());
		Bitmap chart = widgetImage(id, R.id.imvWidgetChartImage);
		assertTrue(count(chart, 0xFF1E88E5) > 100);
		assertTrue(count(chart, 0xFFE53935) > 100);
		// Applying the settings schedules exactly one update job under the widget's tag.
		assertEquals(1, JobManager.instance().getAllJobRequestsForTag("UpdateWidgetJob" + id).size());
	}

	/** A line chart widget: no grouping row, the line of its field over one day. */
	@Test
	public void placedLineChartShowsItsFieldLine() throws Exception {
		channel(new int[]{1, 1, 1, 2}, new int[]{0, 1, 2, 0});
		int id = place(LineChartWidget.class, 9);
		WidgetSettingsActivity settings = configure(id);
		// Line charts hide the grouping row.
		assertEquals(View.GONE, settings.mItemTypeGroup.getVisibility());
		settings.mItemFields.performClick();
		assertEquals(Arrays.asList("Temperature"), items());
		pick(0);
		// An interval of 1 in unit 1 covers one day.
		interval(settings, "1", 1);
		apply(settings);

		await("the chart drawn", () -> widgetImage(id, R.id.imvWidgetChartImage) != null);
		assertEquals("Temperature", ((TextView) widgetView(id).findViewById(R.id.tvWidgetChartTitle)).getText().toString());
		assertTrue(count(widgetImage(id, R.id.imvWidgetChartImage), 0xFFFB8C00) > 100);
	}

	/** The chart range from the settings: hours, days or months back from now; every reading for a line, a bar per period. */
	@Test
	public void chartRangeFollowsIntervalUnitAndGrouping() throws Exception {
		MainActivityPresenter.addNewReportPeriods();
		ChannelInfo c = channel(new int[]{0, 1, 1, 2}, new int[]{0, 1, 2, 0});
		int line = place(LineChartWidget.class, 13);
		int bar = place(ChartWidget.class, 14);
		// For a line, every reading in the range is an entry. Hours and days are compared with
		// readingsSince within ±1, and two months covers all 1440 stored readings.
		assertNear(readingsSince(TimeUnit.HOURS.toMillis(2)), entries(line, c, "4", 2, 0, 0));
		assertNear(readingsSince(TimeUnit.DAYS.toMillis(2)), entries(line, c, "4", 2, 1, 0));
		assertEquals(1440, entries(line, c, "4", 2, 2, 0));
		// For bars, an interval of n periods at its own grouping gives n + 1 bars: 6 hours gives
		// 7, 3 days 4, 2 months 3.
		assertEquals(7, entries(bar, c, "1", 6, 0, 0));
		assertEquals(4, entries(bar, c, "1", 3, 1, 1));
		assertEquals(3, entries(bar, c, "1", 2, 2, 2));
	}

	/** Widget size in pixels: portrait min width x max height, landscape max width x min height, 250 x 180 dp unset, at least two headers high. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void widgetSizeFollowsLauncherOptions() throws Exception {
		int id = place(ChartWidget.class, 12);
		// With no options, the 250 × 180 dp default at xhdpi's factor 2 gives 500 × 360 px.
		assertEquals(new Point(500, 360), AppUtils.getWidgetSize(app(), id));
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 200);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 20);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 150);
		AppWidgetManager.getInstance(app()).updateAppWidgetOptions(id, options);
		// Portrait uses min width 200 dp and max height 150 dp, giving 400 × 300 px.
		assertEquals(new Point(400, 300), AppUtils.getWidgetSize(app(), id));
		RuntimeEnvironment.setQualifiers("+land");
		// Landscape uses max width 300 dp → 600 px. The min height of 20 dp (40 px) is below the
		// floor, so the height becomes 128 px.
		assertEquals(new Point(600, 128), AppUtils.getWidgetSize(app(), id));
	}

	public static int entries(int id, ChannelInfo channel, String fields, int interval, int unit, int group) throws Exception {
		// commit() writes synchronously, so createWidgetChart on the next line reads the new
		// values.
		app().getSharedPreferences("pref_widget" + id, 0).edit().putString("field_ids", fields).putInt("time_interval", interval)
				.putInt("time_interval_unit", unit).putInt("type_group", group).commit();
		return AppUtils.createWidgetChart(app(), id, channel).getData().getMaxEntryCount();
	}

	/** Stored readings of the last millis (the stand-in's data ends when it started). */
	public static long readingsSince(long millis) throws Exception {
		// CreatedAt is compared with a millisecond timestamp, counting readings newer than now −
		// millis.
		return HelperFactory.helper.getFeedItemDao().queryBuilder().where().ge("CreatedAt", System.currentTimeMillis() - millis).countOf();
	}

	public static void assertNear(long expected, int value) {
		// One entry of slack, because the window edge can move between this count and the chart's
		// own "now".
		assertTrue(value + " not about " + expected, Math.abs(value - expected) <= 1);
	}

	public static void interval(WidgetSettingsActivity settings, String value, int unit) {
		settings.mItemTimeInterval.performClick();
		// The interval dialog is reached through DialogHolder.current, not the shadow's latest
		// dialog.
		AlertDialog dialog = (AlertDialog) DialogHolder.current;
		((EditText) dialog.findViewById(R.id.edtTimeInterval)).setText(value);
		((Spinner) dialog.findViewById(R.id.spTimeIntervalUnits)).setSelection(unit);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling applies the dialog's result to the settings screen before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static int count(Bitmap bitmap, int color) {
		int n = 0;
		// Counts exact ARGB matches column by column, with no tolerance.
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == color)
					n++;
		return n;
	}
}
