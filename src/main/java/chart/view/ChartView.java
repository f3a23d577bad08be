/*
 * Declares the commands a chart screen view accepts and, through Moxy strategy annotations, which
 * of them are kept for replay on a view that attaches later. Methods without their own annotation
 * inherit SkipStrategy and reach only views attached at call time. The three add methods append
 * with AddToEndStrategy, so each added chart or meter is redelivered. clearData uses
 * SingleStateStrategy, which empties the queue before keeping itself.
 */
package chart.view;

import android.graphics.Bitmap;

import app.strategy.SingleTagStrategy;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.io.File;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Интерфейс отображения графиков по каналам.
 */
@StateStrategyType(SkipStrategy.class)
public interface ChartView extends MvpView {

	@StateStrategyType(value = SingleTagStrategy.class, tag = "progress")
	void showLoading();

	@StateStrategyType(AddToEndStrategy.class)
	void addBarChart(int[] data, String title, BarChart chart);

	@StateStrategyType(AddToEndStrategy.class)
	void addMeter(int index, String titleText, Bitmap bitmap);

	@StateStrategyType(AddToEndStrategy.class)
	void addLinearChart(int position, String titleText, LineChart chart);

	/**
	 * Inherits SkipStrategy, so a recreated view does not reopen the channel editor.
	 */
	void showEditChannel(int position);

	@StateStrategyType(value = SingleTagStrategy.class, tag = "progress")
	void showProgress();

	@StateStrategyType(value = SingleTagStrategy.class, tag = "progress")
	void hideProgress();

	void shareImage(File file);

	void showChartDetails(int type, int[] data);

	@StateStrategyType(SingleStateStrategy.class)
	void clearData();

	@StateStrategyType(value = SingleTagStrategy.class, tag = "progress")
	void setProgress(int max, int progress);

	void hideEditChannel();

	@StateStrategyType(value = SingleTagStrategy.class, tag = "progress")
	void hideLoading();
}
