/*
 * Shows one channel's charts for a chosen date range, one ViewPager page per grouping, with tabs
 * when there is more than one. The fragment only draws what ChartDetailsPresenter sends through
 * the DateRangeView methods: it clears, fills and toggles progress as commands arrive. The
 * presenter drives the date and time pickers as a chain: picking a date opens the matching time
 * picker, and setting the time closes both. Sharing saves the visible page to the cache and starts
 * a share with request code 3, and the file is deleted when that result returns.
 */
package lav.watermeter.ui.chartdetails;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import lav.watermeter.AppUtils;

import app.charts.ChartDataHolder;
import date.view.ChartListAdapter;
import date.view.DateRangeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import lav.watermeter.R;
import lav.watermeter.ui.mainscreen.MainActivity;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

public class ChartDetailsFragment extends MvpAppCompatFragment implements DateRangeView {

    @BindView(R.id.charts_title)
    public TabLayout mChartsTitle;
    @BindView(R.id.charts)
    public ViewPager mCharts;
    @BindView(R.id.pbProgress)
    public MaterialProgressBar mProgress;
    @BindView(R.id.start_date)
    public TextView mStartDate;
    @BindView(R.id.end_date)
    public TextView mEndDate;
    @InjectPresenter
    public ChartDetailsPresenter mPresenter;
    /**
     * Shared by both range labels; shows day, month, year, hour and minute in the device locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
    /**
     * Kept so a new picker can hide the one still showing; selectToday drops both references.
     */
    public DatePickerDialog datePicker;
    public ChartListAdapter chartsAdapter;
    public TimePickerDialog timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chart_details, null);

        ButterKnife.bind(this, view);

        // The labels read the presenter's calendars directly, so mPresenter must already be
        // injected when the view is built.
        mStartDate.setText(dateFormat.format(mPresenter.startDate.getTime()));
        mEndDate.setText(dateFormat.format(mPresenter.endDate.getTime()));

        mStartDate.setOnClickListener(v -> mPresenter.showStartDatePicker());
        mEndDate.setOnClickListener(v -> mPresenter.showEndDatePicker());

        chartsAdapter = new ChartListAdapter();
        // At most three charts are added (groupings 0, 1 and 2), so a limit of two keeps every
        // page alive from any position; share relies on finding the current page among the pager's
        // children.
        mCharts.setOffscreenPageLimit(2);
        mCharts.setAdapter(chartsAdapter);
        mChartsTitle.setupWithViewPager(mCharts);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chart_details_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.reload:
                mPresenter.loadCharts();
                break;
            case R.id.share:
                if (mCharts.getChildCount() > 0) {
                    // The adapter tags each page with its index.
                    View page = mCharts.findViewWithTag(mCharts.getCurrentItem());
                    if (page != null) {
                        // Save the visible chart as an image in the cache and share it
                        mPresenter.shareFile = AppUtils.saveBitmap(page.getContext().getCacheDir(), AppUtils.getViewBitmap(page), "");
                        // The file is kept on the presenter so onActivityResult can delete it once
                        // the share started with request code 3 returns.
                        mPresenter.getViewState().shareImage(mPresenter.shareFile);
                    }
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Assumes the host is MainActivity; the drawer stays off while this screen shows and is
        // turned back on at detach.
        super.onResume();
        ((MainActivity) getActivity()).setNavigationDrawerEnabled(false);
    }

    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).setNavigationDrawerEnabled(true);
        super.onDetach();
    }

    @Override
    public void updateStartDate(Calendar calendar) {
        mStartDate.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void updateEndDate(Calendar calendar) {
        mEndDate.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void selectDate(int year, int month, int day) {
        // Opens the start date picker; its result goes to onStartDateSet, which then asks for the
        // start time.
        if (datePicker != null && datePicker.isShowing()) datePicker.hide();
        datePicker = new DatePickerDialog(getActivity(), (view, year2, month2, dayOfMonth2) ->
                mPresenter.onStartDateSet(year2, month2, dayOfMonth2), year, month, day);
        datePicker.setCancelable(false);
        // Cancelling any picker ends the chain through hidePickers, which closes every open
        // dialog.
        datePicker.setOnCancelListener(dialog -> mPresenter.hidePickers());
        datePicker.show();
    }

    @Override
    public void selectYearMonth(int hour, int minute) {
        // End time picker, opened after the end date is set; its result goes to onEndTimeSet.
        if (timePicker != null && timePicker.isShowing()) timePicker.hide();
        timePicker = new TimePickerDialog(getActivity(), (view, hour2, minute2) ->
                mPresenter.onEndTimeSet(hour2, minute2), hour, minute, true);
        timePicker.setCancelable(false);
        timePicker.setOnCancelListener(dialog -> mPresenter.hidePickers());
        timePicker.show();
    }

    @Override
    public void selectYearMonthDay(int year, int month, int day) {
        if (datePicker != null && datePicker.isShowing()) datePicker.hide();
        datePicker = new DatePickerDialog(getActivity(), (view, year2, monthOfYear, dayOfMonth) ->
                mPresenter.onEndDateSet(year2, monthOfYear, dayOfMonth), year, month, day);
        datePicker.setCancelable(false);
        datePicker.setOnCancelListener(dialog -> mPresenter.hidePickers());
        datePicker.show();
    }

    @Override
    public void selectMonthDay(int hour, int minute) {
        if (timePicker != null && timePicker.isShowing()) timePicker.hide();
        timePicker = new TimePickerDialog(getActivity(), (view, hour2, minute2) ->
                mPresenter.onStartTimeSet(hour2, minute2), hour, minute, true);
        timePicker.setCancelable(false);
        timePicker.setOnCancelListener(dialog -> mPresenter.hidePickers());
        timePicker.show();
    }

    @Override
    public void selectToday() {
        if (timePicker != null && timePicker.isShowing()) timePicker.hide();
        if (datePicker != null && datePicker.isShowing()) datePicker.hide();
        timePicker = null;
        datePicker = null;
    }

    @Override
    public void showProgress() {
        // INVISIBLE keeps the pager's space in the layout while the bar spins; the tabs stay
        // hidden until the chart count is known.
        mCharts.setVisibility(View.INVISIBLE);
        mChartsTitle.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // Tabs appear only with two or more charts, e.g. a range shorter than 24 hours yields only
        // the hourly chart, so no tab strip.
        mChartsTitle.setVisibility(chartsAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        mCharts.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void shareImage(File file) {
        startActivityForResult(AppUtils.createShareIntent(getActivity(), file), 3);
    }

    @Override
    public void addChart(ChartDataHolder charts, int typeGrouping) {
        // Groupings 0, 1 and 2 get hourly, daily and monthly titles; any other value, such as the
        // -1 used for a single line chart, leaves the title empty.
        String title = "";
        switch (typeGrouping) {
            case 0:
                title = getString(R.string.type_group_hourly);
                break;
            case 1:
                title = getString(R.string.type_group_daily);
                break;
            case 2:
                title = getString(R.string.type_group_monthly);
                break;
        }
        // charts and titles are parallel lists, so both must grow and shrink together for each tab
        // to match its page.
        chartsAdapter.charts.add(charts);
        chartsAdapter.titles.add(title);
        chartsAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearChartList() {
        // Called when a load subscribes, so old pages disappear before new charts arrive.
        chartsAdapter.charts.clear();
        chartsAdapter.titles.clear();
        chartsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored: the file is removed whether the share went through or not.
        if (requestCode == 3) {
            // Sharing is finished, so the temporary image can go
            AppUtils.deleteFile(mPresenter.shareFile);
            mPresenter.shareFile = null;
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

}
