/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the axes and labels of an x/y chart; subclasses draw the data sets into the plot area.
 * The x labels are the x-axis formatter's getAxisLabel(i) for entry index i = 0 .. (largest set size - 1),
 * thinned out so that they do not overlap; the left axis gets labels at round steps.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
	private final YAxis axisLeft = new YAxis();
	/**
	 * Nothing draws this axis here, while the library draws a right axis unless it is disabled.
	 */
	private final YAxis axisRight = new YAxis();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float density;
	/** The plot area in pixels and the value ranges it shows. */
	protected float left, top, right, bottom, xMin, xMax, yMin, yMax;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	/** {first, last} x the data needs, from the entries' bounds {xMin, xMax, yMin, yMax}. */
	protected float[] xRange(float[] bounds) {
		return new float[]{bounds[0], bounds[1]};
	}

	/** Where the label of entry index i stands on the x axis. */
	protected float labelX(int i) {
		return i;
	}

	protected abstract void drawData(Canvas canvas);

	protected float px(float x) {
		return left + (x - xMin) / (xMax - xMin) * (right - left);
	}

	protected float py(float y) {
		return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float[] bounds = data == null ? null : data.getBounds();
		// With no entries the library writes its no-data text, "No chart data available.", where
		// this stub draws nothing.
		if (bounds == null || getWidth() <= 0 || getHeight() <= 0)
			return;
		density = getResources().getDisplayMetrics().density;
		XAxis xAxis = getXAxis();
		float[] range = xRange(bounds);
		xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : range[0];
		xMax = Math.max(range[1] + xAxis.getSpaceMax(), xMin + 1f);
		yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : bounds[2];
		yMax = bounds[3] + (bounds[3] - yMin) * 0.1f;
		if (yMax <= yMin)
			yMax = yMin + 1f;

		// Left axis ticks at multiples of a round step (1, 2 or 5 times a power of ten); their labels decide the
		// left edge of the plot area.
		double rawStep = (yMax - yMin) / 4.0, magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
		// The step here aims at about four steps, while the library's y axis aims at its label
		// count, six by default.
		double yStep = magnitude * (rawStep / magnitude > 5 ? 10 : rawStep / magnitude > 2 ? 5 : rawStep / magnitude > 1 ? 2 : 1);
		ValueFormatter yFormatter = axisLeft.getValueFormatter() != null ? axisLeft.getValueFormatter()
				: new DefaultValueFormatter(Math.max(0, (int) Math.ceil(-Math.log10(yStep))));
		paint.setTextSize(axisLeft.getTextSize() * density);
		List<Float> yTicks = new ArrayList<>();
		List<String> yLabels = new ArrayList<>();
		float yLabelWidth = 0;
		double firstTick = Math.ceil(yMin / yStep) * yStep;
		for (double v = firstTick; v <= yMax; v = firstTick + yTicks.size() * yStep) {
			yTicks.add((float) v);
			yLabels.add(yFormatter.getAxisLabel((float) v, axisLeft));
			yLabelWidth = Math.max(yLabelWidth, paint.measureText(yLabels.get(yLabels.size() - 1)));
		}
		float xTextSize = xAxis.getTextSize() * density;
		boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
		left = 4 * density + (axisLeft.isEnabled() ? yLabelWidth + 4 * density : 0);
		right = getWidth() - 8 * density;
		top = 8 * density + (xAxis.isEnabled() && xOnTop ? xTextSize + 4 * density : 0);
		bottom = getHeight() - 4 * density - (xAxis.isEnabled() && !xOnTop ? xTextSize + 4 * density : 0);
		if (right <= left || bottom <= top)
			return;

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(density);
		if (axisLeft.isEnabled()) {
			paint.setTextAlign(Paint.Align.RIGHT);
			for (int k = 0; k < yTicks.size(); k++) {
				float y = py(yTicks.get(k));
				if (axisLeft.isDrawGridLinesEnabled()) {
					paint.setColor(Color.LTGRAY);
					canvas.drawLine(left, y, right, y, paint);
				}
				paint.setColor(Color.DKGRAY);
				canvas.drawText(yLabels.get(k), left - 4 * density, y + paint.getTextSize() / 3, paint);
			}
		}
		if (xAxis.isEnabled()) {
			ValueFormatter xFormatter = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter() : new DefaultValueFormatter(0);
			int count = data.getMaxEntryCount();
			String[] xLabels = new String[count];
			float xLabelWidth = 0;
			paint.setTextSize(xTextSize);
			for (int i = 0; i < count; i++) {
				// Gets the entry index here; the library passes each label's position on the x
				// axis instead.
				xLabels[i] = xFormatter.getAxisLabel(i, xAxis);
				xLabelWidth = Math.max(xLabelWidth, paint.measureText(xLabels[i]));
			}
			int step = Math.max(1, (int) Math.ceil((xLabelWidth + 6 * density) / Math.max(1f, px(labelX(1)) - px(labelX(0)))));
			float baseline = xOnTop ? top - 4 * density : bottom + 2 * density + xTextSize;
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < count; i += step) {
				float x = px(labelX(i));
				if (x < left - 1 || x > right + 1)
					continue;
				if (xAxis.isDrawGridLinesEnabled()) {
					paint.setColor(Color.LTGRAY);
					canvas.drawLine(x, top, x, bottom, paint);
				}
				paint.setColor(Color.DKGRAY);
				canvas.drawText(xLabels[i], x, baseline, paint);
			}
			paint.setColor(Color.GRAY);
			canvas.drawLine(left, xOnTop ? top : bottom, right, xOnTop ? top : bottom, paint);
		}

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		drawData(canvas);
		canvas.restore();
	}
}
