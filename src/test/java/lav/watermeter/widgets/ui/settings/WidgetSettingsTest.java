/*
 * The widget settings activity is driven through the launcher helpers of WidgetTests. The tests
 * check which fields each widget kind offers, what the settings show when no field matches or the
 * stored update period is unknown, and that invalid settings are refused with a message and leave
 * the widget's preferences empty.
 */
package lav.watermeter.widgets.ui.settings;

import android.appwidget.AppWidgetProvider;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import app.dialog.DialogHolder;
import lav.watermeter.database.HelperFactory;
import lav.watermeter.R;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.widgets.ChartWidget;
import lav.watermeter.widgets.ChartWidgetTest;
import lav.watermeter.widgets.ColdWaterWidget;
import lav.watermeter.widgets.HotWaterWidget;
import lav.watermeter.widgets.LineChartWidget;
import lav.watermeter.widgets.PowerWidget;
import lav.watermeter.widgets.WidgetTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each test uses its own widget ids, because the preferences file of a widget is named after its
 * id.
 */
public class WidgetSettingsTest extends WidgetTests {
	/** Enabled fields only: meters take type 1 of their skin, the bar chart type 0, the line chart type 2. */
	@Test
	public void fieldsOfferedSuitTheWidget() throws Exception {
		// Fields 1..4 get types 1,1,1,2 and skins 0,0,2,0. Then field 2 is disabled and fields 5
		// and 6 are enabled, field 6 with type 1 and skin 1.
		ChannelInfo c = stored(new int[]{1, 1, 1, 2}, new int[]{0, 0, 2, 0});
		c.isEnableField2 = false;
		c.isEnableField5 = c.isEnableField6 = true;
		c.field5 = "Rain";
		c.field6 = "Boiler";
		c.typeChartField6 = 1;
		c.skinField6 = 1;
		HelperFactory.helper.getChannelInfoDao().update(c);
		// Field 2 also has type 1 and skin 0 but is disabled, so only Cold water is offered.
		// Boiler is the only type 1 field with skin 1.
		assertFields(ColdWaterWidget.class, 20, "Cold water");
		assertFields(HotWaterWidget.class, 21, "Boiler");
		assertFields(PowerWidget.class, 22, "Power");
		// Rain is the only enabled field whose chart type is neither 1 nor 2.
		assertFields(ChartWidget.class, 23, "Rain");
		assertFields(LineChartWidget.class, 24, "Temperature");

		// With field 5 off, no field suits the bar chart, so the field item is disabled and its
		// summary says so.
		c.isEnableField5 = false;
		HelperFactory.helper.getChannelInfoDao().update(c);
		WidgetSettingsActivity settings = configure(place(ChartWidget.class, 25));
		assertFalse(settings.mItemFields.isEnabled());
		assertEquals("No matching fields", settings.fieldsSummary.getText().toString());

		// a stored update period that is none of the intervals shows as not selected
		app().getSharedPreferences("pref_widget26", 0).edit().putLong("update_period", 0).commit();
		settings = configure(place(ChartWidget.class, 26));
		assertEquals(settings.getString(R.string.widget_settings_activity_not_select), settings.updatePeriodSummary.getText().toString());
	}

	/** Apply without a field, or a chart with an interval of 0, shows why and stores nothing. */
	@Test
	public void invalidSettingsShowMessageAndStoreNothing() throws Exception {
		// Here field 1 suits the meter but is never picked, and fields 2 and 3 have type 0 for the
		// chart.
		stored(new int[]{1, 0, 0, 2}, new int[]{0, 0, 0, 0});
		WidgetSettingsActivity meter = configure(place(ColdWaterWidget.class, 30));
		apply(meter);
		assertEquals("Select a field", message());
		assertFalse(meter.isFinishing());

		WidgetSettingsActivity chart = configure(place(ChartWidget.class, 31));
		chart.mItemFields.performClick();
		pick(0);
		ChartWidgetTest.interval(chart, "0", 1);
		apply(chart);
		assertEquals("The time interval must be greater than zero", message());
		assertFalse(chart.isFinishing());
		// Both refusals must leave the preferences files of ids 30 and 31 without any entry.
		assertTrue(app().getSharedPreferences("pref_widget30", 0).getAll().isEmpty());
		assertTrue(app().getSharedPreferences("pref_widget31", 0).getAll().isEmpty());
	}

	public static void assertFields(Class<? extends AppWidgetProvider> provider, int id, String... fields) throws Exception {
		WidgetSettingsActivity settings = configure(place(provider, id));
		settings.mItemFields.performClick();
		// Order counts: the dialog's items must equal the expected fields in sequence.
		assertEquals(Arrays.asList(fields), items());
	}

	public static String message() {
		return ((TextView) DialogHolder.current.findViewById(android.R.id.message)).getText().toString();
	}
}
