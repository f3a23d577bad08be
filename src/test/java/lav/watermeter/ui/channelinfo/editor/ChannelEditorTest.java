/*
 * Drives the channel editor fragment inside MainActivity against the ThingSpeak server started by
 * HostTest, and checks both the screens and the stored rows. The static helpers are shared by the
 * tests. editor finds the fragment by its tag, row and text reach a field's row, and select and
 * load act on the form and then wait on the main looper. settle waits out channel updates and
 * chart loading, so no background work runs into the next step or into teardown.
 */
package lav.watermeter.ui.channelinfo.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import app.dao.FeedItemDao;
import app.widget.UpdateDataManager;
import lav.watermeter.database.HelperFactory;
import lav.watermeter.HostTest;
import lav.watermeter.R;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.thingspeak2.ThingspeakClient;
import lav.watermeter.ui.channelinfo.viewer.ChannelChartsFragment;
import lav.watermeter.ui.mainscreen.MainActivity;
import lav.watermeter.ui.mainscreen.MainScreenTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding (job 3), editing (job 4) and deleting (job 5) a channel through the editor. */
public class ChannelEditorTest extends HostTest {
	/**
	 * The editor fragment is looked up by this tag, which is its simple class name.
	 */
	private static final String EDITOR = ChannelInfoEditFragment.class.getSimpleName();

	@Test
	public void addsChannelLoadedFromThingspeak() throws Exception {
		MainActivity first = MainScreenTest.start();
		// The drawer's add item opens an empty editor.
		first.mNavigationView.getMenu().performIdentifierAction(R.id.nav_add_channel, 0);
		// the screen turns while the channel loads; the turned screen gets the channel
		ChannelInfoEditFragment typed = editor(first);
		typed.etChannelID.setText("1001");
		typed.imbLoadInfo.performClick();
		// recreate destroys the first activity while the load is under way; the new activity's
		// editor must still end up with the loaded channel.
		MainActivity activity = screen(first).recreate().get();
		ChannelInfoEditFragment editor = editor(activity);
		await("the channel load", () -> editor.etChannelName.getText().toString().equals("Home meters"));
		assertEquals(View.INVISIBLE, editor.pbLoading.getVisibility());
		assertEquals("Cold and hot water, power and room temperature", editor.etChannelDescription.getText().toString());
		// Read now, before the field edits below, to compare with the stored dates at the end.
		String created = editor.etChannelCreated.getText().toString(), updated = editor.etChannelLastUpdated.getText().toString();
		assertEquals("Temperature", text(editor, 4, R.id.etFieldName));
		// Field 5 has no name on the server, and its checkbox is disabled.
		assertEquals("", text(editor, 5, R.id.etFieldName));
		assertFalse(row(editor, 5, R.id.cbUseField).isEnabled());

		// field 2 off: its row is disabled except the checkbox
		row(editor, 2, R.id.cbUseField).performClick();
		assertFalse(((CheckBox) row(editor, 2, R.id.cbUseField)).isChecked());
		assertTrue(row(editor, 2, R.id.cbUseField).isEnabled());
		assertFalse(row(editor, 2, R.id.etFieldName).isEnabled());
		assertFalse(row(editor, 2, R.id.spTypeField).isEnabled());
		// field 3 a meter with the electricity skin: the skin spinner replaces the colour swatch
		select(editor, 3, R.id.spTypeField, 1);
		assertEquals(View.VISIBLE, row(editor, 3, R.id.spTypeSkin).getVisibility());
		// INVISIBLE keeps the swatch's space in the row.
		assertEquals(View.INVISIBLE, row(editor, 3, R.id.cpvChartColor).getVisibility());
		select(editor, 3, R.id.spTypeSkin, 2);
		// field 1 gets another colour from the colour picker
		View swatch = row(editor, 1, R.id.cpvChartColor);
		int defaultColor = activity.getResources().getIntArray(R.array.fields_default_color)[0];
		assertEquals(defaultColor, ((ColorDrawable) swatch.getBackground()).getColor());
		swatch.performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// The hue view has no height until the dialog is laid out, and the touch below needs that
		// height.
		await("the colour picker", () -> picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue).getHeight() > 0);
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// A press at x=1, halfway down the hue bar, picks a hue other than the default.
		hue.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button applies the colour to the swatch; the wait lets the dismissal run.
		await("the chosen colour", () -> !picker.isShowing());
		int color = ((ColorDrawable) swatch.getBackground()).getColor();
		assertNotEquals(defaultColor, color);

		shadowOf(activity).clickMenuItem(R.id.apply);
		// Waits until the drawer lists one channel, titled id:name.
		await("the drawer item", () -> activity.menuItemChannelIds.size() == 1);
		assertEquals("1001:Home meters", activity.menuItemChannelIds.keyAt(0).getTitle().toString());
		assertTrue(activity.getVisibleFragment() instanceof ChannelChartsFragment);
		assertEquals("1001", activity.getVisibleFragment().getTag());
		assertEquals(View.GONE, activity.tvNotHaveChannel.getVisibility());
		ChannelInfo stored = stored(1001);
		assertEquals("Home meters", stored.name);
		// Field 1 is on, field 2 was switched off above, and field 5 is off because it has no
		// name.
		assertTrue(stored.isEnableField1 && !stored.isEnableField2 && !stored.isEnableField5);
		assertEquals(1, stored.typeChartField3);
		assertEquals(2, stored.skinField3);
		assertEquals(color, stored.colorField1);
		// the dates shown are the channel's first and last entry, 1439 entries of 5 minutes apart
		assertEquals(1439 * 300_000L, stored.updatedAt - stored.createdAt);
		assertEquals(ChannelInfoEditFragment.dateFormat.format(new Date(stored.createdAt)), created);
		assertEquals(ChannelInfoEditFragment.dateFormat.format(new Date(stored.updatedAt)), updated);
		// The new channel's updates and charts must finish before teardown.
		settle(activity);
	}

	@Test
	public void refusesBadAndUnknownChannelIds() throws Exception {
		MainActivity activity = MainScreenTest.start();
		activity.mNavigationView.getMenu().performIdentifierAction(R.id.nav_add_channel, 0);
		ChannelInfoEditFragment editor = editor(activity);
		// A good channel is loaded first, so the checks below can see whether a refused id changed
		// the form.
		load(editor, "1002");
		assertEquals("Garden", editor.etChannelName.getText().toString());
		// an empty or non-digit id loads nothing and keeps the form
		for (String id : new String[] {"", "10a2"}) {
			load(editor, id);
			assertEquals(activity.getString(id.isEmpty() ? R.string.fragment_channel_info_edit_error_empty_channel_id
					: R.string.fragment_channel_info_edit_error_channel_id_only_digits), editor.etChannelID.getError().toString());
			assertEquals("Garden", editor.etChannelName.getText().toString());
			// The presenter still holds the channel loaded before.
			assertEquals(1002, editor.mPresenter.channelInfo.channelID);
		}
		// an id the server does not hold: the load error shows and the form is cleared
		load(editor, "4242");
		assertEquals(activity.getString(R.string.fragment_channel_info_edit_error_load_channel_info), editor.etChannelID.getError().toString());
		assertEquals("", editor.etChannelName.getText().toString());
		assertEquals("", text(editor, 1, R.id.etFieldName));
		// With the form cleared, field 1 has no name and its checkbox is disabled.
		assertFalse(row(editor, 1, R.id.cbUseField).isEnabled());
		// apply then saves nothing
		shadowOf(activity).clickMenuItem(R.id.apply);
		// An always-true condition just drains the main looper once.
		await("the apply", () -> true);
		assertEquals(0, HelperFactory.helper.getChannelInfoDao().countOf());
		assertEquals(0, activity.menuItemChannelIds.size());
	}

	@Test
	public void editsChannelFromChartsMenu() throws Exception {
		// Stored before start, so the main screen opens with this channel shown.
		storeChannel(1001);
		MainActivity activity = MainScreenTest.start();
		assertEquals("1001:Home meters", activity.menuItemChannelIds.keyAt(0).getTitle().toString());
		settle(activity);
		ChannelChartsFragment charts = (ChannelChartsFragment) activity.getVisibleFragment();
		// The tag "1," marks field 1's chart row.
		assertTrue(chart(charts, "1,") instanceof BarChart);
		// choosing the shown channel again in the drawer keeps its page shown
		activity.mNavigationView.getMenu().performIdentifierAction(1001, 0);
		await("the reselection", () -> true);
		assertEquals(charts, activity.getVisibleFragment());

		ChannelInfoEditFragment editor = openEditor(activity);
		assertEquals("Home meters", editor.etChannelName.getText().toString());
		// An existing channel's id cannot be changed.
		assertFalse(editor.etChannelID.isEnabled());
		// Type position 2 is stored as 2 and turns field 1's chart from a bar chart into a line
		// chart.
		select(editor, 1, R.id.spTypeField, 2);
		shadowOf(activity).clickMenuItem(R.id.apply);
		await("the charts page", () -> activity.getVisibleFragment() == charts);
		assertEquals(2, stored(1001).typeChartField1);
		// settle lets the redrawn chart take its place before it is read.
		settle(activity);
		assertTrue(chart(charts, "1,") instanceof LineChart);
	}

	@Test
	public void deletesChannelsWithTheirFeeds() throws Exception {
		storeChannel(1001);
		storeChannel(1002);
		MainActivity activity = MainScreenTest.start();
		settle(activity);
		FeedItemDao feeds = HelperFactory.helper.getFeedItemDao();
		int firstId = stored(1001)._id;
		// Both channels were stored without feed items; after settle the first holds 1440 of them.
		assertEquals(1440, feeds.queryBuilder().where().eq("ChannelInfoID", firstId).countOf());
		assertEquals("1001", activity.getVisibleFragment().getTag());

		deleteShownChannel(activity);
		assertEquals(0, HelperFactory.helper.getChannelInfoDao().queryByChannelId(1001).size());
		// Deleting the channel removes its feed items too; the 50 that are left belong to the
		// other channel.
		assertEquals(0, feeds.queryBuilder().where().eq("ChannelInfoID", firstId).countOf());
		assertEquals(50, feeds.countOf());
		Menu menu = activity.mNavigationView.getMenu();
		// The drawer item is hidden, not removed.
		assertFalse(menu.findItem(1001).isVisible());
		// The next channel is shown and becomes the checked drawer item.
		await("the next channel", () -> "1002".equals(activity.getVisibleFragment().getTag()));
		assertEquals(1002, activity.mNavigationView.getCheckedItem().getItemId());
		assertEquals(View.GONE, activity.tvNotHaveChannel.getVisibility());

		deleteShownChannel(activity);
		assertEquals(0, HelperFactory.helper.getChannelInfoDao().countOf());
		assertEquals(0, feeds.countOf());
		assertFalse(menu.findItem(1002).isVisible());
		// With no channel left, the no-channel text shows.
		assertEquals(View.VISIBLE, activity.tvNotHaveChannel.getVisibility());
	}

	/** Stores the channel as ThingSpeak describes it, its named fields switched on. */
	static void storeChannel(int id) throws Exception {
		ChannelInfo channel = ThingspeakClient.createService().getChannelInfo(id).blockingGet().channel;
		// A field is switched on when ThingSpeak gives it a name.
		for (int field = 1; field <= 8; field++)
			channel.setEnableField(field, channel.getField(field) != null);
		HelperFactory.helper.getChannelInfoDao().create(channel);
	}

	/** Opens the editor from the charts screen's menu; waits until it shows the stored channel. */
	static ChannelInfoEditFragment openEditor(MainActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.edit_channel);
		ChannelInfoEditFragment editor = editor(activity);
		// Waits while the loading bar is VISIBLE; any other state counts as done.
		await("the stored channel", () -> editor.mPresenter.channelInfo != null && editor.pbLoading.getVisibility() != View.VISIBLE);
		return editor;
	}

	static void deleteShownChannel(MainActivity activity) {
		// Updates of the shown channel finish before it is deleted.
		settle(activity);
		ChannelInfoEditFragment editor = openEditor(activity);
		// The delete button shows for a stored channel.
		assertEquals(View.VISIBLE, editor.btnDelete.getVisibility());
		editor.btnDelete.performClick();
		// Deletion is complete when the editor fragment is gone from the activity.
		await("the editor to close", () -> activity.getSupportFragmentManager().findFragmentByTag(EDITOR) == null);
	}

	static View chart(ChannelChartsFragment charts, String tag) {
		// The row view tagged with tag holds the chart as the first child of flChartContainer.
		return ((ViewGroup) charts.chartsContainer.findViewWithTag(tag).findViewById(R.id.flChartContainer)).getChildAt(0);
	}

	static ChannelInfoEditFragment editor(MainActivity activity) {
		// Fragment transactions run on the main looper, so the fragment can only appear after a
		// wait.
		await("the editor", () -> activity.getSupportFragmentManager().findFragmentByTag(EDITOR) != null);
		return (ChannelInfoEditFragment) activity.getSupportFragmentManager().findFragmentByTag(EDITOR);
	}

	/** Types the id and presses load; waits until the load has ended. */
	static void load(ChannelInfoEditFragment editor, String id) {
		editor.etChannelID.setText(id);
		editor.imbLoadInfo.performClick();
		// If the bar is not showing, as after a refused id, the wait ends after one pass of the
		// looper.
		await("the channel load", () -> editor.pbLoading.getVisibility() != View.VISIBLE);
	}

	static View row(ChannelInfoEditFragment editor, int field, int id) {
		// getFieldView takes the field number, from 1 to 8.
		return editor.getFieldView(field).findViewById(id);
	}

	static String text(ChannelInfoEditFragment editor, int field, int id) {
		return ((TextView) row(editor, field, id)).getText().toString();
	}

	static void select(ChannelInfoEditFragment editor, int field, int id, int position) {
		Spinner spinner = (Spinner) row(editor, field, id);
		spinner.setSelection(position);
		// Lets the main looper run what the selection posted, such as the row's visibility
		// changes.
		await("the selection", () -> true);
	}

	static ChannelInfo stored(int channelId) throws Exception {
		List<ChannelInfo> channels = HelperFactory.helper.getChannelInfoDao().queryByChannelId(channelId);
		// Exactly one row per ChannelID, so a repeated save fails here.
		assertEquals(1, channels.size());
		return channels.get(0);
	}

	/** Waits until the channel updates and the visible charts page have finished. */
	static void settle(MainActivity activity) {
		// The channel updates come first, then the visible charts page, whose two progress bars
		// must both be GONE.
		await("the channel updates", () -> UpdateDataManager.getInstance().updatingChannels.isEmpty());
		await("the charts", () -> {
			ChannelChartsFragment page = (ChannelChartsFragment) activity.getVisibleFragment();
			return page.pbLoading.getVisibility() == View.GONE && page.pbLoadProgress.getVisibility() == View.GONE;
		});
	}
}
