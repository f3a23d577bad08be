/*
 * Robolectric tests of UpdateWidgetJob through the job library's exact-alarm path: a job is
 * scheduled, runAlarm fires the shadowed AlarmManager alarm and starts PlatformAlarmServiceExact
 * by hand, and the outcome is read from JobManager's job results. Channel setup, widget placement,
 * image lookup and await come from WidgetTests.
 */
package app.jobs;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v14.PlatformAlarmServiceExact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import lav.watermeter.database.HelperFactory;
import lav.watermeter.R;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;
import lav.watermeter.widgets.ColdWaterWidget;
import lav.watermeter.widgets.WidgetTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class UpdateWidgetJobTest extends WidgetTests {
	/** The widget's next job, run when its alarm fires, redraws the widget with the reading stored since. */
	@Test
	public void jobRedrawsItsWidget() throws Exception {
		ChannelInfo channel = channel(new int[]{1, 1, 1, 2}, new int[]{0, 1, 2, 0});
		// The file name uses 5, the number also passed to place, so the placed widget finds
		// channel 1001 and field 1 on its first draw.
		app().getSharedPreferences("pref_widget5", 0).edit().putInt("channel_id", 1001).putInt("field_id", 1).apply();
		int id = place(ColdWaterWidget.class, 5);
		await("the meter drawn", () -> widgetImage(id, R.id.imvMeter) != null);
		// before keeps the first bitmap; the redraw check compares object identity first and pixel
		// content afterwards with sameAs.
		Bitmap before = widgetImage(id, R.id.imvMeter);
		// EntryID 100000 makes this the newest entry in getLastFeedItem's EntryID order, and
		// 999999 must render differently from the stored reading.
		FeedItem newer = new FeedItem();
		newer.channelInfo = channel;
		newer.entryId = 100000;
		newer.field1 = 999999f;
		HelperFactory.helper.getFeedItemDao().create(newer);

		// The request is found by its per-widget tag before the alarm fires, so its job id can be
		// looked up in the results afterwards.
		JobRequest request = JobManager.instance().getAllJobRequestsForTag("UpdateWidgetJob" + id).iterator().next();
		runAlarm();
		// Waiting for a recorded result as well keeps the assertions from racing the job's finish.
		await("the meter redrawn", () -> widgetImage(id, R.id.imvMeter) != before
				&& JobManager.instance().getAllJobResults().get(request.getJobId()) != null);
		assertFalse(widgetImage(id, R.id.imvMeter).sameAs(before));
		assertEquals(Job.Result.SUCCESS, JobManager.instance().getAllJobResults().get(request.getJobId()));
	}

	/** A request without a widget id fails. */
	@Test
	public void jobWithoutWidgetIdFails() throws Exception {
		// A request built with only the tag carries no extras, so the job finds no widget id;
		// setExact routes it through the alarm path that runAlarm drives.
		int jobId = new JobRequest.Builder(UpdateWidgetJob.TAG).setExact(60_000).build().schedule();
		runAlarm();
		await("the job finished", () -> JobManager.instance().getAllJobResults().get(jobId) != null);
		assertEquals(Job.Result.FAILURE, JobManager.instance().getAllJobResults().get(jobId));
	}

	/** The platform's part: the alarm fires and the service it starts runs the job. */
	public static void runAlarm() {
		ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		await("", () -> true);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric does not run started services by itself, so the service is built and
		// onStartCommand is called with the captured intent.
		Robolectric.buildService(PlatformAlarmServiceExact.class, service).create().startCommand(0, 1);
	}
}
