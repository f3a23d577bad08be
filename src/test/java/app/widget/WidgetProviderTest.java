/*
 * Robolectric test of the widget provider's broadcast handling: a vendor resize broadcast carrying
 * widgetId and span extras must cause a redraw, and ACTION_APPWIDGET_DELETED sent to
 * ColdWaterWidget must clear that widget's preference file. Placement, image lookup and waiting
 * helpers come from WidgetTests.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;

import lav.watermeter.R;
import lav.watermeter.widgets.ColdWaterWidget;
import lav.watermeter.widgets.WidgetTests;

import static org.junit.Assert.assertTrue;

public class WidgetProviderTest extends WidgetTests {
	/** The launcher's resize broadcast redraws the widget; removing the widget empties its preferences. */
	@Test
	public void resizeRedrawsAndRemovalEmptiesPreferences() throws Exception {
		channel(new int[]{1, 1, 1, 2}, new int[]{0, 1, 2, 0});
		app().getSharedPreferences("pref_widget2", 0).edit().putInt("channel_id", 1001).putInt("field_id", 1).apply();
		int id = place(ColdWaterWidget.class, 2);
		await("the meter drawn", () -> widgetImage(id, R.id.imvMeter) != null);

		((ImageView) widgetView(id).findViewById(R.id.imvMeter)).setImageDrawable(null);
		// Clearing the image beforehand means a non-null image afterwards can only come from the
		// redraw that the resize triggers.
		app().sendBroadcast(new Intent("com.sec.android.widgetapp.APPWIDGET_RESIZE").putExtra("widgetId", id)
				.putExtra("widgetspanx", 3).putExtra("widgetspany", 2));
		await("the meter redrawn", () -> widgetImage(id, R.id.imvMeter) != null);
		settle();

		app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setClassName(app(), ColdWaterWidget.class.getName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// The check is for an emptied file, not a deleted one: getAll on the per-widget
		// preferences must return no keys.
		await("the preferences emptied", () -> app().getSharedPreferences("pref_widget2", 0).getAll().isEmpty());
	}
}
