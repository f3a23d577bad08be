/*
 * Moxy view state for ChartView, with the same flow in every method: the arguments are wrapped in
 * a command, the command's strategy updates the replay queue, the call goes to each attached view,
 * and the strategy then gets its after-apply step. The inner command classes keep the arguments
 * and repeat the call in apply, which is how queued commands reach a view that attaches later. The
 * tag and strategy class passed by each command constructor decide how the queue changes, so they
 * must agree with the annotation on the ChartView method.
 */
package chart.view;

import android.graphics.Bitmap;

import app.strategy.SingleTagStrategy;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.io.File;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Класс, обеспечивающий доставку команд отображения графиков до View.
 */
public class ChartViewState extends MvpViewState<ChartView> implements ChartView {

	@Override
	public void showLoading() {
		ShowLoadingCommand command = new ShowLoadingCommand();
		// The queue is updated before the attached-view check, so a command its strategy keeps is
		// replayed later even when no view is attached now.
		viewCommands.beforeApply(command);

		// With no view attached the method returns here, and afterApply is not run for this
		// command.
		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.showLoading();
		}

		// Runs only once every attached view has handled the call, so a strategy that drops
		// commands after delivery does it here.
		viewCommands.afterApply(command);
	}

	@Override
	public void addBarChart(int[] data, String title, BarChart chart) {
		// The array and chart are held by reference, so replay hands the same BarChart instance to
		// a newly attached view.
		AddBarChartCommand command = new AddBarChartCommand(data, title, chart);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.addBarChart(data, title, chart);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void addMeter(int index, String titleText, Bitmap bitmap) {
		// The Bitmap stays referenced by the queued command for as long as AddToEndStrategy keeps
		// it.
		AddMeterCommand command = new AddMeterCommand(index, titleText, bitmap);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.addMeter(index, titleText, bitmap);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void addLinearChart(int position, String titleText, LineChart chart) {
		AddLineChartCommand command = new AddLineChartCommand(position, titleText, chart);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.addLinearChart(position, titleText, chart);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void showEditChannel(int position) {
		// SkipStrategy leaves the queue unchanged, so only views attached right now open the
		// editor for this position.
		ShowEditChannelCommand command = new ShowEditChannelCommand(position);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.showEditChannel(position);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void showProgress() {
		ShowProgressCommand command = new ShowProgressCommand();
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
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

		for (ChartView view : views) {
			view.hideProgress();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void shareImage(File file) {
		// A view that attaches later never receives this file, since the skip strategy does not
		// queue the command.
		ShareImageCommand command = new ShareImageCommand(file);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.shareImage(file);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void showChartDetails(int type, int[] data) {
		ShowChartDetailsCommand command = new ShowChartDetailsCommand(type, data);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.showChartDetails(type, data);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void clearData() {
		// SingleStateStrategy empties the queue, dropping queued charts, meters and progress
		// commands, then keeps this one, so a later view replays clearData and only what is queued
		// after it.
		ClearDataCommand command = new ClearDataCommand();
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.clearData();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void setProgress(int max, int progress) {
		// No check ties progress to max; for example, 10 and 3 reach each view as 10 and 3,
		// unchanged.
		SetProgressCommand command = new SetProgressCommand(max, progress);
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.setProgress(max, progress);
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void hideEditChannel() {
		HideEditChannelCommand command = new HideEditChannelCommand();
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.hideEditChannel();
		}

		viewCommands.afterApply(command);
	}

	@Override
	public void hideLoading() {
		// Shares the "progress" tag with showLoading, showProgress, hideProgress and setProgress.
		HideLoadingCommand command = new HideLoadingCommand();
		viewCommands.beforeApply(command);

		if (hasNotView()) {
			return;
		}

		for (ChartView view : views) {
			view.hideLoading();
		}

		viewCommands.afterApply(command);
	}

	public class ShowLoadingCommand extends ViewCommand<ChartView> {

		public ShowLoadingCommand() {
			// The tag is the shared "progress" from the interface annotation, instead of the
			// method name used by the non-tagged commands.
			super("progress", SingleTagStrategy.class);
		}

		@Override
		public void apply(ChartView view) {
			view.showLoading();
		}
	}

	public class AddBarChartCommand extends ViewCommand<ChartView> {

		public final int[] values;
		public final String title;
		public final BarChart chart;

		public AddBarChartCommand(int[] data, String title, BarChart chart) {
			// Here the tag is the method name; AddToEndStrategy appends each instance, so replay
			// rebuilds every bar chart in call order.
			super("addBarChart", AddToEndStrategy.class);
			this.values = data;
			this.title = title;
			this.chart = chart;
		}

		@Override
		public void apply(ChartView view) {
			view.addBarChart(values, title, chart);
		}
	}

	/**
	 * Built for every call, but under SkipStrategy it is not queued, so its apply is not reached
	 * through replay.
	 */
	public class ShowChartDetailsCommand extends ViewCommand<ChartView> {

		public final int type;
		public final int[] data;

		public ShowChartDetailsCommand(int type, int[] data) {
			super("showChartDetails", SkipStrategy.class);
			this.type = type;
			this.data = data;
		}

		@Override
		public void apply(ChartView view) {
			view.showChartDetails(type, data);
		}
	}

	public class HideEditChannelCommand extends ViewCommand<ChartView> {

		public HideEditChannelCommand() {
			super("hideEditChannel", SkipStrategy.class);
		}

		@Override
		public void apply(ChartView view) {
			view.hideEditChannel();
		}
	}

	public class HideLoadingCommand extends ViewCommand<ChartView> {

		public HideLoadingCommand() {
			super("progress", SingleTagStrategy.class);
		}

		@Override
		public void apply(ChartView view) {
			view.hideLoading();
		}
	}

	public class ShareImageCommand extends ViewCommand<ChartView> {

		public final File file;

		public ShareImageCommand(File file) {
			super("shareImage", SkipStrategy.class);
			this.file = file;
		}

		@Override
		public void apply(ChartView view) {
			view.shareImage(file);
		}
	}

	public class AddMeterCommand extends ViewCommand<ChartView> {

		public final int index;
		public final String title;
		public final Bitmap image;

		public AddMeterCommand(int index, String title, Bitmap image) {
			// Every AddMeterCommand is appended and kept, so a later view receives each meter with
			// its index in the order added.
			super("addMeter", AddToEndStrategy.class);
			this.index = index;
			this.title = title;
			this.image = image;
		}

		@Override
		public void apply(ChartView view) {
			view.addMeter(index, title, image);
		}
	}

	public class AddLineChartCommand extends ViewCommand<ChartView> {

		public final int index;
		public final String title;
		public final LineChart chart;

		public AddLineChartCommand(int index, String title, LineChart chart) {
			// The tag is the interface method name addLinearChart, while the field holding the
			// position is called index.
			super("addLinearChart", AddToEndStrategy.class);
			this.index = index;
			this.title = title;
			this.chart = chart;
		}

		@Override
		public void apply(ChartView view) {
			view.addLinearChart(index, title, chart);
		}
	}

	public class ShowEditChannelCommand extends ViewCommand<ChartView> {

		public final int index;

		public ShowEditChannelCommand(int index) {
			super("showEditChannel", SkipStrategy.class);
			this.index = index;
		}

		@Override
		public void apply(ChartView view) {
			view.showEditChannel(index);
		}
	}

	public class ShowProgressCommand extends ViewCommand<ChartView> {

		public ShowProgressCommand() {
			super("progress", SingleTagStrategy.class);
		}

		@Override
		public void apply(ChartView view) {
			view.showProgress();
		}
	}

	public class HideProgressCommand extends ViewCommand<ChartView> {

		public HideProgressCommand() {
			super("progress", SingleTagStrategy.class);
		}

		@Override
		public void apply(ChartView view) {
			view.hideProgress();
		}
	}

	public class ClearDataCommand extends ViewCommand<ChartView> {

		public ClearDataCommand() {
			// The only command using SingleStateStrategy here, so it is the only one that resets
			// the whole queue.
			super("clearData", SingleStateStrategy.class);
		}

		@Override
		public void apply(ChartView view) {
			view.clearData();
		}
	}

	public class SetProgressCommand extends ViewCommand<ChartView> {

		public final int max;
		public final int progress;

		public SetProgressCommand(int max, int progress) {
			// max and progress are captured together, so a replay restores both values from the
			// same call.
			super("progress", SingleTagStrategy.class);
			this.max = max;
			this.progress = progress;
		}

		@Override
		public void apply(ChartView view) {
			view.setProgress(max, progress);
		}
	}
}
