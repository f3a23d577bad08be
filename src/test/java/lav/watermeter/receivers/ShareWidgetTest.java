/*
 * Taps the share area of a meter widget and of a chart widget, then follows the image through
 * ShareActivity. share taps and takes the started intent, file and png read the image that the
 * intent names, and offerAndReturn runs ShareActivity and answers its chooser. PartialUpdates
 * records the widget's partial updates so the tests can replay them onto the widget view.
 */
package lav.watermeter.receivers;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lav.watermeter.AppUtils;
import lav.watermeter.R;
import lav.watermeter.widgets.LineChartWidget;
import lav.watermeter.widgets.ChartWidgetTest;
import lav.watermeter.widgets.ColdWaterWidget;
import lav.watermeter.widgets.WidgetTests;
import lav.watermeter.widgets.ui.share.ShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = ShareWidgetTest.PartialUpdates.class)
public class ShareWidgetTest extends WidgetTests {
	/** The launcher's partial updates, which Robolectric's AppWidgetManager drops. */
	@Implements(AppWidgetManager.class)
	public static class PartialUpdates extends ShadowAppWidgetManager {
		/**
		 * Static, because Robolectric makes the shadow instance and the tests reach the list only
		 * through the class.
		 */
		public static final List<RemoteViews> views = Collections.synchronizedList(new ArrayList<>());

		@Implementation
		protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews remoteViews) {
			views.add(remoteViews);
		}
	}

	/** Tapping a meter widget's share area: progress on the widget, then the meter's PNG offered and deleted. */
	@Test
	public void sharedMeterImageIsOfferedAndDeleted() throws Exception {
		channel(new int[]{1, 1, 1, 2}, new int[]{0, 1, 2, 0});
		// The number in the preferences file name matches the one passed to place.
		app().getSharedPreferences("pref_widget3", 0).edit().putInt("channel_id", 1001).putInt("field_id", 1).apply();
		int id = place(ColdWaterWidget.class, 3);
		await("the meter drawn", () -> widgetImage(id, R.id.imvMeter) != null);

		Intent started = share(id);
		// sameAs compares size and pixels, so the file holds exactly the meter image shown on the
		// widget.
		assertTrue(png(file(started)).sameAs(widgetImage(id, R.id.imvMeter)));
		View widget = widgetView(id);
		// The first partial update after the tap shows the progress bar and hides the share area;
		// the second, below, reverses that.
		PartialUpdates.views.get(0).reapply(app(), widget);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.pbShareProgress).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.clickAreaShare).getVisibility());
		PartialUpdates.views.get(1).reapply(app(), widget);
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.pbShareProgress).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.clickAreaShare).getVisibility());
		offerAndReturn(started);
	}

	/** A chart widget shares its chart, drawn at the widget's size. */
	@Test
	public void sharedChartImageHasTheWidgetSize() throws Exception {
		channel(new int[]{1, 1, 1, 2}, new int[]{0, 1, 2, 0});
		app().getSharedPreferences("pref_widget4", 0).edit().putInt("channel_id", 1001).putString("field_ids", "4")
				.putInt("time_interval", 2).putInt("time_interval_unit", 0).apply();
		int id = place(LineChartWidget.class, 4);
		await("the chart drawn", () -> widgetImage(id, R.id.imvWidgetChartImage) != null);

		Intent started = share(id);
		Bitmap png = png(file(started));
		Point size = AppUtils.getWidgetSize(app(), id);
		assertEquals(size.x, png.getWidth());
		assertEquals(size.y, png.getHeight());
		// Over 100 pixels of exactly this colour means the chart drawing reached the file, not
		// just an empty frame.
		assertTrue(ChartWidgetTest.count(png, 0xFFFB8C00) > 100);
		offerAndReturn(started);
	}

	public static Bitmap png(File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Taps the widget's share area and waits for ShareActivity to be started; returns its intent. */
	public static Intent share(int id) {
		// Cleared first, so indexes 0 and 1 hold the updates caused by this tap.
		PartialUpdates.views.clear();
		widgetView(id).findViewById(R.id.clickAreaShare).performClick();
		await("ShareActivity started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Peeking waits without taking the intent; this call then takes it off the queue.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
		// The file is written before ShareActivity starts.
		assertTrue(file(started).exists());
		return started;
	}

	public static File file(Intent started) {
		// The image file travels as a Serializable extra.
		return (File) started.getSerializableExtra("param_bitmap_file");
	}

	/** ShareActivity offers the file to share; when sharing returns, the file is gone. */
	public static void offerAndReturn(Intent started) {
		File file = file(started);
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
		// ShareActivity starts a chooser for a result, with the SEND intent inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The URI goes through the lav.watermeter.fileprovider authority under the cache path and
		// ends in the file's name.
		assertEquals("content://lav.watermeter.fileprovider/cache/" + file.getName(),
				String.valueOf((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
		// The file still exists while the chooser is open; returning RESULT_OK deletes it and
		// finishes the activity.
		assertTrue(file.exists());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
		assertFalse(file.exists());
		assertTrue(activity.isFinishing());
	}
}
