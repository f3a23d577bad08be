/*
 * Moxy view state for DateRangeView, following one pattern in every method: the call is wrapped in
 * a command holding its arguments, the command's strategy updates the replay queue, and the call
 * is forwarded to each attached view, returning early when none is attached. Queued commands are
 * replayed later through their apply methods. Because the tag and strategy class in each command
 * constructor decide how the queue changes, they must match the annotation on the DateRangeView
 * method.
 */
package date.view;

import app.charts.ChartDataHolder;
import app.strategy.SingleTagStrategy;

import java.io.File;
import java.util.Calendar;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Класс, обеспечивающий доставку команд выбора даты до View.
 */
public class DateRangeViewState extends MvpViewState<DateRangeView> implements DateRangeView {

	@Override
	public void selectDate(int day, int year, int month) {
		// Arguments are in day, year, month order, unlike selectYearMonthDay; the call, the
		// command fields and apply all keep that order.
		SelectDateCommand command = new SelectDateCommand(day, year, month);
		// The queue is updated before the view check, so the selection is kept for replay even
		// when no view is attached now.
		viewCommands.beforeApply(command);

		// Without a view the method returns before afterApply, leaving the command to its
		// strategy's queue.
		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.selectDate(day, year, month);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void clearChartList() {
		// AddToEndSingleStrategy removes a queued ClearChartListCommand, if one exists, and
		// appends this one, so repeated clears leave a single copy.
		ClearChartListCommand command = new ClearChartListCommand();
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.clearChartList();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void showProgress() {
		// SkipStrategy leaves the queue unchanged, so a view attaching later never gets this
		// progress call.
		ShowProgressCommand command = new ShowProgressCommand();
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.showProgress();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void hideProgress() {
		HideProgressCommand command = new HideProgressCommand();
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.hideProgress();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void selectYearMonth(int year, int month) {
		// The view receives year then month, the order SelectYearMonthCommand stores and replays.
		SelectYearMonthCommand command = new SelectYearMonthCommand(year, month);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.selectYearMonth(year, month);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void shareImage(File archive) {
		ShareImageCommand command = new ShareImageCommand(archive);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.shareImage(archive);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void updateStartDate(Calendar startDate) {
		// The Calendar is held by reference, so changes made to it after this call show up in a
		// later replay.
		UpdateStartDateCommand command = new UpdateStartDateCommand(startDate);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.updateStartDate(startDate);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void selectToday() {
		// Carries no date; it uses the same "select_date" tag as the four other selection
		// commands.
		SelectTodayCommand command = new SelectTodayCommand();
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.selectToday();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void selectYearMonthDay(int year, int month, int day) {
		SelectYearMonthDayCommand command = new SelectYearMonthDayCommand(year, month, day);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.selectYearMonthDay(year, month, day);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void addChart(ChartDataHolder dataHolder, int chartType) {
		// chartType is stored in the command's field named index and passed back unchanged on
		// replay.
		AddChartCommand command = new AddChartCommand(dataHolder, chartType);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.addChart(dataHolder, chartType);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void selectMonthDay(int month, int day) {
		SelectMonthDayCommand command = new SelectMonthDayCommand(month, day);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.selectMonthDay(month, day);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void updateEndDate(Calendar endDate) {
		// Queued separately from the start date, since each update class is replaced only by its
		// own kind.
		UpdateEndDateCommand command = new UpdateEndDateCommand(endDate);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (DateRangeView view : views) {
			view.updateEndDate(endDate);
		}

		viewCommands.afterApply(command);
	}

	public class UpdateStartDateCommand extends ViewCommand<DateRangeView> {

		public final Calendar date;

		public UpdateStartDateCommand(Calendar date) {
			// The class is unique to start-date updates, so AddToEndSingleStrategy keeps only the
			// newest start date, independent of the end date.
			super("updateStartDate", AddToEndSingleStrategy.class);
			this.date = date;
		}

		@Override
		public void apply(DateRangeView view) {
			view.updateStartDate(date);
		}
	}

	public class SelectYearMonthDayCommand extends ViewCommand<DateRangeView> {

		public final int year;
		public final int month;
		public final int day;

		public SelectYearMonthDayCommand(int year, int month, int day) {
			// The tag is "select_date", not the method name, matching the annotation shared by all
			// five selection methods.
			super("select_date", SingleTagStrategy.class);
			this.year = year;
			this.month = month;
			this.day = day;
		}

		@Override
		public void apply(DateRangeView view) {
			view.selectYearMonthDay(year, month, day);
		}
	}

	public class ClearChartListCommand extends ViewCommand<DateRangeView> {

		public ClearChartListCommand() {
			super("clearChartList", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(DateRangeView view) {
			view.clearChartList();
		}
	}

	public class AddChartCommand extends ViewCommand<DateRangeView> {

		public final ChartDataHolder chart;
		public final int index;

		public AddChartCommand(ChartDataHolder chart, int index) {
			// AddToEndSingleStrategy compares command classes, so a new AddChartCommand displaces
			// a queued one whatever its chart or index.
			super("addChart", AddToEndSingleStrategy.class);
			this.chart = chart;
			this.index = index;
		}

		@Override
		public void apply(DateRangeView view) {
			view.addChart(chart, index);
		}
	}

	public class HideProgressCommand extends ViewCommand<DateRangeView> {

		public HideProgressCommand() {
			// Under SkipStrategy this is never queued, so a view attaching later is not told to
			// hide progress.
			super("hideProgress", SkipStrategy.class);
		}

		@Override
		public void apply(DateRangeView view) {
			view.hideProgress();
		}
	}

	public class SelectDateCommand extends ViewCommand<DateRangeView> {

		public final int day;
		public final int year;
		public final int month;

		public SelectDateCommand(int day, int year, int month) {
			// Stored in day, year, month order to match the selectDate signature.
			super("select_date", SingleTagStrategy.class);
			this.day = day;
			this.year = year;
			this.month = month;
		}

		@Override
		public void apply(DateRangeView view) {
			view.selectDate(day, year, month);
		}
	}

	public class SelectMonthDayCommand extends ViewCommand<DateRangeView> {

		public final int month;
		public final int day;

		public SelectMonthDayCommand(int month, int day) {
			// Month and day only; the year is not part of this selection command.
			super("select_date", SingleTagStrategy.class);
			this.month = month;
			this.day = day;
		}

		@Override
		public void apply(DateRangeView view) {
			view.selectMonthDay(month, day);
		}
	}

	public class ShowProgressCommand extends ViewCommand<DateRangeView> {

		public ShowProgressCommand() {
			super("showProgress", SkipStrategy.class);
		}

		@Override
		public void apply(DateRangeView view) {
			view.showProgress();
		}
	}

	public class SelectTodayCommand extends ViewCommand<DateRangeView> {

		public SelectTodayCommand() {
			super("select_date", SingleTagStrategy.class);
		}

		@Override
		public void apply(DateRangeView view) {
			view.selectToday();
		}
	}

	public class UpdateEndDateCommand extends ViewCommand<DateRangeView> {

		public final Calendar date;

		public UpdateEndDateCommand(Calendar date) {
			// As with the start date, AddToEndSingleStrategy keeps only the newest end date
			// queued.
			super("updateEndDate", AddToEndSingleStrategy.class);
			this.date = date;
		}

		@Override
		public void apply(DateRangeView view) {
			view.updateEndDate(date);
		}
	}

	public class ShareImageCommand extends ViewCommand<DateRangeView> {

		public final File file;

		public ShareImageCommand(File file){
			// Not queued, so a view that attaches later does not open the share again.
			super("shareImage", SkipStrategy.class);
			this.file = file;
		}

		@Override
		public void apply(DateRangeView view) {
			view.shareImage(file);
		}
	}

	public class SelectYearMonthCommand extends ViewCommand<DateRangeView> {

		public final int year;
		public final int month;

		public SelectYearMonthCommand(int year, int month) {
			// Last of the five commands on the "select_date" tag; its fields are year and month,
			// matching apply.
			super("select_date", SingleTagStrategy.class);
			this.year = year;
			this.month = month;
		}

		@Override
		public void apply(DateRangeView view) {
			view.selectYearMonth(year, month);
		}
	}
}
