/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

/** A plain View holding the chart's data and settings. */
public abstract class Chart<T extends ChartData<?>> extends View {
	private final Legend legend = new Legend();
	private final Description description = new Description();
	private final XAxis xAxis = new XAxis();
	protected T data;

	public Chart(Context context) {
		super(context);
	}

	public void setData(T data) {
		this.data = data;
		invalidate();
	}

	public T getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	public Description getDescription() {
		return description;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	/** The view drawn at its current size on white, or null while it has no size. */
	public Bitmap getChartBitmap() {
		// With no size this stub returns null, while the library calls Bitmap.createBitmap anyway,
		// which throws for a zero width or height.
		if (getWidth() <= 0 || getHeight() <= 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		draw(canvas);
		return bitmap;
	}
}
