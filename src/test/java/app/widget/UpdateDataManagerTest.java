/*
 * Robolectric tests of UpdateDataManager's paging, de-duplication and one-task-per-channel rule,
 * using channel 1001's 1440 entries and an unknown channel 4242. The first test follows one update
 * through storage, the derived time columns, the TimePeriod join used by bar charts, the channel
 * page's progress views, the load date and a meter widget's redraw, then deletes the ten newest
 * entries and checks that a second update fetches exactly those. The second test reads the
 * manager's executor, updatingChannels and callbacks fields directly, so it depends on them
 * keeping their types.
 */
package app.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.j256.ormlite.stmt.DeleteBuilder;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import app.prefs.LoadDatePrefs;
import lav.watermeter.AppUtils;
import lav.watermeter.database.HelperFactory;
import lav.watermeter.HostTest;
import lav.watermeter.R;
import lav.watermeter.database.entry.FeedItem;
import lav.watermeter.ui.channelinfo.viewer.ChannelChartsFragment;
import lav.watermeter.widgets.ColdWaterWidget;

import static lav.watermeter.ui.channelinfo.viewer.ChannelChartsTest.openChannel;
import static lav.watermeter.ui.channelinfo.viewer.ChannelChartsTest.storeChannel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Updates of stored channels from the ThingSpeak stand-in (channel 1001: 1440 entries 5 minutes apart). */
@Config(qualifiers = "w411dp-h731dp")
public class UpdateDataManagerTest extends HostTest {

	@Test
	public void selectingAChannelFetchesItsNewEntriesPageByPage() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // UTC+5:30, not whole hours
		Application app = RuntimeEnvironment.getApplication();
		storeChannel(1001, 1);
		// a cold water widget on the home screen shows field 1 of the channel
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(ColdWaterWidget.class, R.layout.meter_widget);
		// Provider info is supplied so that AppUtils.getWidgetType, which reads info.provider,
		// recognises a ColdWaterWidget.
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, ColdWaterWidget.class);
		widgets.putWidgetInfo(widgetId, info);
		((ExecutorService) WidgetUpdater.getInstance(app).executor).submit(() -> { }).get();
		// commit writes synchronously, so the widget's channel and field are stored before the
		// channel is opened.
		app.getSharedPreferences("pref_widget" + widgetId, 0).edit().putInt("channel_id", 1001).putInt("field_id", 1).commit();
		// before brackets the load date, which must fall between it and the check after the
		// update.
		long before = System.currentTimeMillis();

		ChannelChartsFragment page = openChannel(1001);
		List<FeedItem> stored = HelperFactory.helper.getFeedItemDao().queryBuilder().orderBy("EntryID", true).query();
		assertEquals(1440, stored.size()); // more than the 1000 of one request
		FeedItem newest = stored.get(1439);
		for (int i = 0; i < stored.size(); i++) {
			FeedItem item = stored.get(i);
			assertEquals(i + 1, item.entryId);
			// Example: entry 1 lies 1439 × 300,000 = 431,700,000 ms, just under five days, before
			// the newest, so entries are evenly spaced five minutes apart with none lost between
			// pages.
			assertEquals(newest.createdAt - (1439 - i) * 300_000L, (long) item.createdAt);
			// createdAtTZ is createdAt plus the raw offset, 19,800,000 ms here, the same shift
			// fillChartData applies to its ranges.
			assertEquals(item.createdAt + TimeZone.getDefault().getRawOffset(), (long) item.createdAtTZ);
			// createdAtTZHour is the shifted time floored to the hour and expressed in seconds:
			// milliseconds / 3,600,000 × 3600.
			assertEquals(item.createdAtTZ / 3_600_000L * 3600, item.createdAtTZHour);
		}
		// every stored hour key is an hour of TimePeriod, which the bar charts join on
		assertEquals(1440, HelperFactory.helper.getFeedItemDao().queryRawValue("SELECT COUNT(*) FROM FeedItems JOIN TimePeriod ON CreatedAtTZHour = HourPeriod"));
		// Progress shows done/total of the new entries, all 1440 on the first run.
		assertEquals("1440/1440", page.tvProgress.getText().toString());
		assertEquals(1440, page.pbLoadProgress.getMax());
		long loaded = LoadDatePrefs.getLoadDate(1001).getTimeInMillis();
		// The load date is stamped by the update, so it must lie between before and now; a failed
		// update leaves it at 0, as the second test checks.
		assertTrue(loaded >= before && loaded <= System.currentTimeMillis());
		// the widget now shows the newest reading
		await("the widget's redraw", () -> {
			View view = widgets.getViewFor(widgetId);
			Drawable shown = view == null ? null : ((ImageView) view.findViewById(R.id.imvMeter)).getDrawable();
			// The expected bitmap is rendered from the newest reading and the stored load date, so
			// the widget must have been redrawn with both.
			return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap()
					.sameAs(AppUtils.createRenderer(0, app, newest.field1, LoadDatePrefs.getLoadDate(1001)).createBitmap());
		});

		// the next update asks only for what is newer than the newest stored entry
		DeleteBuilder<FeedItem, Integer> newest10 = HelperFactory.helper.getFeedItemDao().deleteBuilder();
		// Removing entries above 1430 leaves 1430 as the newest EntryID, so exactly 10 come back
		// and the count returns to 1440.
		newest10.where().gt("EntryID", 1430);
		newest10.delete();
		UpdateDataManager.getInstance().updateChannel(1001);
		// Waiting for the loading spinner to hide as well covers the chart reload that follows the
		// update.
		await("the second update and its charts", () -> UpdateDataManager.getInstance().updatingChannels.isEmpty()
				&& page.pbLoading.getVisibility() == View.GONE);
		assertEquals(1440, HelperFactory.helper.getFeedItemDao().countOf());
		// A distinct EntryID count equal to the row count shows that no entry was stored twice.
		assertEquals(1440, HelperFactory.helper.getFeedItemDao().queryRawValue("SELECT COUNT(DISTINCT EntryID) FROM FeedItems"));
		assertEquals("10/10", page.tvProgress.getText().toString());

		// the spinner shows while an update runs and goes when it fails
		page.mPresenter.onUpdateStarted();
		// The presenter is driven directly, with no update running, so only the spinner's reaction
		// to start and failure is tested.
		await("the spinner", () -> true);
		assertEquals(View.VISIBLE, page.pbLoading.getVisibility());
		page.mPresenter.onUpdateFailed();
		await("no spinner", () -> true);
		assertEquals(View.GONE, page.pbLoading.getVisibility());
	}

	@Test
	public void oneUpdateTaskPerChannelAtATime() throws Exception {
		storeChannel(1001, 1);
		storeChannel(4242, 1); // a channel the server does not know
		UpdateDataManager manager = UpdateDataManager.getInstance();
		// the channel's listener hears the start, the total and progress of the new entries, then the end
		List<String> heard = Collections.synchronizedList(new ArrayList<>());
		ChannelUpdateListener listener = new ChannelUpdateListener() {
			public void onUpdateStarted() { heard.add("started"); }
			public void onUpdateProgress(int done, int total) { heard.add(done + "/" + total); }
			public void onUpdateFinished(int status) { heard.add("finished"); }
			public void onUpdateFailed() { heard.add("failed"); }
		};
		// callbacks holds weak references, so the local listener variable is what keeps the
		// listener reachable for the whole test.
		manager.callbacks.put(1001, new WeakReference<>(listener));
		manager.callbacks.put(4242, new WeakReference<>(listener));
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) manager.executor;
		manager.updateChannel(1001);
		manager.updateChannel(1001);
		// The second call arrives while 1001 is still updating and is dropped: the executor has
		// received one task, not two.
		assertEquals(1, tasks.getTaskCount());
		await("the update", () -> manager.updatingChannels.isEmpty());
		assertEquals(1440, HelperFactory.helper.getFeedItemDao().countOf());
		// Progress is reported before the first page and after each page of up to 1000: 0, then
		// 1000, then 1440.
		assertEquals(Arrays.asList("started", "0/1440", "1000/1440", "1440/1440", "finished"), heard);
		// a finished channel takes the next update
		manager.updateChannel(1001);
		// The task count is cumulative, so 2 means the third call was accepted once
		// updatingChannels was empty again.
		assertEquals(2, tasks.getTaskCount());
		await("the next update", () -> manager.updatingChannels.isEmpty());
		// a failed update frees the channel too, without a load date
		heard.clear();
		// The server does not know 4242, so this update fails; the channel must still leave
		// updatingChannels.
		manager.updateChannel(4242);
		await("the failed update", () -> manager.updatingChannels.isEmpty());
		// A load date of 0 means none was stored for the failed channel.
		assertEquals(0, LoadDatePrefs.getLoadDate(4242).getTimeInMillis());
		assertEquals(Arrays.asList("started", "failed"), heard);
		manager.updateChannel(4242);
		// Four tasks in total, two per channel, show that a failed channel accepts a new update.
		assertEquals(4, tasks.getTaskCount());
		await("the failed update", () -> manager.updatingChannels.isEmpty());
	}
}
