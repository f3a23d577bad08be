/*
 * Tests the main screen. start builds MainActivity and waits for the progress dialog that covers
 * the hourly period fill to close, and then for the drawer to show either the no-channel text or a
 * channel page. The period test reads the TimePeriod table through MIN, MAX and COUNT. Its
 * expected bounds come from utc, which returns UTC epoch seconds at a whole hour.
 */
package lav.watermeter.ui.mainscreen;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.stmt.DeleteBuilder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.TimeZone;

import app.dao.TimePeriodDao;
import app.widget.UpdateDataManager;
import lav.watermeter.database.HelperFactory;
import lav.watermeter.HostTest;
import lav.watermeter.R;
import lav.watermeter.database.entry.TimePeriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (job 1), the hourly periods behind the progress dialog (job 2) and the project page (job 10). */
public class MainScreenTest extends HostTest {
	/** Starts MainActivity as the launcher does; waits for the periods to be filled and the drawer to be loaded. */
	public static MainActivity start() {
		// The dialog must first exist and then be hidden; a null dialog would not count as
		// finished.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await("the hourly periods", () -> activity.progressDialog != null && !activity.progressDialog.isShowing());
		// Either outcome means the drawer has been loaded.
		await("the drawer", () -> activity.tvNotHaveChannel.getVisibility() == View.VISIBLE || activity.getVisibleFragment() != null);
		return activity;
	}

	@Test
	public void startsWithEmptyDatabase() throws Exception {
		MainActivity activity = start();
		TextView version = activity.mNavigationView.getHeaderView(0).findViewById(R.id.tvVersionInfo);
		assertEquals("Version 2.4.0 (20400)", version.getText().toString());
		// An empty database gives an empty channels submenu.
		assertEquals(0, activity.mNavigationView.getMenu().findItem(R.id.nav_channels).getSubMenu().size());
		assertEquals(View.VISIBLE, activity.tvNotHaveChannel.getVisibility());
		assertEquals(0, HelperFactory.helper.getChannelInfoDao().countOf());
		// Starting the activity leaves UpdateDataManager registered on the default EventBus.
		assertTrue(EventBus.getDefault().isRegistered(UpdateDataManager.getInstance()));
	}

	@Test
	public void firstStartFillsHourlyPeriodsAndLaterStartExtendsThem() throws Exception {
		// Built directly rather than through start(), so the dialog can be seen showing before the
		// fill ends.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		await("the progress dialog", () -> first.progressDialog != null);
		assertTrue(first.progressDialog.isShowing());
		await("the first fill", () -> !first.progressDialog.isShowing());
		TimePeriodDao dao = HelperFactory.helper.getTimePeriodDao();
		int year = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR);
		// The count is the number of hours from the first period to the start of next year: the
		// difference in seconds divided by 3600. MIN, MAX and COUNT agree only if there is one row
		// per hour with no gaps or duplicates.
		assertPeriods(dao, utc(2014, 1, 1, 0), utc(year, 12, 31, 23), (utc(year + 1, 1, 1, 0) - utc(2014, 1, 1, 0)) / 3600);
		// An hour at 13:00 on a leap day must map to that day's 00:00 and to its month's first
		// hour, in UTC seconds.
		TimePeriod leapDay = dao.queryBuilder().where().eq("HourPeriod", utc(2020, 2, 29, 13)).queryForFirst();
		assertEquals(utc(2020, 2, 29, 0), leapDay.dayPeriod);
		assertEquals(utc(2020, 2, 1, 0), leapDay.monthPeriod);

		// a later start extends periods that end in the past, here those of a fill up to 2025
		DeleteBuilder<TimePeriod, Void> after2025 = dao.deleteBuilder();
		// Deleting every hour from the cutoff on leaves the table as an earlier fill would have.
		after2025.where().ge("HourPeriod", utc(2026, 1, 1, 0));
		after2025.delete();
		start();
		// The later start fills up to the last hour of the fixed year asserted here. That span is
		// 18 years of 365 days plus 4 leap days, times 24 hours.
		assertPeriods(dao, utc(2014, 1, 1, 0), utc(2031, 12, 31, 23), (18 * 365 + 4) * 24);
	}

	@Test
	public void projectPageOpensTheProjectUrl() {
		MainActivity activity = start();
		// Goes through the navigation menu's handler, as a tap on the item would.
		activity.mNavigationView.getMenu().performIdentifierAction(R.id.nav_project_page, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(R.string.github_url), intent.getDataString());
	}

	private static void assertPeriods(TimePeriodDao dao, long first, long last, long count) throws Exception {
		// Each value is compared as its raw string, joined with spaces, so one failure message
		// shows all three.
		String[] row = dao.queryRaw("SELECT MIN(HourPeriod), MAX(HourPeriod), COUNT(*) FROM TimePeriod").getFirstResult();
		assertEquals(first + " " + last + " " + count, String.join(" ", row));
	}

	private static long utc(int year, int month, int day, int hour) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes every field, including seconds and milliseconds. The month argument is
		// 1-based and converted to Calendar's 0-based month.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, 0);
		return calendar.getTimeInMillis() / 1000;
	}
}
