/*
 * Redraws the app's home-screen widgets and prepares widget images for sharing, through a shared
 * instance that holds a weak reference to the application context and a single-thread executor.
 * Callers queue work with scheduleWidgetUpdate or updateAllChannelWidgets, and updateWidget sends
 * meter widgets and chart widgets down separate paths. Each path reads its settings from the
 * SharedPreferences file "pref_widget" plus the widget id. If the channel data is older than the
 * widget's update period, it requests a data refresh and stops. Otherwise it builds RemoteViews on
 * the io scheduler, pushes them through AppWidgetManager and schedules the next UpdateWidgetJob.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;

import lav.watermeter.AppUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.testing.ComparisonFailure;

import app.jobs.UpdateWidgetJob;
import app.prefs.LoadDatePrefs;
import app.render.WidgetRenderer;
import app.widget.prefs.WidgetPrefs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lav.watermeter.R;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;
import lav.watermeter.widgets.ChartWidget;
import lav.watermeter.widgets.ColdWaterWidget;
import lav.watermeter.widgets.HotWaterWidget;
import lav.watermeter.widgets.LineChartWidget;
import lav.watermeter.widgets.PowerWidget;
import lav.watermeter.widgets.ui.settings.WidgetSettingsActivity;
import lav.watermeter.widgets.ui.share.ShareActivity;

public class WidgetUpdater {
	/**
	 * Shared instance, created by getInstance and set back to null by isContextLost once the
	 * context has been collected.
	 */
	public static WidgetUpdater instance;
	/**
	 * Weak, so the updater does not keep the context alive; every entry point calls isContextLost
	 * before dereferencing it.
	 */
	public final WeakReference<Context> contextRef;
	/**
	 * One worker thread, so queued widget updates run one at a time in the order they were
	 * submitted.
	 */
	public final Executor executor;
	/**
	 * Providers scanned by updateChannelWidgets; widgets of a provider class not listed here are
	 * never found by channel.
	 */
	public final Class<?>[] widgetClasses = {
			ColdWaterWidget.class,
			HotWaterWidget.class,
			PowerWidget.class,
			ChartWidget.class,
			LineChartWidget.class
	};

	public WidgetUpdater(Context context) {
		executor = Executors.newSingleThreadExecutor();
		Context appContext = context.getApplicationContext();
		// Only the application context is accepted; any other context ends in an AssertionError
		// whose message holds both contexts.
		if (context.equals(appContext)) {
			contextRef = new WeakReference<>(context);
		} else {
			// Equality assertion: only the application context is accepted
			if ((Object) context instanceof String && (Object) appContext instanceof String) {
				throw new ComparisonFailure("Необходим контекст приложения!",
						(String) (Object) context, (String) (Object) appContext);
			}
			String message = junit.framework.Assert.format("Необходим контекст приложения!", context, appContext);
			if (message == null) {
				throw new AssertionError();
			}
			throw new AssertionError(message);
		}
	}

	public static WidgetUpdater getInstance(Context context) {
		// The passed context is used only when a new instance is built, that is, when none exists
		// or the old one's context has been collected.
		if (instance == null || instance.contextRef.get() == null) {
			instance = new WidgetUpdater(context);
		}
		return instance;
	}

	public void scheduleWidgetUpdate(final int widgetId) {
		Log.d("a0", "updateWidget = " + widgetId);
		// Runs updateWidget on the executor thread instead of the caller's thread.
		executor.execute(() -> updateWidget(widgetId));
	}

	public void updateAllChannelWidgets(final int channelId) {
		Log.d("a0", "updateAllChannelWidgets " + channelId);
		executor.execute(() -> updateChannelWidgets(channelId));
	}

	public final void updateChannelWidgets(int channelId) {
		// Runs synchronously on the calling thread when called directly; updateAllChannelWidgets
		// wraps it in the executor.
		Log.i("a0", "Запуск обновления всех виджетов для канала " + channelId);
		if(isContextLost()) return;
		Context context = contextRef.get();
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		for (Class<?> widgetClass : widgetClasses) {
			ComponentName thisWidget = new ComponentName(context, widgetClass);
			int[] appWidgetIds = widgetManager.getAppWidgetIds(thisWidget);
			for (int appWidgetId : appWidgetIds) {
				String PREFS_NAME = "pref_widget" + appWidgetId;
				SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				// Widgets with no saved channel read -1, so they match only a request for channel
				// -1.
				int widgetChannelId = prefs.getInt("channel_id", -1);
				if (channelId == widgetChannelId) {
					// For example, channelId 5 and a widget 12 whose prefs hold channel_id 5 lead
					// to updateWidget(12).
					updateWidget(appWidgetId);
				}
			}
		}
	}

	public final void updateWidget(final int id) {
		// -1 is the id sentinel used throughout this class, and such a widget is skipped.
		if (id == -1 || isContextLost()) return;
		Context context = contextRef.get();
		// The type string decides the path: meter widgets render a bitmap, the two chart classes
		// go to updateChartWidget, and any other type is ignored.
		String widgetType = AppUtils.getWidgetType(context, id);
		if (AppUtils.isMeterWidget(widgetType)) {
			Log.i("a0", "Обновление виджета счетчика! id = " + id);
			if (id == -1 || isContextLost()) { return; }
			final Context context1 = contextRef.get();
			String prefsLine = "pref_widget" + id;
			final SharedPreferences prefs = context1.getSharedPreferences(prefsLine, Context.MODE_PRIVATE);
			final int fieldId = prefs.getInt("field_id", -1);
			// A field_id of -1 means the widget has no field chosen yet, so nothing is drawn.
			if (fieldId == -1) {
				return;
			}
			final int channelId = prefs.getInt("channel_id", -1);
			// The period is in minutes, as needsDataUpdate converts it with TimeUnit.MINUTES, and
			// it defaults to 60.
			final long period = prefs.getLong("update_period", 60);
			// When the data is stale, a refresh is requested and this pass ends without redrawing.
			if(needsDataUpdate(channelId, period)){
				Log.d("a0", "need update data");
				return;
			}
			Single<Pair<ChannelInfo, FeedItem>> zip = Single.zip(
					AppUtils.getChannel(channelId),
					Single.just(AppUtils.getLastFeedItem(channelId, fieldId)),
					Pair::new
			);

			// Views are built on the io thread and applied on the main thread. The next job is
			// scheduled only after a successful update, while an error is only printed.
			zip.subscribeOn(Schedulers.io())
					.map(args -> buildMeterWidgetViews(fieldId, context1, id, args))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(views -> {
								AppWidgetManager manager = AppWidgetManager.getInstance(context1);
								manager.updateAppWidget(id, views);
								UpdateWidgetJob.schedule(id, period);
							},
							Throwable::printStackTrace);
		}
		else if (widgetType.equals(ChartWidget.class.getName())) {
			updateChartWidget(id);
		} else if (widgetType.equals(LineChartWidget.class.getName())) {
			updateChartWidget(id);
		}
	}

	public final boolean isContextLost(){
		// As a side effect, a collected context clears the shared instance, so the next
		// getInstance builds a fresh one.
		final Context context = contextRef.get();
		if(context == null){
			instance = null;
			return true;
		}
		return false;
	}

	public void shareWidget(int appWidgetId) {
		prepareShare(appWidgetId);
	}

	public final void prepareShare(int appWidgetId) {
		if(isContextLost()) return;
		final Context context = contextRef.get();
		String widgetType = AppUtils.getWidgetType(context, appWidgetId);
		// An empty type means the id has no known widget, so nothing is shared.
		if (TextUtils.isEmpty(widgetType)) {
			return;
		}

		final int channelId;
		Single<File> fileObservable;
		final WidgetPrefs viewModel = new WidgetPrefs(context, appWidgetId);

		// Meter widgets share their rendered meter image, and chart widgets share a freshly
		// laid-out chart. Each path returns early when no field is configured.
		if (AppUtils.isMeterWidget(widgetType)) {
			int fieldId = viewModel.getFieldId();
			if (fieldId == -1) {
				return;
			}
			channelId = viewModel.getChannelId();
			fileObservable = AppUtils.getChannel(channelId)
					.map(channelInfo -> createShareFile(channelId, fieldId, context, channelInfo));
		} else {
			if(viewModel.getFieldIds().size() == 0){
				return;
			}
			channelId = viewModel.getChannelId();
			fileObservable = AppUtils.getChannel(channelId)
					.map(channelInfo -> renderChartFile(context, viewModel, appWidgetId, channelInfo));
		}

		// The progress views are shown when the work is subscribed. With no observeOn, rendering
		// and showShareComplete both run on the io thread.
		fileObservable.doOnSubscribe(disposable -> showShareProgress(context, appWidgetId, disposable))
				.subscribeOn(Schedulers.io())
				.subscribe(file -> {
							showShareComplete(context, appWidgetId, file);
						}
						, Throwable::printStackTrace);
	}

	public static File createShareFile(int channelId,
	                                    int fieldId,
	                                    Context context,
	                                    ChannelInfo channelInfo) throws Exception {
		// Renders the latest value of the field with that field's skin and the channel's load
		// date, then saves it in the cache directory under the field's name.
		FeedItem feedItem = AppUtils.getLastFeedItem(channelId, fieldId);
		WidgetRenderer widget = AppUtils.createRenderer(channelInfo.getSkinField(fieldId),
				context, feedItem.getField(fieldId), LoadDatePrefs.getLoadDate(channelInfo.channelID));

		Bitmap bitmap = widget.createBitmap();
		return AppUtils.saveBitmap(context.getCacheDir(), bitmap, channelInfo.getField(fieldId));
	}

	public static void showShareProgress(Context context, int appWidgetId, Disposable disposable) throws Exception {
		Log.d("a0", "showShareProgressWidget");
		// A partial update touches only the three listed views and leaves the rest of the widget
		// as it is.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.chart_widget);
		remoteViews.setViewVisibility(R.id.pbShareProgress, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.clickAreaShare, View.GONE);
		remoteViews.setViewVisibility(R.id.imvShare, View.INVISIBLE);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
	}

	public static void showShareComplete(Context context,
	                                      int appWidgetId,
	                                      File file) throws Exception {
		Log.d("a0", "showEndShareProgressWidget");

		RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.chart_widget);
		// Hides the progress bar and restores the share controls before ShareActivity opens.
		rViews.setViewVisibility(R.id.pbShareProgress, View.INVISIBLE);
		rViews.setViewVisibility(R.id.clickAreaShare, View.VISIBLE);
		rViews.setViewVisibility(R.id.imvShare, View.VISIBLE);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rViews);

		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("param_bitmap_file", file);
		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-Activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	public static File renderChartFile(Context context, WidgetPrefs viewModel, int appWidgetId, ChannelInfo channelInfo) throws Exception {
		// The layout is inflated without a parent and is never attached to a window, so it is
		// sized and drawn by hand below.
		View layoutView = LayoutInflater.from(context)
				.inflate(R.layout.share_chart_widget, null);
		String chartName = formatChannelValues(channelInfo, viewModel.getFieldIds());
		TextView tvTitle = layoutView.findViewById(R.id.tvWidgetChartTitle);
		tvTitle.setText(chartName);

		// The chart fills its container, and the title gets the comma-joined field names.
		Chart chartView = AppUtils.createWidgetChart(context, appWidgetId, channelInfo);
		FrameLayout chartContainer = layoutView.findViewById(R.id.flChartContainer);
		chartContainer.addView(chartView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		Point chartSize = AppUtils.getWidgetSize(context, appWidgetId);

		File destFolder = context.getCacheDir();

		// Measure and layout give the detached view its size. Without them getWidth and getHeight
		// stay 0, and Bitmap.createBitmap rejects a zero size.
		layoutView.measure(View.MeasureSpec.makeMeasureSpec(chartSize.x, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(chartSize.y, View.MeasureSpec.EXACTLY));
		layoutView.layout(0, 0, layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight());
		layoutView.invalidate();
		// Unlike buildChartWidgetViews, the whole widget size is used here because the title
		// header is drawn into the same image.
		Bitmap bitmap = Bitmap.createBitmap(layoutView.getWidth(), layoutView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		layoutView.draw(canvas);

		return AppUtils.saveBitmap(destFolder, bitmap, chartName);
	}

	public static String formatChannelValues(final ChannelInfo channelInfo, List<Integer> fieldIds) {
		StringBuilder chartNameBuilder = new StringBuilder("");
		// Joins the field names with ", ". For example, ids [1, 3] with names "Cold" and "Hot"
		// give "Cold, Hot", and an empty list gives "".
		for (int i = 0; i < fieldIds.size(); i++) {
			if(chartNameBuilder.length() > 0){
				chartNameBuilder.append(", ");
			}
			int fieldId = fieldIds.get(i);
			chartNameBuilder.append(channelInfo.getField(fieldId));
		}
		return chartNameBuilder.toString();
	}

	//Построение виджета с графиком
	public final void updateChartWidget(int id) {
		// Chart widgets keep the field list as a comma-separated string; with no usable field or
		// stale data the widget is left unchanged.
		Log.i("a0", "Обновление виджета с графиком." + id);
		if (id == -1 || isContextLost()) return;
		final Context context = contextRef.get();
		String prefsLine = "pref_widget" + id;
		final SharedPreferences prefs = context.getSharedPreferences(prefsLine, Context.MODE_PRIVATE);
		String fieldIdStentence = prefs.getString("field_ids", "");
		List<Integer> fieldIds = new ArrayList<>();
		// For example, "1,3,,x" gives [1, 3]. Empty and non-digit pieces are skipped, and a digit
		// string too long for an int, such as "99999999999", is caught and skipped.
		for (String fId : fieldIdStentence.split(",")) {
			if (TextUtils.isEmpty(fId) || !TextUtils.isDigitsOnly(fId)) {
				continue;
			}
			try {
				fieldIds.add(Integer.parseInt(fId));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if(fieldIds.size() == 0){
			return;
		}


		final int channelId = prefs.getInt("channel_id", -1);
		final long period = prefs.getLong("update_period", 60);
		if(needsDataUpdate(channelId, period)){
			Log.d("a0", "need update data");
			return;
		}

		// No observeOn follows, so updateAppWidget and the job scheduling run on the io thread.
		AppUtils.getChannel(channelId)
				.map(channelInfo -> buildChartWidgetViews(context, id, channelInfo))
				.subscribeOn(Schedulers.io())
				.subscribe(rViews -> {
							AppWidgetManager manager = AppWidgetManager.getInstance(context);
							manager.updateAppWidget(id, rViews);
							UpdateWidgetJob.schedule(id, period);
						},
						Throwable::printStackTrace);
	}

	public final boolean needsDataUpdate(int channelId, long period){
		final Calendar loadDate = LoadDatePrefs.getLoadDate(channelId);
		// Example: a period of 60 gives 3,600,000 ms. Data loaded 61 minutes ago triggers
		// updateChannel and returns true, while exactly 60 minutes returns false because the test
		// is strict.
		if(System.currentTimeMillis() - loadDate.getTimeInMillis() > TimeUnit.MINUTES.toMillis(period)){
			Log.d("a0", String.format("updateDataIfNeed channelId = %s", channelId));
			UpdateDataManager.getInstance().updateChannel(channelId);
			return true;
		}
		return false;
	}

	public static RemoteViews buildChartWidgetViews(Context context, int widgetId, ChannelInfo channelInfo) throws Exception {
		RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.chart_widget);

		Intent intent = new Intent(context, WidgetSettingsActivity.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Setting the intent's own URI as its data makes each widget's intent distinct.
		// PendingIntent matching compares data but not extras, so request code 0 does not reuse
		// another widget's pending intent.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		rViews.setOnClickPendingIntent(R.id.clickAreaSettings, pendingIntent);

		rViews.setOnClickPendingIntent(R.id.imvWidgetChartImage, AppUtils.createOpenAppIntent(context, widgetId));

		PendingIntent pendingShare = AppUtils.createShareWidgetIntent(context, widgetId);
		rViews.setOnClickPendingIntent(R.id.clickAreaShare, pendingShare);

		String prefsLine = "pref_widget" + widgetId;
		SharedPreferences prefs = context.getSharedPreferences(prefsLine, Context.MODE_PRIVATE);

		// Same parsing as in updateChartWidget, repeated here because this method is static and
		// reads the prefs itself.
		List<Integer> fieldIds = new ArrayList<>();
		String fieldIdsString = prefs.getString("field_ids", "");
		for(String fId : fieldIdsString.split(",")){
			if(TextUtils.isEmpty(fId) || !TextUtils.isDigitsOnly(fId)){
				continue;
			}
			try {
				fieldIds.add(Integer.parseInt(fId));
			} catch (NumberFormatException e){
				e.printStackTrace();
			}
		}

		String chartName = formatChannelValues(channelInfo, fieldIds);
		rViews.setTextViewText(R.id.tvWidgetChartTitle, chartName);

		Chart chartView = AppUtils.createWidgetChart(context, widgetId, channelInfo);

		Point wSize = AppUtils.getWidgetSize(context, widgetId);
		// The chart gets the widget height minus the header. For example, a 300×200 px widget with
		// a 40 px header gives a 300×160 chart.
		Point chartSize = new Point(wSize.x, wSize.y - context.getResources()
				.getDimensionPixelSize(R.dimen.chart_widget_header_height));
		// The chart view is detached, so it must be measured and laid out before getChartBitmap
		// can draw it at that size.
		chartView.measure(View.MeasureSpec.makeMeasureSpec(chartSize.x, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(chartSize.y, View.MeasureSpec.EXACTLY));
		chartView.layout(0, 0, chartView.getMeasuredWidth(), chartView.getMeasuredHeight());

		final Bitmap chartBitmap = chartView.getChartBitmap();
		// A null bitmap leaves the image view without a bitmap in these views.
		if (chartBitmap != null) {
			rViews.setImageViewBitmap(R.id.imvWidgetChartImage, chartBitmap);
		}
		return rViews;
	}

	public static RemoteViews buildMeterWidgetViews(int fieldId, Context context, int widgetId, Pair<ChannelInfo, FeedItem> args) throws Exception {
		ChannelInfo channelInfo = args.first;
		FeedItem feedItem = args.second;
		// The meter image is the latest value of the chosen field, drawn with that field's skin
		// and the channel's load date.
		WidgetRenderer widget = AppUtils.createRenderer(channelInfo.getSkinField(fieldId),
				context, feedItem.getField(fieldId), LoadDatePrefs.getLoadDate(channelInfo.channelID));

		Bitmap bitmap = widget.createBitmap();
		RemoteViews meterViews = new RemoteViews(context.getPackageName(), R.layout.meter_widget);
		meterViews.setImageViewBitmap(R.id.imvMeter, bitmap);

		final PendingIntent pendingIntent = AppUtils.createOpenAppIntent(context, widgetId);
		// Tapping the meter opens the app, and the share area starts sharing for this widget.
		meterViews.setOnClickPendingIntent(R.id.imvMeter, pendingIntent);

		PendingIntent pendingShare = AppUtils.createShareWidgetIntent(context, widgetId);
		meterViews.setOnClickPendingIntent(R.id.clickAreaShare, pendingShare);
		return meterViews;
	}
}
