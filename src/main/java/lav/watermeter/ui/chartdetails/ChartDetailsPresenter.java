/*
 * Holds one channel's chart screen state: the channel id, the field indexes, and a start and end
 * calendar that default to the last 24 hours. loadCharts reads the channel record on an io thread,
 * picks the groupings the range covers, builds one chart per grouping and sends each to the view
 * on the main thread. Date changes arrive from the fragment's picker chain, date first and then
 * time, and only take effect on the next loadCharts.
 */
package lav.watermeter.ui.chartdetails;

import android.content.Context;
import android.util.Pair;

import lav.watermeter.AppUtils;
import lav.watermeter.database.HelperFactory;

import app.charts.BarChartBuilder;
import app.charts.ChartDataHolder;
import app.charts.LineChartBuilder;
import date.view.DateRangeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import lav.watermeter.database.entry.ChannelInfo;

import moxy.InjectViewState;
import moxy.MvpPresenter;

@InjectViewState
public class ChartDetailsPresenter extends MvpPresenter<DateRangeView> {

    public final int channelId;
    public final int[] fieldIndexes;
    public final Context context;
    /**
     * The fragment sets this when sharing and clears it after the share result; it is kept here so
     * both callbacks see one file.
     */
    public File shareFile = null;
    /**
     * The running chart load. A new load cancels it, so two loads never add to one list.
     */
    public Disposable chartsLoading;

    public final Calendar startDate = Calendar.getInstance();
    public final Calendar endDate = Calendar.getInstance();

    public ChartDetailsPresenter(Context context, int channelId, int... fieldIndexes) {
        // Both calendars take the construction time, so the range starts as exactly one day:
        // created at 10:00, it runs from yesterday 10:00 to now.
        startDate.add(Calendar.DAY_OF_YEAR, -1);
        this.fieldIndexes = fieldIndexes;
        this.channelId = channelId;
        this.context = context;
    }

    @Override
    public void attachView(DateRangeView view) {
        super.attachView(view);
        loadCharts();
    }

    public final ChartDataHolder loadChart(int typeGrouping, ChannelInfo channel) throws ClassNotFoundException {
        // Builder kind 0 is cast to a bar chart builder; -1 is passed where the line chart passes
        // 5000.
        BarChartBuilder builder = (BarChartBuilder) AppUtils.createChartBuilder(0);
        AppUtils.fillChartData(context.getResources(), -1, builder, startDate, endDate, typeGrouping, channel, fieldIndexes);
        return builder;
    }

    public ChannelInfo loadChannelInfo() throws Exception {
        // Takes the first record for the channel; an empty result throws, and loadCharts reports
        // that through its error path.
        return (ChannelInfo) HelperFactory.helper.getChannelInfoDao().queryByChannelId(channelId).get(0);
    }

    public ObservableSource<Pair<ChartDataHolder, Integer>> buildChartSource(ChannelInfo channel) throws Exception {
        Observable<ChannelInfo> src = Observable.just(channel);
        ArrayList<Integer> typeGroups = new ArrayList<>();
        // Field type 2 gets a single chart; other fields get one chart per grouping the range covers
        if (channel.getTypeChartField(fieldIndexes[0]) == 2)
            typeGroups.add(-1);
        else {
            // Whole days by integer division, e.g. 36 hours gives 1 and 23 hours gives 0, leaving
            // only the hourly grouping.
            long dayCount = (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / (24 * 3600 * 1000);
            // Only the month fields are compared: the last day of one month to the first of the
            // next gives months 1, so that range gets hourly, daily and monthly charts; December
            // to January gives -11, but years is 1.
            int months = endDate.get(Calendar.MONTH) - startDate.get(Calendar.MONTH);
            int years = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
            typeGroups.add(0);
            if (dayCount > 0) {
                typeGroups.add(1);
                if (months > 0 || years > 0)
                    typeGroups.add(2);
            }
        }
        // The channel source emits once, so each grouping is paired with that channel in list
        // order, producing one chart per grouping.
        return Observable.combineLatest(src, Observable.fromIterable(typeGroups),
                (channelInfo, typeGroup) -> {
                    // Type 0 and unknown types get bar charts; type 2 gets a line chart with the
                    // grouping passed through, which is -1 for that type.
                    switch (channelInfo.getTypeChartField(fieldIndexes[0])) {
                        case 0:
                            return Pair.create(loadChart(typeGroup, channelInfo), typeGroup);
                        case 2:
                            LineChartBuilder builder = (LineChartBuilder) AppUtils.createChartBuilder(1);
                            AppUtils.fillChartData(context.getResources(), 5000, builder,
                                    startDate, endDate, typeGroup,
                                    channelInfo, fieldIndexes);
                            return Pair.create(builder, typeGroup);
                        default:
                            return Pair.create(loadChart(typeGroup, channelInfo), typeGroup);
                    }
                }
        );
    }

    public void hidePickers() {
        getViewState().selectToday();
    }

    public void showEndDatePicker() {
        // Starts the end picker chain at the current end date; the month is Calendar's zero-based
        // month, as DatePickerDialog expects.
        getViewState().selectYearMonthDay(endDate.get(Calendar.YEAR),
                endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
    }

    public void loadCharts() {
        getViewState().showProgress();
        if (chartsLoading != null)
            chartsLoading.dispose();
        Callable<ChannelInfo> callable = this::loadChannelInfo;
        // The chart list is cleared in the subscribe callback, before any chart arrives; each
        // chart then goes to addChart, and completion or an error ends with hideProgress.
        chartsLoading = Observable.fromCallable(callable)
                .flatMap(this::buildChartSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> getViewState().addChart(v.first, v.second),
                        error -> {
                            getViewState().hideProgress();
                            error.printStackTrace();
                        },
                        () -> getViewState().hideProgress(),
                        (subscription) -> getViewState().clearChartList()
                );
    }

    public void showStartDatePicker() {
        getViewState().selectDate(startDate.get(Calendar.YEAR),
                startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
    }

    public void onStartTimeSet(int hour, int min) {
        startDate.set(Calendar.HOUR_OF_DAY, hour);
        startDate.set(Calendar.MINUTE, min);
        getViewState().updateStartDate(startDate);
        getViewState().selectToday();
    }

    public void onEndDateSet(int year, int month, int day) {
        // Sets the day only; hour and minute stay until the time picker that follows sets them.
        endDate.set(year, month, day);
        getViewState().updateEndDate(endDate);
        getViewState().selectYearMonth(endDate.get(Calendar.HOUR_OF_DAY),
                endDate.get(Calendar.MINUTE));
    }

    public void onEndTimeSet(int hour, int min) {
        endDate.set(Calendar.HOUR_OF_DAY, hour);
        endDate.set(Calendar.MINUTE, min);
        getViewState().updateEndDate(endDate);
        getViewState().selectToday();
    }

    public void onStartDateSet(int year, int month, int day) {
        startDate.set(year, month, day);
        getViewState().updateStartDate(startDate);
        getViewState().selectMonthDay(startDate.get(Calendar.HOUR_OF_DAY),
                startDate.get(Calendar.MINUTE));
    }

}
