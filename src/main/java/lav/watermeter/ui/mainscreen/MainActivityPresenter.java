/*
 * Checks, on first view attach, whether the stored hourly time periods reach the present, and
 * fills in more years if they do not. loadLastReportTime runs on an IO thread and its result
 * reaches onLastReportTimeLoaded on the main thread. That method shows progress, runs
 * addNewReportPeriods on IO, and hides progress on success or error. Both subscriptions are held
 * in disposables, which onDestroy clears.
 */
package lav.watermeter.ui.mainscreen;

import android.annotation.SuppressLint;
import android.util.Log;

import app.channel.view.ProgressView;

import lav.watermeter.database.HelperFactory;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.internal.Util;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.concurrent.Callable;

import lav.watermeter.database.DatabaseHelper;
import lav.watermeter.database.entry.TimePeriod;

import moxy.InjectViewState;
import moxy.MvpPresenter;

@InjectViewState
public class MainActivityPresenter extends MvpPresenter<ProgressView>
{
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    @SuppressLint("CheckResult")
    public void onFirstViewAttach() {
        super.onFirstViewAttach();

        // The static method reference fits Callable because it takes no arguments and returns
        // Long.
        Callable<Long> callable = MainActivityPresenter::loadLastReportTime;
        disposables.add(Single.fromCallable(callable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MainActivityPresenter.this::onLastReportTimeLoaded, Throwable::printStackTrace));
    }


    public static Long loadLastReportTime() throws Exception {
        // The value is in seconds; addNewReportPeriods multiplies the same value by 1000 before
        // giving it to a Calendar.
        return HelperFactory.helper.getTimePeriodDao().getLastReportTime();
    }

    public static void addNewReportPeriods() throws Exception {
        DatabaseHelper helper = HelperFactory.helper;

        Log.d(DatabaseHelper.TAG, "addNewReportPeriods");

        Calendar monthCalendar = Calendar.getInstance(Util.UTC);
        Calendar dayCalendar = Calendar.getInstance(Util.UTC);
        Calendar hourCalendar = Calendar.getInstance(Util.UTC);
        // All three calendars are UTC and start at the epoch, so any field never set keeps its
        // epoch value. The month calendar thus stays at day 1, hour 0, and the day calendar at
        // hour 0, making each mark the start of its month, day or hour.
        monthCalendar.setTimeInMillis(0L);
        dayCalendar.setTimeInMillis(0L);
        hourCalendar.setTimeInMillis(0L);

        LinkedList<TimePeriod> periods = new LinkedList<>();
        try
        {
            long lastReportTime = helper.getTimePeriodDao().getLastReportTime();
            int year = 2014;
            int lastYear = Math.max(2025, Calendar.getInstance(Util.UTC).get(Calendar.YEAR));
            // Zero means no periods are stored, giving years 2014 to the current year, 2025 at
            // least. Otherwise generation starts the year after the last one: a last period in 2023
            // gives 2024 to 2029, one in 2018 gives 2019 to the current year, 2025 at least.
            if (lastReportTime != 0L)
            {
                Calendar lastCalendar = Calendar.getInstance(Util.UTC);
                lastCalendar.setTimeInMillis(lastReportTime * 1000L);
                year = lastCalendar.get(Calendar.YEAR) + 1;
                int endYear = year + 5;
                if (endYear > 2025)
                    lastYear = endYear;
            }

            // one period per hour of every day, stored year by year
            for (; year <= lastYear; year++)
            {
                monthCalendar.set(Calendar.YEAR, year);
                dayCalendar.set(Calendar.YEAR, year);
                hourCalendar.set(Calendar.YEAR, year);
                // Periods are batched per year: cleared here and written by one create call at the
                // year's end, so each call holds 8,760 rows, or 8,784 in a leap year.
                periods.clear();

                for (int month = 0; month < 12; month++)
                {
                    monthCalendar.set(Calendar.MONTH, month);
                    dayCalendar.set(Calendar.MONTH, month);
                    hourCalendar.set(Calendar.MONTH, month);

                    int day = 1;
                    while (true)
                    {
                        // A separate default-zone calendar gives the month's length. Setting day 1
                        // keeps today's day, e.g. the 31st, from pushing a short month such as
                        // February into the next one before getActualMaximum runs.
                        Calendar monthLength = Calendar.getInstance();
                        monthLength.set(Calendar.DAY_OF_MONTH, 1);
                        monthLength.set(Calendar.YEAR, year);
                        monthLength.set(Calendar.MONTH, month);
                        if (day > monthLength.getActualMaximum(Calendar.DAY_OF_MONTH))
                            break;

                        dayCalendar.set(Calendar.DAY_OF_MONTH, day);
                        hourCalendar.set(Calendar.DAY_OF_MONTH, day);

                        for (int hour = 0; hour < 24; hour++)
                        {
                            hourCalendar.set(Calendar.HOUR_OF_DAY, hour);
                            // Each period stores the starts of its hour, day and month in seconds.
                            // Example: 2024-03-05 09:00 UTC gives the start of that hour, of
                            // 2024-03-05 and of 2024-03-01.
                            periods.add(new TimePeriod(hourCalendar.getTimeInMillis() / 1000L,
                                    dayCalendar.getTimeInMillis() / 1000L, monthCalendar.getTimeInMillis() / 1000L));
                        }
                        day++;
                    }
                }

                // Each year is written before the next is built, so an exception ends the loop but
                // keeps the years already written.
                helper.getTimePeriodDao().create(periods);
                Log.d("DDD", "insert for " + year);
            }
        } catch (Exception e)
        {
            // The error is logged and not rethrown, so the Completable still completes and
            // hideProgress runs through the success path.
            Log.e(DatabaseHelper.TAG, e.getMessage());
        }
    }

    public void onLastReportTimeLoaded(Long timePeriod) throws Exception {
        // Fills only when the last stored time, in seconds, is earlier than now; an empty table
        // gives 0, which is always earlier, so a first run fills.
        if (timePeriod < System.currentTimeMillis() / 1000)
        {
            // update database
            getViewState().showProgress();
            disposables.add(Completable.fromAction(MainActivityPresenter::addNewReportPeriods)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> getViewState().hideProgress(), throwable -> {
                        throwable.printStackTrace();
                        getViewState().hideProgress();
                    }));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes both subscriptions, so no result comes back to this presenter after it
        // is destroyed.
        disposables.clear();
    }
}
