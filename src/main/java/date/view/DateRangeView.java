/*
 * Declares the date-range screen's view commands and how Moxy keeps each for replay. The interface
 * default, AddToEndSingleStrategy, removes an earlier queued command of the same class and appends
 * the new one, so only the latest start and end dates are redelivered to a later view. The five
 * selection methods share the "select_date" tag with SingleTagStrategy, while progress and sharing
 * use SkipStrategy and reach only views attached at call time.
 */
package date.view;

import app.charts.ChartDataHolder;
import app.strategy.SingleTagStrategy;

import java.io.File;
import java.util.Calendar;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Интерфейс отображения для выбора интервала времени.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface DateRangeView extends MvpView {

	@StateStrategyType(tag = "select_date", value = SingleTagStrategy.class)
	void selectDate(int day, int year, int month);

	void clearChartList();

	@StateStrategyType(SkipStrategy.class)
	void showProgress();

	@StateStrategyType(SkipStrategy.class)
	void hideProgress();

	@StateStrategyType(tag = "select_date", value = SingleTagStrategy.class)
	void selectYearMonth(int position1, int position2);

	@StateStrategyType(SkipStrategy.class)
	void shareImage(File archive);

	@StateStrategyType(AddToEndSingleStrategy.class)
	void updateStartDate(Calendar startDate);

    @StateStrategyType(tag = "select_date", value = SingleTagStrategy.class)
    void selectToday();

	@StateStrategyType(tag = "select_date", value = SingleTagStrategy.class)
	void selectYearMonthDay(int year, int month, int day);

	void addChart(ChartDataHolder dataHolder, int chartType);

    @StateStrategyType(tag = "select_date", value = SingleTagStrategy.class)
    void selectMonthDay(int month, int day);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateEndDate(Calendar endDate);
}
