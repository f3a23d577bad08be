/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bars from 0 (or the axis minimum) to each value, in the set's colour; side by side after groupBars. */
public class BarChart extends BarLineChartBase<BarData> {
	/**
	 * Only kept here and never read, while the library uses it to highlight a whole stacked bar
	 * when one part is tapped.
	 */
	private boolean highlightFullBarEnabled;

	public BarChart(Context context) {
		super(context);
	}

	public void setHighlightFullBarEnabled(boolean enabled) {
		highlightFullBarEnabled = enabled;
	}

	public BarData getBarData() {
		return data;
	}

	public void groupBars(float fromX, float groupSpace, float barSpace) {
		data.groupBars(fromX, groupSpace, barSpace);
		invalidate();
	}

	@Override
	protected float[] xRange(float[] bounds) {
		// Grouped: up to the start of the last group, so the x axis' spaceMax makes the room for it.
		if (data.getGroupWidth() > 0)
			return new float[]{data.getGroupFromX(), data.getGroupFromX() + (data.getMaxEntryCount() - 1) * data.getGroupWidth()};
		return new float[]{bounds[0] - 0.5f, bounds[1] + 0.5f};
	}

	@Override
	protected float labelX(int i) {
		if (data.getGroupWidth() > 0)
			return data.getGroupFromX() + (i + 0.5f) * data.getGroupWidth();
		return i;
	}

	@Override
	protected void drawData(Canvas canvas) {
		float base = Math.max(yMin, Math.min(0f, yMax));
		float half = data.getBarWidth() / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(9 * density);
		for (IBarDataSet set : data.getDataSets()) {
			for (BarEntry e : set.getEntries()) {
				float y0 = py(base), y1 = py(e.getY());
				paint.setColor(set.getColor());
				canvas.drawRect(px(e.getX() - half), Math.min(y0, y1), px(e.getX() + half), Math.max(y0, y1), paint);
				// Values above the bars, while there are few enough bars for them to fit.
				if (set.isDrawValuesEnabled() && set.getEntries().size() <= 60) {
					paint.setColor(Color.DKGRAY);
					canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), px(e.getX()), Math.min(y0, y1) - 2 * density, paint);
				}
			}
		}
	}
}
