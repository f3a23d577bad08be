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
import app.util.Delta;
import app.widget.UpdateDataManager;
import app.widget.WidgetShareCallback;

import b.h.k.b_2;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import d.c.a.b.c.r.i_2;

import f.a.e_2;
import f.a.f_2;
import f.a.m.a;
import f.a.p.e.c.h_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Calendar;

import l.a.a.c_2;
import l.a.a.m_2;

import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds the items for one channel and hands them to the view state. Loading starts in the
 * constructor.
 */
@InjectViewState
public class ChannelChartsPresenter extends MvpPresenter<ChartView> implements WidgetShareCallback {
    public final a disposables = new a();
    public final int channelId;
    public final Context context;

    public ChannelChartsPresenter(int channelId, Context context)
    {
        super();
        this.channelId = channelId;
        this.context = context;
        // Undone in onDestroy; the two calls must stay paired.
        c_2.b().j(this);
        loadCharts();
        // Keyed by channel id and held weakly, so the map does not keep the presenter alive. A
        // newer presenter for the same channel replaces the entry.
        UpdateDataManager.updateChannel.callbacks.put(this.channelId, new WeakReference<>(this));
        UpdateDataManager.updateChannel.updateChannel(this.channelId);
    }

    /**
     * Covers the last day, from now minus one day to now. The label joins field names, e.g. "Cold,
     * Hot".
     */
    public final b_2<b_2<int[], String>, Object> createBarChart(ChannelInfo channelInfo, int... fieldsIndexes) throws SQLException, ClassNotFoundException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -1);
        BarChartBuilder barChartBuilder = (BarChartBuilder) i_2.m(0);
        i_2.i0(context.getResources(), -1, barChartBuilder, start, end, 0, channelInfo, fieldsIndexes);
        StringBuilder fieldName = new StringBuilder("");
        for (int aFieldsIndex : fieldsIndexes) {
            fieldName.append(channelInfo.getField(aFieldsIndex));
            fieldName.append(", ");
        }
        // Drops the trailing ", ". The length is 0 only when no indexes are given.
        if (fieldName.length() > 0) {
            fieldName.delete(fieldName.length() - 2, fieldName.length());
        }
        String label = fieldName.toString();
        b_2<int[], String> idLabel = new b_2<>(
                fieldsIndexes,
                label
        );
        BarChart barChart = barChartBuilder.createChart(context);
        return new b_2<>(idLabel, barChart);
    }

    public final b_2<b_2<Integer, String>, Object> createBitmapItem(ChannelInfo channelInfo, int fieldIndex)
    {
        String fieldName = channelInfo.getField(fieldIndex);
        // Stays 0 when there is no feed item or reading it throws.
        Float value = 0F;
        FeedItem feedItem = i_2.J(channelId, fieldIndex);
        if (feedItem != null)
            try
            {
                value = feedItem.getField(fieldIndex);
            } catch (Exception ignored)
            {
                ignored.printStackTrace();
            }
        // The reading is truncated for rendering, e.g. 12.7 -> 12.
        WidgetRenderer meterFactory = i_2.K(channelInfo.getSkinField(fieldIndex), context, value.intValue(),
                LoadDatePrefs.getLoadDate(channelInfo.channelID));

        // Null when no renderer exists for the field's skin.
        Bitmap bitmap = meterFactory == null ? null : meterFactory.createBitmap();
        return new b_2<>(new b_2<>(fieldIndex, fieldName), bitmap);
    }

    public b_2 createChartItem(ChannelInfo channelInfo, Integer fieldIndex) throws Exception {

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
                LineChartBuilder lineChartBuilder = (LineChartBuilder) i_2.m(1);
                i_2.i0(context.getResources(), 100, lineChartBuilder, start, end, -1, channelInfo, i);
                return new b_2<>(new b_2<>(i, channelInfo.getField(i)), lineChartBuilder.createChart(context));
            }
            // Type 1 falls through to the meter branch, like any unknown type.
            case 1:
            default:
            {
                return createBitmapItem(channelInfo, fieldIndex);
            }
        }
    }

    public File exportedFile = null;

    @m_2(threadMode = ThreadMode.MAIN)
    public void handleUpdateChannelInfoEvent(Delta delta) {
        // Reacts only to this channel: closes the editor, clears the items and reloads.
        if (this.channelId == delta.value) {
            getViewState().hideEditChannel();
            getViewState().clearData();
            loadCharts();
        }
    }

    public void exportChart(View feedItem)
    {
        // Kept in a field so the fragment can pass it to i_2.o0 after sharing returns.
        exportedFile = i_2.u0(feedItem.getContext().getCacheDir(), i_2.A(feedItem), "");
        getViewState().shareImage(exportedFile);
    }

    public void showChartDetails(int... fieldIndexes)
    {
        getViewState().showChartDetails(channelId, fieldIndexes);
    }

    public final void loadCharts() {
        // The first source yields one item per field; the second yields one combined bar chart.
        e_2<b_2> barchart = e_2.b(
                        i_2.B(channelId).g(),
                        i_2.B(channelId).g().d(i_2::e0),
                        this::createChartItem);
        e_2<b_2> average = e_2.b(
                i_2.B(channelId).g(),
                i_2.B(channelId).g().d(x -> i_2.f0(0, x)),
                (channelInfo, fieldIndexes) -> {
                    // A combined chart needs at least two fields. Otherwise an empty pair is
                    // returned, which the filter below drops.
                    if (fieldIndexes.size() < 2)
                        return new b_2<>(null, null);
                    int[] fieldIndexesArray = new int[fieldIndexes.size()];
                    for (int i = 0; i < fieldIndexes.size(); i++)
                        fieldIndexesArray[i] = fieldIndexes.get(i);
                    return createBarChart(channelInfo, fieldIndexesArray);
                });

        // Emit the single-field items first, then the combined bar chart
        f.a.p.b.b_2.a(average, "other is null");
        f.a.p.b.b_2.a(barchart, "source1 is null");
        f.a.p.b.b_2.a(average, "source2 is null");
        f_2[] sources = {barchart, average};
        f.a.p.b.b_2.a(sources, "items is null");
        h_2 fromArray = new h_2<>(sources);
        f.a.o.e_2 identity = f.a.p.b.a.a_5;
        int bufferSize = f.a.c_2.a;
        f.a.p.h.c_2 errorMode = f.a.p.h.c_2.BOUNDARY;
        f.a.p.e.c.c_2 concatenated = new f.a.p.e.c.c_2<>(fromArray, identity, bufferSize, errorMode);
        // Skip items without a label or a chart
        f.a.o.f_2 complete = (f.a.o.f_2<b_2>) item -> item.a_5 != null && item.b_4 != null;
        f.a.p.b.b_2.a(complete, "predicate is null");

        @SuppressWarnings("unchecked")
        e_2<b_2> observable = new f.a.p.e.c.f_2<>(concatenated, complete);
        // Kept in disposables so onDestroy cancels a load still running. The spinner shows on
        // subscribe and hides on completion.
        disposables.c(
                observable
                        .j(f.a.r.a.a_5)
                        .g(f.a.l.a.a.a())
                        .h((feedItem) ->
                                {
                                    // Dispatches by the item's chart object. Anything that is
                                    // neither a Bitmap nor a BarChart is cast to LineChart.
                                    if (feedItem.b_4 instanceof Bitmap)
                                        getViewState().addMeter(((b_2<Integer, String>)feedItem.a_5).a_5,
                                                ((b_2<Integer, String>)feedItem.a_5).b_4, (Bitmap)feedItem.b_4);
                                    else
                                    {
                                        if (feedItem.b_4 instanceof BarChart)
                                            getViewState().addBarChart(((b_2<int[], String>) feedItem.a_5).a_5,
                                                    ((b_2<int[], String>) feedItem.a_5).b_4, (BarChart) feedItem.b_4);
                                        else
                                            getViewState().addLineChart(((b_2<Integer, String>) feedItem.a_5).a_5,
                                                    ((b_2<Integer, String>) feedItem.a_5).b_4, (LineChart) feedItem.b_4);
                                    }
                                },
                                ThrowingErrorConsumer.INSTANCE,
                                () -> getViewState().hideProgress(),
                                (disposable) -> getViewState().showProgress()));
    }

    @Override
    public void onDestroy() {
        // Undoes the constructor's registrations before cancelling work.
        UpdateDataManager.updateChannel.callbacks.remove(channelId);
        c_2.b().l(this);
        disposables.d();
        super.onDestroy();
    }

    @Override
    public void onShareStarted() {
        getViewState().showLoading();
        // Rebuilds the items when a share starts.
        loadCharts();
    }

    @Override
    public void onShareProgress(int done, int total) {
        getViewState().setProgress(done, total);
    }

    @Override
    public void onShareFinished(int i) {
        getViewState().hideLoading();
    }

    @Override
    public void onShareFailed() {

    }
}
