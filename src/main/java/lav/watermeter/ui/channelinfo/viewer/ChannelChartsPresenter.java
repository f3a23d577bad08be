/*
 * Builds the cards for one channel and pushes them to a ChartView. For each enabled field it makes
 * a meter bitmap, a bar chart or a line chart, then one combined bar chart when two or more type-0
 * fields are enabled. The constructor subscribes to channel-edit events, registers with
 * UpdateDataManager and asks it to update the channel; update callbacks drive the progress views
 * and, on success, a full reload. loadCharts builds on an IO thread and delivers on the main
 * thread, and onDestroy undoes the registrations and cancels pending loads.
 */
package lav.watermeter.ui.channelinfo.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import app.charts.BarChartBuilder;
import app.charts.LineChartBuilder;
import app.prefs.LoadDatePrefs;
import app.render.WidgetRenderer;
import chart.view.ChartView;
import chart.view.ThrowingErrorConsumer;
import app.util.UpdateChannelEvent;
import app.widget.UpdateDataManager;
import app.widget.ChannelUpdateListener;

import androidx.core.util.Pair;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import lav.watermeter.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.greenrobot.eventbus.ThreadMode;

@InjectViewState
public class ChannelChartsPresenter extends MvpPresenter<ChartView> implements ChannelUpdateListener {
    /**
     * Holds every load subscription; it is cleared in onDestroy so a finished presenter receives
     * no more items.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds -1 when the fragment had no channel argument.
     */
    public final int channelId;
    public final Context context;

    /**
     * Registers for events and starts the first load. It then records a weak reference to itself
     * under its channel id before asking for the update, so the manager's map does not keep the
     * presenter alive.
     */
    public ChannelChartsPresenter(int channelId, Context context)
    {
        super();
        this.channelId = channelId;
        this.context = context;
        EventBus.getDefault().register(this);
        loadCharts();
        UpdateDataManager.getInstance().callbacks.put(this.channelId, new WeakReference<>(this));
        UpdateDataManager.getInstance().updateChannel(this.channelId);
    }

    /**
     * Fills a bar builder for the given fields, with start one day before now and end now. The
     * label joins the field names with ", ": fields A and B give "A, B", and one field gives just
     * its name. With no indexes the label stays empty and the trim is skipped.
     */
    public final Pair<Pair<int[], String>, Object> createBarChart(ChannelInfo channelInfo, int... fieldsIndexes) throws SQLException, ClassNotFoundException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -1);
        BarChartBuilder barChartBuilder = (BarChartBuilder) AppUtils.createChartBuilder(0);
        AppUtils.fillChartData(context.getResources(), -1, barChartBuilder, start, end, 0, channelInfo, fieldsIndexes);
        StringBuilder fieldName = new StringBuilder("");
        for (int aFieldsIndex : fieldsIndexes) {
            fieldName.append(channelInfo.getField(aFieldsIndex));
            fieldName.append(", ");
        }
        if (fieldName.length() > 0) {
            fieldName.delete(fieldName.length() - 2, fieldName.length());
        }
        String label = fieldName.toString();
        Pair<int[], String> idLabel = new Pair<>(
                fieldsIndexes,
                label
        );
        BarChart barChart = barChartBuilder.createChart(context);
        return new Pair<>(idLabel, barChart);
    }

    public final Pair<Pair<Integer, String>, Object> createBitmapItem(ChannelInfo channelInfo, int fieldIndex)
    {
        String fieldName = channelInfo.getField(fieldIndex);
        // Defaults to 0 when there is no last item for this field or reading it throws. The
        // renderer gets the value truncated to int, so 12.7 becomes 12.
        Float value = 0F;
        FeedItem feedItem = AppUtils.getLastFeedItem(channelId, fieldIndex);
        if (feedItem != null)
            try
            {
                value = feedItem.getField(fieldIndex);
            } catch (Exception ignored)
            {
                ignored.printStackTrace();
            }
        WidgetRenderer meterFactory = AppUtils.createRenderer(channelInfo.getSkinField(fieldIndex), context, value.intValue(),
                LoadDatePrefs.getLoadDate(channelInfo.channelID));

        // A null renderer gives a null bitmap, and loadCharts drops that item.
        Bitmap bitmap = meterFactory == null ? null : meterFactory.createBitmap();
        return new Pair<>(new Pair<>(fieldIndex, fieldName), bitmap);
    }

    /**
     * Returns ((index, name), view) for one field. A bar field yields a one-element index array,
     * so its card is tagged like "3,"; line and meter fields yield a boxed index. Line charts use
     * builder type 1 with the same one-day start and end as bar charts.
     */
    public Pair createChartItem(ChannelInfo channelInfo, Integer fieldIndex) throws Exception {

        // 0: bar chart, 2: line chart, anything else: rendered meter bitmap
        int chartType = channelInfo.getTypeChartField(fieldIndex);
        switch (chartType)
        {
            case 0:
            {
                return createBarChart(channelInfo, fieldIndex);
            }
            case 2:
            {
                int i = fieldIndex;
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                start.add(Calendar.DAY_OF_YEAR, -1);
                LineChartBuilder lineChartBuilder = (LineChartBuilder) AppUtils.createChartBuilder(1);
                AppUtils.fillChartData(context.getResources(), 100, lineChartBuilder, start, end, -1, channelInfo, i);
                return new Pair<>(new Pair<>(i, channelInfo.getField(i)), lineChartBuilder.createChart(context));
            }
            case 1:
            default:
            {
                return createBitmapItem(channelInfo, fieldIndex);
            }
        }
    }

    public File exportedFile = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUpdateChannelInfoEvent(UpdateChannelEvent event) {
        // Only edits of this presenter's channel are handled: the editor is closed first, then all
        // cards are removed and rebuilt.
        if (this.channelId == event.value) {
            getViewState().hideEditChannel();
            getViewState().clearData();
            loadCharts();
        }
    }

    /**
     * Captures the card as a bitmap, saves it in the app cache directory and asks the view to
     * share it.
     */
    public void exportChart(View feedItem)
    {
        // Kept in a field so the fragment can pass it to AppUtils.deleteFile after sharing returns.
        exportedFile = AppUtils.saveBitmap(feedItem.getContext().getCacheDir(), AppUtils.getViewBitmap(feedItem), "");
        getViewState().shareImage(exportedFile);
    }

    public void showChartDetails(int... fieldIndexes)
    {
        getViewState().showChartDetails(channelId, fieldIndexes);
    }

    /**
     * combineLatest pairs the channel with each enabled field index as it arrives, giving one item
     * per field, and each source subscribes to getChannel separately. The combined chart stream
     * starts only after the per-field stream completes, because concatWith waits for it. That
     * stream gives a pair of nulls for fewer than two type-0 fields, which the filter drops.
     */
    public final void loadCharts() {
        Observable<Pair> barchart = Observable.combineLatest(
                        AppUtils.getChannel(channelId).toObservable(),
                        AppUtils.getChannel(channelId).toObservable().flatMap(AppUtils::getEnabledFields),
                        this::createChartItem);
        Observable<Pair> average = Observable.combineLatest(
                AppUtils.getChannel(channelId).toObservable(),
                AppUtils.getChannel(channelId).toObservable().flatMap(x -> AppUtils.getEnabledFieldsOfType(0, x)),
                (channelInfo, fieldIndexes) -> {
                    if (fieldIndexes.size() < 2)
                        return new Pair<>(null, null);
                    int[] fieldIndexesArray = new int[fieldIndexes.size()];
                    for (int i = 0; i < fieldIndexes.size(); i++)
                        fieldIndexesArray[i] = fieldIndexes.get(i);
                    return createBarChart(channelInfo, fieldIndexesArray);
                });

        // Emit the single-field items first, then the combined bar chart
        // Skip items without a label or a chart
        Predicate<Pair> complete = item -> item.first != null && item.second != null;

        @SuppressWarnings("unchecked")
        Observable<Pair> observable = barchart.concatWith(average).filter(complete);
        // Subscribing shows the loading spinner, completion hides it, and errors go to
        // ThrowingErrorConsumer.
        disposables.add(
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((feedItem) ->
                                {
                                    // The type of the second value picks the view method and how
                                    // the first value is cast. A Bitmap pairs with an Integer
                                    // index, a BarChart pairs with an int[] of indexes, and
                                    // anything else is treated as a LineChart.
                                    if (feedItem.second instanceof Bitmap)
                                        getViewState().addMeter(((Pair<Integer, String>) feedItem.first).first,
                                                ((Pair<Integer, String>) feedItem.first).second, (Bitmap) feedItem.second);
                                    else
                                    {
                                        if (feedItem.second instanceof BarChart)
                                            getViewState().addBarChart(((Pair<int[], String>) feedItem.first).first,
                                                    ((Pair<int[], String>) feedItem.first).second, (BarChart) feedItem.second);
                                        else
                                            getViewState().addLinearChart(((Pair<Integer, String>) feedItem.first).first,
                                                    ((Pair<Integer, String>) feedItem.first).second, (LineChart) feedItem.second);
                                    }
                                },
                                ThrowingErrorConsumer.INSTANCE,
                                () -> getViewState().hideProgress(),
                                (disposable) -> getViewState().showProgress()));
    }

    @Override
    public void onDestroy() {
        // Undoes the constructor's registrations before cancelling work. The callback entry is
        // removed only while it is this presenter's, not a newer one's.
        WeakReference<ChannelUpdateListener> callback = UpdateDataManager.getInstance().callbacks.get(channelId);
        if (callback != null && callback.get() == this)
            UpdateDataManager.getInstance().callbacks.remove(channelId);
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroy();
    }

    /**
     * The fragment's showLoading and setProgress post to the UI thread themselves.
     */
    @Override
    public void onUpdateStarted() {
        getViewState().showLoading();
    }

    @Override
    public void onUpdateProgress(int done, int total) {
        getViewState().setProgress(done, total);
    }

    @Override
    public void onUpdateFinished(int i) {
        getViewState().hideLoading();
        // Rebuilds the items from the updated data, as a channel edit does.
        getViewState().clearData();
        loadCharts();
    }

    /**
     * A failed update only stops the progress views; the cards already shown stay as they are.
     */
    @Override
    public void onUpdateFailed() {
        getViewState().hideLoading();
    }
}
