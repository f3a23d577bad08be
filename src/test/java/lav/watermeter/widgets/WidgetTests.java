/*
 * These helpers are meant to be called in order. First a channel is stored, and channel() also
 * loads it. Then place registers the provider's widget info with Robolectric's widget manager,
 * binds the caller's id and delivers the update broadcast. Then configure opens the settings
 * activity for that same id. While that activity is open, items and pick act on whatever dialog
 * DialogHolder.current holds, and apply presses the toolbar's apply item. Afterwards widgetView
 * and widgetImage read back what the widget manager holds for the id, and settle waits out the
 * work already queued on the widget updater.
 */
package lav.watermeter.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogHolder;
import app.prefs.LoadDatePrefs;
import app.widget.UpdateDataManager;
import app.widget.WidgetUpdater;
import lav.watermeter.database.HelperFactory;
import lav.watermeter.HostTest;
import lav.watermeter.R;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.widgets.ui.settings.WidgetSettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the widget tests share: a stored channel 1001 updated from the stand-in, and the launcher's part
 * (placing a widget from its manifest entry, starting its configure activity, reading what it shows).
 */
public abstract class WidgetTests extends HostTest {
	/**
	 * XML namespace of the android: attributes, used to read configure and initialLayout from the
	 * provider's widget-info resource.
	 */
	public static final String ANDROID = "http://schemas.android.com/apk/res/android";

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Stores channel 1001 as stored(..) does and loads its data with the app's own update.
	 */
	public static ChannelInfo channel(int[] types, int[] skins) throws Exception {
		// The channel is stored first, and the await then polls until the load date kept for 1001
		// is past the epoch, which this helper takes as the channel having been loaded.
		ChannelInfo c = stored(types, skins);
		UpdateDataManager.getInstance().updateChannel(1001);
		await("channel 1001 loaded", () -> LoadDatePrefs.getLoadDate(1001).getTimeInMillis() > 0);
		return c;
	}

	/** Stores channel 1001 with fields 1..4 enabled (5..8 off) and the given chart type and skin per field. */
	public static ChannelInfo stored(int[] types, int[] skins) throws Exception {
		// Only fields 1..4 get names, chart types and skins. Each array needs at least four
		// entries, with index 0 going to field 1.
		ChannelInfo c = new ChannelInfo();
		c.channelID = 1001;
		c.name = "Home meters";
		c.field1 = "Cold water";
		c.field2 = "Hot water";
		c.field3 = "Power";
		c.field4 = "Temperature";
		c.isEnableField5 = c.isEnableField6 = c.isEnableField7 = c.isEnableField8 = false;
		c.typeChartField1 = types[0];
		c.typeChartField2 = types[1];
		c.typeChartField3 = types[2];
		c.typeChartField4 = types[3];
		c.skinField1 = skins[0];
		c.skinField2 = skins[1];
		c.skinField3 = skins[2];
		c.skinField4 = skins[3];
		HelperFactory.helper.getChannelInfoDao().create(c);
		return c;
	}

	/** The launcher: binds a new widget of the provider as its manifest entry describes it, then sends the update. */
	public static int place(Class<? extends AppWidgetProvider> provider, int id) throws Exception {
		ComponentName component = new ComponentName(app(), provider);
		// The manifest meta-data under android.appwidget.provider gives the id of the XML resource
		// that describes the widget.
		int xmlId = app().getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA)
				.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		XmlResourceParser xml = app().getResources().getXml(xmlId);
		while (xml.next() != XmlResourceParser.START_TAG) ;
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = component;
		// The configure attribute is taken as a class name in the app's package. ComponentName
		// throws if the attribute is absent and the value is null.
		info.configure = new ComponentName(app().getPackageName(), xml.getAttributeValue(ANDROID, "configure"));
		info.initialLayout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
		AppWidgetManager manager = AppWidgetManager.getInstance(app());
		// Registering the info is what later lets configure(id) find the configure component
		// through getAppWidgetInfo.
		shadowOf(manager).addInstalledProvider(info);
		// The update below goes to AppWidgetProvider.onReceive, which hands the id array of the
		// update action to onUpdate. newInstance needs a public no-argument constructor on the
		// provider.
		manager.bindAppWidgetIdIfAllowed(id, component);
		// Robolectric would hand this explicit broadcast to every provider with the action, so it goes to its own.
		provider.newInstance().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
		// Returning the id lets calls nest, as in configure(place(ChartWidget.class, 25)).
		return id;
	}

	/** Waits until the widget updater has run what was handed to it so far. */
	public static void settle() {
		// A one-element array, because the lambda cannot assign a local variable. The marker task
		// sets it once the executor reaches it.
		boolean[] done = {false};
		WidgetUpdater.getInstance(app()).executor.execute(() -> done[0] = true);
		await("the widget updater idle", () -> done[0]);
	}

	/** The launcher starts the widget's configure activity for its id. */
	public static WidgetSettingsActivity configure(int id) {
		// This reads the info that place registered, so place must already have run for this id.
		ComponentName configure = AppWidgetManager.getInstance(app()).getAppWidgetInfo(id).configure;
		assertEquals(WidgetSettingsActivity.class.getName(), configure.getClassName());
		// The same intent a launcher sends: the configure action, the configure component and the
		// widget id as an extra.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		ActivityController<WidgetSettingsActivity> controller = Robolectric.buildActivity(WidgetSettingsActivity.class, intent).setup();
		WidgetSettingsActivity activity = controller.get();
		// Waits for the presenter's channel list to fill. With no stored channel the condition
		// never becomes true.
		await("channels in settings", () -> activity.mPresenter.channelInfos.size() > 0);
		return activity;
	}

	/** The items the open choice dialog offers. */
	public static List<String> items() {
		// Works only while the current dialog is an appcompat AlertDialog; any other kind fails
		// this cast.
		ListView list = ((AlertDialog) DialogHolder.current).getListView();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			items.add(String.valueOf(list.getItemAtPosition(i)));
		return items;
	}

	/** Taps the item of the open choice dialog. */
	public static void pick(int position) {
		ListView list = ((AlertDialog) DialogHolder.current).getListView();
		// A fresh item view from the adapter serves as the clicked view, and the position doubles
		// as the item id. performItemClick then runs the dialog's item listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	public static void apply(WidgetSettingsActivity activity) {
		// Calls the activity's menu handler directly with the apply item, as a tap on the toolbar
		// would.
		activity.onOptionsItemSelected(activity.mToolbar.getMenu().findItem(R.id.miApplyWidgetSettings));
	}

	public static View widgetView(int id) {
		return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id);
	}

	/** The bitmap the widget's image view shows, null before it is drawn. */
	public static Bitmap widgetImage(int id, int imageViewId) {
		View view = widgetView(id);
		// No view yet, no view with imageViewId, or a drawable that is not a BitmapDrawable all
		// give null rather than an exception.
		ImageView image = view == null ? null : view.findViewById(imageViewId);
		return image == null || !(image.getDrawable() instanceof BitmapDrawable) ? null
				: ((BitmapDrawable) image.getDrawable()).getBitmap();
	}
}
