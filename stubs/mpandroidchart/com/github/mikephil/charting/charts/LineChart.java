/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** A polyline through each set's entries in the set's colour, with optional circles at the points. */
public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context) {
		super(context);
	}

	@Override
	protected void drawData(Canvas canvas) {
		for (ILineDataSet set : data.getDataSets()) {
			List<Entry> entries = set.getEntries();
			Path path = new Path();
			for (int i = 0; i < entries.size(); i++) {
				if (i == 0)
					path.moveTo(px(entries.get(i).getX()), py(entries.get(i).getY()));
				else
					path.lineTo(px(entries.get(i).getX()), py(entries.get(i).getY()));
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(set.getLineWidth() * density);
			paint.setColor(set.getColor());
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(9 * density);
			for (Entry e : entries) {
				float x = px(e.getX()), y = py(e.getY());
				if (set.isDrawCirclesEnabled()) {
					paint.setColor(set.getCircleColor());
					canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
					if (set.isDrawCircleHoleEnabled()) {
						paint.setColor(Color.WHITE);
						canvas.drawCircle(x, y, set.getCircleRadius() * density / 2, paint);
					}
				}
				// Values stop above 60 entries per set here, while the library compares all
				// entries with the chart's max visible count, 100 by default.
				if (set.isDrawValuesEnabled() && entries.size() <= 60) {
					paint.setColor(Color.DKGRAY);
					canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), x, y - 4 * density, paint);
				}
			}
		}
	}
}
