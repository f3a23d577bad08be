/*
 * Stateless static helpers shared by screens, widgets and jobs; every database read goes through
 * the HelperFactory.helper singleton, so it must be set before any query runs. Chart data flows
 * from createWidgetChart through createChartBuilder into fillChartData, which fills a
 * ChartDataHolder's colors, values and labels lists that the builder then turns into a Chart.
 * Meter widgets pair getLastFeedItem with createRenderer to draw one reading. Stored feed times
 * are local wall-clock time shifted into UTC, so any range query and label must apply the same raw
 * offset that fillChartData adds.
 */
package lav.watermeter;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.Chart;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import app.charts.BarChartBuilder;
import app.charts.ChartDataHolder;
import app.charts.LineChartBuilder;
import app.render.WidgetRenderer;
import app.render.electric.ElectricMeterRenderer;
import app.render.water.ColdWaterRenderer;
import app.render.water.HotWaterRenderer;
import app.widget.prefs.WidgetPrefs;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lav.watermeter.R;
import lav.watermeter.database.HelperFactory;
import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;
import lav.watermeter.receivers.ShareWidgetReceiver;
import lav.watermeter.ui.mainscreen.MainActivity;
import lav.watermeter.widgets.ColdWaterWidget;
import lav.watermeter.widgets.HotWaterWidget;
import lav.watermeter.widgets.LineChartWidget;
import lav.watermeter.widgets.PowerWidget;

/**
 * The app's static helpers: database reads, chart data, meter renderers, share files and widget
 * intents.
 */
public class AppUtils {

    /**
     * The channel whose ChannelID (the ThingSpeak id) is channelId. Runs on subscribe, on the
     * caller's scheduler; a missing row is an error.
     */
    public static Single<ChannelInfo> getChannel(int channelId) {
        // queryForFirst returns null when no row matches, and Single.fromCallable turns a null
        // result into a NullPointerException delivered as onError, so a missing channel fails
        // instead of emitting.
        return Single.fromCallable(() -> HelperFactory.helper.getChannelInfoDao().queryBuilder()
                .where().eq("ChannelID", channelId).queryForFirst());
    }

    /**
     * Every stored channel, read on subscribe.
     */
    public static Observable<ChannelInfo> getChannels() {
        // defer postpones queryForAll until subscription, so each subscriber gets a fresh read; a
        // SQLException thrown inside the supplier reaches the subscriber as onError.
        return Observable.defer(() -> Observable.fromIterable(HelperFactory.helper.getChannelInfoDao().queryForAll()));
    }

    /**
     * The newest reading of the field for the channel. Never null: without a reading (or on a
     * database error) it is a placeholder whose fields are all 0.
     */
    public static FeedItem getLastFeedItem(int channelId, int fieldId) {
        FeedItem feedItem = null;
        try {
            // The channel row is looked up first because the ChannelInfoID column is matched
            // against the ChannelInfo object, not the raw channel id.
            ChannelInfo channelInfo = HelperFactory.helper.getChannelInfoDao().queryBuilder()
                    .where().eq("ChannelID", channelId).queryForFirst();
            // Descending EntryID plus the non-null filter picks the newest entry that actually has
            // a value for this field, skipping later entries that left the field empty.
            if (channelInfo != null)
                feedItem = HelperFactory.helper.getFeedItemDao().queryBuilder().orderBy("EntryID", false)
                        .where().eq("ChannelInfoID", channelInfo)
                        .and().isNotNull(FeedItem.getFieldName(fieldId)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // One fallback covers an unknown channel, a channel without a reading for the field and a
        // swallowed SQLException alike.
        if (feedItem == null) {
            feedItem = new FeedItem();
            feedItem.field1 = feedItem.field2 = feedItem.field3 = feedItem.field4 = 0f;
            feedItem.field5 = feedItem.field6 = feedItem.field7 = feedItem.field8 = 0f;
        }
        return feedItem;
    }

    /**
     * Meter renderer for the skin: 0 cold water, 1 hot water, 2 electricity, otherwise null. The
     * level is truncated to an integer reading.
     */
    public static WidgetRenderer createRenderer(int skin, Context context, float level, Calendar loadDate) {
        switch (skin) {
            case 0:
                // The cast truncates toward zero: a level of 123.9 is drawn as 123, and -0.5 as 0.
                return new ColdWaterRenderer(context, (int) level, loadDate);
            case 1:
                return new HotWaterRenderer(context, (int) level, loadDate);
            case 2:
                return new ElectricMeterRenderer(context, (int) level, loadDate);
            default:
                return null;
        }
    }

    /**
     * Chart builder for the kind: 0 bar chart, 1 line chart.
     */
    public static ChartDataHolder createChartBuilder(int chartKind) throws ClassNotFoundException {
        switch (chartKind) {
            case 0:
                return new BarChartBuilder();
            case 1:
                return new LineChartBuilder();
            default:
                // ClassNotFoundException is checked, so callers such as createWidgetChart must
                // declare or handle it.
                throw new ClassNotFoundException("Unknown chart kind " + chartKind);
        }
    }

    /**
     * Fills holder with one series per field (in the given order), its colour and one label per x.
     * typeGrouping -1 takes the readings between start and end, the most recent limit of them (-1:
     * all), oldest first; a series gets at least two points, the last reading (0 without any)
     * holding to the end of the range. 0/1/2 take one bar per hour/day/month of the range, the
     * consumption of the running reading in it (largest minus smallest, 0 without readings).
     */
    public static void fillChartData(Resources res, int limit, ChartDataHolder holder, Calendar start, Calendar end,
                          int typeGrouping, ChannelInfo channel, int... fieldIndexes) {
        // Colours are added in fieldIndexes order so colors[i] lines up with values[i]; field
        // indexes are 1-based, hence field - 1 into the default colour array (field 3 takes
        // element 2).
        for (int field : fieldIndexes) {
            int color = channel.getColorField(field);
            // Before schema version 5 ColorField held the skin (0 or 1), which is no colour.
            holder.colors.add(color == 0 || color == 1 ? res.getIntArray(R.array.fields_default_color)[field - 1] : color);
        }
        // Stored times are local wall-clock time written as UTC (UpdateDataManager), so the range
        // is shifted the same way and labels are formatted in UTC.
        long offset = TimeZone.getDefault().getRawOffset();
        // Example: in UTC+5:30 the raw offset is 19,800,000 ms, so a start of 00:00 UTC becomes
        // 05:30 in the stored time scale.
        long startTZ = start.getTimeInMillis() + offset;
        long endTZ = end.getTimeInMillis() + offset;
        // Raw readings get a date in the label only when the range exceeds 24 hours: a 12-hour
        // range gives "HH:mm", a 3-day range "dd.MM HH:mm". Grouped charts index the pattern array
        // by typeGrouping, so values outside -1..2 throw ArrayIndexOutOfBoundsException.
        String pattern = typeGrouping == -1 ? (endTZ - startTZ > 24 * 3600 * 1000L ? "dd.MM HH:mm" : "HH:mm")
                : new String[]{"HH:00", "dd.MM", "MM.yyyy"}[typeGrouping];
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // The shifted millis already hold local wall-clock time; formatting in the default zone
        // would add the offset a second time.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if (typeGrouping == -1) {
                // Rows are fetched newest first so that limit keeps the most recent readings; a
                // negative limit passes null, which leaves the query unlimited.
                QueryBuilder<FeedItem, Integer> query = HelperFactory.helper.getFeedItemDao().queryBuilder()
                        .orderBy("CreatedAtTZ", false).limit(limit < 0 ? null : (long) limit);
                Where<FeedItem, Integer> where = query.where().eq("ChannelInfoID", channel)
                        .and().between("CreatedAtTZ", startTZ, endTZ);
                // Each requested field must be non-null in a row, so a row missing any one field
                // is dropped from every series, keeping all series and the labels the same length.
                for (int field : fieldIndexes)
                    where.and().isNotNull(FeedItem.getFieldName(field));
                List<FeedItem> rows = query.query();
                // Reversing restores oldest-first order for the x axis after the descending,
                // limited query.
                Collections.reverse(rows);
                for (int field : fieldIndexes) {
                    List<Float> series = new ArrayList<>();
                    for (FeedItem item : rows)
                        series.add(item.getField(field));
                    // Padding example: no rows gives [0, 0]; a single reading 5.0 gives [5.0,
                    // 5.0], so a line can still be drawn between two points.
                    if (series.isEmpty())
                        series.add(0f);
                    if (series.size() < 2)
                        series.add(series.get(0));
                    holder.values.add(series);
                }
                for (FeedItem item : rows)
                    holder.labels.add(format.format(new Date(item.createdAtTZ)));
                // Labels are padded the same way: no rows yields the start and end labels, one row
                // yields its time plus the end label, matching the two padded values.
                if (rows.isEmpty())
                    holder.labels.add(format.format(new Date(startTZ)));
                if (holder.labels.size() < 2)
                    holder.labels.add(format.format(new Date(endTZ)));
            } else {
                // TimePeriod has one row per hour (in seconds, UTC), so periods without readings
                // still get a bar. The first hour of the range is counted whole.
                String period = new String[]{"tp.HourPeriod", "tp.DayPeriod", "tp.MonthPeriod"}[typeGrouping];
                // Each field adds one MAX - MIN column, so result column i + 1 holds the
                // consumption of fieldIndexes[i] and column 0 holds the period key.
                StringBuilder sql = new StringBuilder("SELECT ").append(period);
                for (int field : fieldIndexes) {
                    String column = "f." + FeedItem.getFieldName(field);
                    sql.append(", MAX(").append(column).append(") - MIN(").append(column).append(")");
                }
                // The channel filter sits in the LEFT JOIN's ON clause rather than in WHERE, so
                // hours with no readings stay in the result with NULL aggregates instead of being
                // dropped.
                sql.append(" FROM TimePeriod tp LEFT JOIN FeedItems f ON f.CreatedAtTZHour = tp.HourPeriod AND f.ChannelInfoID = ?")
                        .append(" WHERE tp.HourPeriod BETWEEN ? AND ? GROUP BY ").append(period).append(" ORDER BY ").append(period);
                // The start is floored to a whole hour in seconds (37,540 s, i.e. 10:25:40,
                // becomes 36,000 s, 10:00:00), which is why the first hour counts whole; the end
                // stays in exact seconds.
                List<String[]> rows = HelperFactory.helper.getTimePeriodDao().queryRaw(sql.toString(), String.valueOf(channel._id),
                        String.valueOf(startTZ / 1000 / 3600 * 3600), String.valueOf(endTZ / 1000)).getResults();
                // Result rows are strings, one per period in ascending order, so each series has
                // exactly one value per label.
                for (int i = 0; i < fieldIndexes.length; i++) {
                    List<Float> series = new ArrayList<>();
                    // A NULL cell, from a period without readings, becomes 0 so every period still
                    // gets a bar.
                    for (String[] row : rows)
                        series.add(row[i + 1] == null ? 0f : Float.parseFloat(row[i + 1]));
                    holder.values.add(series);
                }
                // Period keys are epoch seconds on the shifted scale, so they are converted to
                // millis and formatted in UTC like the raw labels.
                for (String[] row : rows)
                    holder.labels.add(format.format(new Date(Long.parseLong(row[0]) * 1000L)));
            }
        } catch (SQLException e) {
            // After a database error the holder keeps only what was added before it, at least the
            // colours.
            e.printStackTrace();
        }
    }

    /**
     * Indexes 1..8 of the fields enabled for display, ascending.
     */
    public static Observable<Integer> getEnabledFields(ChannelInfo channelInfo) {
        return Observable.range(1, 8).filter(channelInfo::isEnableField);
    }

    /**
     * One list: the enabled fields whose chart type is chartType.
     */
    public static Observable<List<Integer>> getEnabledFieldsOfType(int chartType, ChannelInfo channelInfo) {
        // toList gathers the matches into a single emission, an empty list when nothing matches,
        // instead of one item per field.
        return Observable.range(1, 8)
                .filter(field -> channelInfo.isEnableField(field) && channelInfo.getTypeChartField(field) == chartType)
                .toList().toObservable();
    }

    /**
     * Writes the bitmap as PNG into a new file in dir. The name keeps only letters, digits, '_'
     * and '-', and a timestamp keeps files apart. A write error is printed.
     */
    public static File saveBitmap(File dir, Bitmap bitmap, String name) {
        // Example: "Kitchen cold #1" becomes "Kitchen_cold_1", since each run of other characters
        // collapses into one underscore.
        String safeName = name == null ? "" : name.replaceAll("[^\\p{L}\\p{N}_-]+", "_");
        // Truncation comes after sanitising, so the timestamp and extension always follow a name
        // of at most 40 characters.
        if (safeName.length() > 40)
            safeName = safeName.substring(0, 40);
        // Only a null or empty name falls back to "chart"; a name made only of other characters
        // has already become "_".
        File file = new File(dir, (safeName.isEmpty() ? "chart" : safeName) + "_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream even when compress fails; the file is still
        // returned after a write error and may then be empty or partial.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The view as it is drawn now, on white.
     */
    public static Bitmap getViewBitmap(View view) {
        // Uses the view's current laid-out size; a view with width or height 0 makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled with white first because a new ARGB_8888 bitmap is transparent, so
        // transparent parts of the view come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Chooser for sending the PNG file; the receiving app may read it through the FileProvider.
     */
    public static Intent createShareIntent(Context context, File file) {
        // The authority must match the app's declared FileProvider and the file must lie in one of
        // its configured paths, otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "lav.watermeter.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The grant lets the chosen app read the content URI without any storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(intent, null);
    }

    /**
     * Deletes the file; null is ignored.
     */
    public static void deleteFile(File file) {
        if (file != null)
            file.delete();
    }

    /**
     * Hides the soft keyboard of the window.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case nothing is hidden.
        if (imm != null)
            imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Provider class name of the widget, "" when the widget is unknown.
     */
    public static String getWidgetType(Context context, int appWidgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
        // A removed or unbound id yields null info; returning "" lets callers compare against
        // class names without a null check.
        return info == null || info.provider == null ? "" : info.provider.getClassName();
    }

    /**
     * True for the widgets that show one meter reading.
     */
    public static boolean isMeterWidget(String widgetType) {
        // Compares full class names as getWidgetType returns them, so "" or any other provider
        // gives false.
        return ColdWaterWidget.class.getName().equals(widgetType) || HotWaterWidget.class.getName().equals(widgetType)
                || PowerWidget.class.getName().equals(widgetType);
    }

    /**
     * The widget's chart over its time interval up to now: a line of the readings for
     * LineChartWidget, otherwise bars grouped by its type_group.
     */
    public static Chart createWidgetChart(Context context, int appWidgetId, ChannelInfo channelInfo) throws ClassNotFoundException {
        // One preferences file per widget, e.g. "pref_widget7" for id 7.
        SharedPreferences prefs = context.getSharedPreferences("pref_widget" + appWidgetId, Context.MODE_PRIVATE);
        List<Integer> fieldIds = new WidgetPrefs(context, appWidgetId).getFieldIds();
        int[] fields = new int[fieldIds.size()];
        for (int i = 0; i < fields.length; i++)
            fields[i] = fieldIds.get(i);
        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        // Unit index as in activity_widget_settings_time_interval_units: hours, days, months.
        int[] units = {Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.MONTH};
        // Defaults mean 12 days back, since unit 1 is DAY_OF_MONTH; unit 0 with interval 6 starts
        // six hours before now. A unit outside 0..2 throws ArrayIndexOutOfBoundsException.
        start.add(units[prefs.getInt("time_interval_unit", 1)], -prefs.getInt("time_interval", 12));
        if (LineChartWidget.class.getName().equals(getWidgetType(context, appWidgetId))) {
            // The casts hold because kinds 0 and 1 always return exactly these builder classes.
            LineChartBuilder lineChartBuilder = (LineChartBuilder) createChartBuilder(1);
            // Line widgets take up to 5000 of the newest raw readings (grouping -1); bar widgets
            // below use all readings grouped by type_group, default 0, one bar per hour.
            fillChartData(context.getResources(), 5000, lineChartBuilder, start, end, -1, channelInfo, fields);
            return lineChartBuilder.createChart(context);
        }
        BarChartBuilder barChartBuilder = (BarChartBuilder) createChartBuilder(0);
        fillChartData(context.getResources(), -1, barChartBuilder, start, end, prefs.getInt("type_group", 0), channelInfo, fields);
        return barChartBuilder.createChart(context);
    }

    /**
     * Widget size in pixels: portrait minWidth x maxHeight, landscape maxWidth x minHeight. Before
     * the launcher reports a size it is 250 x 180 dp; the height always leaves room below the
     * chart widget header.
     */
    public static Point getWidgetSize(Context context, int appWidgetId) {
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        Resources res = context.getResources();
        boolean portrait = res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // Launcher options are in dp; getInt returns 0 for a missing key, which selects the 250 x
        // 180 defaults below.
        int width = options.getInt(portrait ? AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int height = options.getInt(portrait ? AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        float density = res.getDisplayMetrics().density;
        int header = res.getDimensionPixelSize(R.dimen.chart_widget_header_height);
        // Example: density 2.0 with no options gives 500 x 360 px; with a 200 px header the height
        // is raised to 400 px.
        return new Point((int) ((width > 0 ? width : 250) * density),
                Math.max((int) ((height > 0 ? height : 180) * density), 2 * header));
    }

    /**
     * Opens MainActivity for the widget (MainActivity reads EXTRA_APPWIDGET_ID).
     */
    public static PendingIntent createOpenAppIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // NEW_TASK is required when starting from a widget, outside any activity, and CLEAR_TASK
        // replaces an existing task so the app opens fresh for this widget.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the widget id as request code keeps one PendingIntent per widget; with a shared
        // request code FLAG_UPDATE_CURRENT would overwrite another widget's extra.
        return PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Share broadcast for the widget, handled by ShareWidgetReceiver.
     */
    public static PendingIntent createShareWidgetIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, ShareWidgetReceiver.class);
        intent.setAction("lav.monitoringreadings.services.ACTION_SHARE_WIDGET_IMAGE");
        intent.putExtra("widget_id", appWidgetId);
        // The per-widget request code plays the same role as in createOpenAppIntent, keeping each
        // widget's "widget_id" extra apart.
        return PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * ThingSpeak start/end parameter: "yyyy-MM-dd HH:mm:ss" in UTC.
     */
    public static String formatQueryDate(Date date) {
        // Locale.US keeps ASCII digits whatever the device language, and a new formatter per call
        // avoids sharing SimpleDateFormat, which is not thread-safe. Unlike chart labels, the date
        // must be real UTC, not shifted.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
