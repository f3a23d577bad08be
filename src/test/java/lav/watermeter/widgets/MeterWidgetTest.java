/*
 * Tests meter widgets: configuring a cold water meter, its drawn value, its update job and the tap
 * that opens its channel. A second test checks that a load date older than the update period
 * starts a channel update. The widget helpers are inherited. LoadDatePrefs and
 * UpdateDataManager.updatingChannels show whether updates ran and have finished, and each test
 * waits on them before it ends.
 */
package lav.watermeter.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.prefs.LoadDatePrefs;
import app.widget.UpdateDataManager;
import app.widget.WidgetUpdater;
import lav.watermeter.AppUtils;
import lav.watermeter.database.HelperFactory;
import lav.watermeter.R;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.TimePeriod;
import lav.watermeter.ui.channelinfo.viewer.ChannelChartsFragment;
import lav.watermeter.ui.mainscreen.MainActivity;
import lav.watermeter.widgets.ui.settings.WidgetSettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeterWidgetTest extends WidgetTests {
	/** Placing a cold water meter: settings, stored choice, the drawn newest reading, the next job, the tap. */
	@Test
	public void placedMeterShowsNewestReadingAndOpensItsChannel() throws Exception {
		// A second, unnamed channel is listed as "1002:null". Its page must not open from this
		// widget, though its update is awaited below.
		ChannelInfo garden = new ChannelInfo();
		garden.channelID = 1002;
		HelperFactory.helper.getChannelInfoDao().create(garden);
		channel(new int[]{1, 1, 1, 2}, new int[]{0, 1, 2, 0});
		int id = place(ColdWaterWidget.class, 7);
		WidgetSettingsActivity settings = configure(id);
		settings.mItemChannel.performClick();
		assertEquals(Arrays.asList("1001:Home meters", "1002:null"), items());
		// Channel 1002 is picked first, then 1001. The stored channel_id 1001 shows the later pick
		// replaces the earlier one.
		pick(1);
		settings.mItemChannel.performClick();
		pick(0);
		settings.mItemFields.performClick();
		// For this widget and these chart types, only field 1 is offered.
		assertEquals(Arrays.asList("Cold water"), items());
		pick(0);
		settings.mItemUpdatePeriod.performClick();
		pick(1);
		apply(settings);

		SharedPreferences prefs = app().getSharedPreferences("pref_widget" + id, 0);
		assertEquals(1001, prefs.getInt("channel_id", -1));
		assertEquals(1, prefs.getInt("field_id", -1));
		assertEquals(30, prefs.getLong("update_period", -1));
		// The settings screen returns RESULT_OK with the widget id, as a launcher expects after
		// configuration.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		await("the meter drawn", () -> widgetImage(id, R.id.imvMeter) != null);
		// The largest stored Field1 value is used as the newest reading that the meter should
		// show.
		float newest = Float.parseFloat(HelperFactory.helper.getFeedItemDao().queryRaw("SELECT MAX(Field1) FROM FeedItems").getFirstResult()[0]);
		Calendar loaded = LoadDatePrefs.getLoadDate(1001);
		Bitmap shown = widgetImage(id, R.id.imvMeter);
		assertTrue(shown.sameAs(AppUtils.createRenderer(0, app(), newest, loaded).createBitmap()));
		// A bitmap for value + 1 must differ, so the match depends on the value and not only on
		// the skin.
		assertFalse(shown.sameAs(AppUtils.createRenderer(0, app(), newest + 1, loaded).createBitmap()));
		Set<JobRequest> next = JobManager.instance().getAllJobRequestsForTag("UpdateWidgetJob" + id);
		assertEquals(1, next.size());
		// The next update job starts one update period (30 minutes) later.
		assertEquals(TimeUnit.MINUTES.toMillis(30), next.iterator().next().getStartMs());

		// Report periods stored far ahead, so MainActivity has no long fill to run.
		HelperFactory.helper.getTimePeriodDao().create(new TimePeriod(2_000_000_000L, 0, 0));
		widgetView(id).findViewById(R.id.imvMeter).performClick();
		// The tap's pending intent is recorded on the application's shadow and replayed to build
		// MainActivity.
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
		FragmentManager fragments = controller.get().getSupportFragmentManager();
		await("a channel page", () -> !fragments.getFragments().isEmpty());
		ChannelChartsFragment page = (ChannelChartsFragment) fragments.findFragmentByTag("1001");
		assertNotNull(page);
		// Only the tapped widget's channel gets a page.
		assertNull(fragments.findFragmentByTag("1002"));
		// Fields 1 to 4 are enabled, giving four items. Waiting for channel 1002's update as well
		// means no update is still running when the test ends.
		await("the page and the channel updates", () -> page.chartsContainer.getChildCount() == 4
				&& LoadDatePrefs.getLoadDate(1002).getTimeInMillis() > 0 && UpdateDataManager.getInstance().updatingChannels.isEmpty());
		// The activity is finished and torn down, and the inherited settle lets the remaining work
		// finish before the next test.
		controller.get().finish();
		controller.pause().stop().destroy();
		settle();
	}

	/** Data older than the period: the channel update is asked for first (strictly older: 59 of 60 minutes is fresh). */
	@Test
	public void staleDataRequestsChannelUpdate() throws Exception {
		channel(new int[]{1, 1, 1, 2}, new int[]{0, 1, 2, 0});
		// Preferences for widget 6 are written in advance, so the widget later placed with 6 shows
		// channel 1001 field 1 without the settings screen.
		app().getSharedPreferences("pref_widget6", 0).edit().putInt("channel_id", 1001).putInt("field_id", 1).apply();
		long now = System.currentTimeMillis();
		LoadDatePrefs.setLoadDate(1001, at(now - TimeUnit.MINUTES.toMillis(59)));
		// Data 59 minutes old is still fresh under a 60-minute period, and no update is queued.
		assertFalse(WidgetUpdater.getInstance(app()).needsDataUpdate(1001, 60));
		assertTrue(UpdateDataManager.getInstance().updatingChannels.isEmpty());

		// At 61 minutes old the data is stale. Placing the widget must update the channel, moving
		// its load date to at least now, and then draw the meter.
		LoadDatePrefs.setLoadDate(1001, at(now - TimeUnit.MINUTES.toMillis(61)));
		int id = place(ColdWaterWidget.class, 6);
		await("the channel updated and the meter drawn", () -> LoadDatePrefs.getLoadDate(1001).getTimeInMillis() >= now
				&& widgetImage(id, R.id.imvMeter) != null);
	}

	public static Calendar at(long millis) {
		// A Calendar in the default zone set to the given epoch milliseconds.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;
	}
}
