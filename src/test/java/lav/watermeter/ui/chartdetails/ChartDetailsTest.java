/*
 * Tests the chart details screen, opened from the combined bar chart with the ChannelChartsTest
 * helpers. awaitCharts polls until the details fragment, found by its simple class name, has
 * hidden its progress and filled its chart adapter and pager. pick drives the date dialog and then
 * the time dialog that its confirmation opens. The test picks a 41-day range and reloads. It then
 * checks the chart tabs and the daily bars against consumption from the stored readings, then
 * sharing and its cleanup.
 */
package lav.watermeter.ui.chartdetails;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.charts.ChartDataHolder;
import lav.watermeter.HostTest;
import lav.watermeter.R;
import lav.watermeter.database.entry.FeedItem;
import lav.watermeter.ui.channelinfo.viewer.ChannelChartsFragment;
import lav.watermeter.ui.mainscreen.MainActivity;
import lav.watermeter.ui.mainscreen.MainActivityPresenter;

import static lav.watermeter.ui.channelinfo.viewer.ChannelChartsTest.consumption;
import static lav.watermeter.ui.channelinfo.viewer.ChannelChartsTest.openChannel;
import static lav.watermeter.ui.channelinfo.viewer.ChannelChartsTest.storeChannel;
import static lav.watermeter.ui.channelinfo.viewer.ChannelChartsTest.storedReadings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chart details of channel 1001's cold and hot water, opened from the combined bar chart on the charts screen. */
@Config(qualifiers = "w411dp-h731dp")
public class ChartDetailsTest extends HostTest {
	private static final long DAY = 24 * 3_600_000L;

	/**
	 * A one-element array holds the fragment, because the lambda cannot assign a local variable.
	 * The fragment is looked up again on every poll, since a reload can replace it.
	 */
	private static ChartDetailsFragment awaitCharts(Activity activity) {
		ChartDetailsFragment[] details = new ChartDetailsFragment[1];
		await("the detail charts", () -> {
			details[0] = (ChartDetailsFragment) ((MainActivity) activity).getSupportFragmentManager()
					.findFragmentByTag(ChartDetailsFragment.class.getSimpleName());
			// Progress is INVISIBLE here, not GONE, and both the adapter and the pager must
			// already have charts.
			return details[0] != null && details[0].isVisible() && details[0].mProgress.getVisibility() == View.INVISIBLE
					&& details[0].chartsAdapter.getCount() > 0 && details[0].mCharts.getChildCount() > 0;
		});
		return details[0];
	}

	/**
	 * Order matters. Confirming the date opens the time dialog only after the main looper is
	 * idled, and only then is it the latest dialog. The second idle applies the chosen time.
	 */
	private static void pick(Calendar day, int hour, int minute) {
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailsShowTheChosenRangeByHourDayAndMonth() throws Exception {
		MainActivityPresenter.addNewReportPeriods();
		// Fields 1 and 2 as bars, so the screen has the combined "1,2," item.
		storeChannel(1001, 0, 0);
		ChannelChartsFragment page = openChannel(1001);
		Activity activity = page.getActivity();
		page.chartsContainer.findViewWithTag("1,2,").findViewById(R.id.imbShowDetails).performClick();
		ChartDetailsFragment details = awaitCharts(activity);
		// the last 24 hours: by hour and by day (and by month on the 1st)
		assertEquals(Arrays.asList("Hourly", "Daily"), details.chartsAdapter.titles.subList(0, 2));
		assertEquals(View.VISIBLE, details.mChartsTitle.getVisibility());
		assertEquals(details.chartsAdapter.titles.size(), details.mChartsTitle.getTabCount());

		// from 40 days ago at 00:00 to today at 23:59
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_YEAR, -40);
		details.mStartDate.performClick();
		pick(start, 0, 0);
		details.mEndDate.performClick();
		pick(Calendar.getInstance(), 23, 59);
		// The picker was set to 00:00, so the expected start text is built from the same day at
		// 00:00.
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		assertEquals(ChartDetailsFragment.dateFormat.format(start.getTime()), details.mStartDate.getText().toString());
		assertTrue(details.mEndDate.getText().toString().endsWith(" 23:59"));

		// Reload rebuilds the charts for the picked range, so the fragment is awaited and fetched
		// again.
		shadowOf(activity).clickMenuItem(R.id.reload);
		details = awaitCharts(activity);
		assertEquals(Arrays.asList("Hourly", "Daily", "Monthly"), details.chartsAdapter.titles);
		assertEquals(3, details.mChartsTitle.getTabCount());
		ChartDataHolder hourly = details.chartsAdapter.charts.get(0), daily = details.chartsAdapter.charts.get(1);
		// From 00:00 forty days ago to 23:59 today spans 41 calendar days, giving 41 × 24 = 984
		// hourly entries for field 2.
		assertEquals(41 * 24, hourly.values.get(1).size());
		// one bar per day and field: the day's consumption of the counter
		List<FeedItem> readings = storedReadings();
		// The start day in zone-shifted millis, truncated to whole days. consumption then yields
		// 41 daily bars, and index 40 is today.
		long firstDay = (start.getTimeInMillis() + TimeZone.getDefault().getRawOffset()) / DAY * DAY;
		assertEquals(consumption(readings, 1, firstDay, firstDay + 40 * DAY, DAY), daily.values.get(0));
		assertEquals(consumption(readings, 2, firstDay, firstDay + 40 * DAY, DAY), daily.values.get(1));
		// Today's bar must be non-zero, so the comparison is not trivially all zeros.
		assertTrue(daily.values.get(0).get(40) > 0);

		// share the visible chart; the PNG goes when sharing returns
		shadowOf(activity).clickMenuItem(R.id.share);
		File[] pngs = activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".png"));
		assertEquals(1, pngs.length);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The stream URI ends with the cached PNG's file name.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/" + pngs[0].getName()));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertFalse(pngs[0].exists());
		assertNull(details.mPresenter.shareFile);
		// the turned screen does not open the share again
		Activity turned = screen(activity).recreate().get();
		assertNull(shadowOf(turned).getNextStartedActivityForResult());
	}
}
