/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Settings shared by both axes. Text size is in dp; spaceMax is extra room after the last value, in x units. */
public abstract class AxisBase {
	private boolean enabled = true;
	private float textSize = 10f;
	private Float axisMinimum;
	/**
	 * Only stored here, while the library then keeps axis steps at least the granularity apart.
	 */
	private boolean granularityEnabled;
	private boolean drawGridLines = true;
	private boolean centerAxisLabels;
	private float spaceMax;
	private ValueFormatter valueFormatter;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setAxisMinimum(float min) {
		axisMinimum = min;
	}

	/** null while the minimum follows the data. */
	public Float getAxisMinimum() {
		return axisMinimum;
	}

	public void setGranularityEnabled(boolean enabled) {
		granularityEnabled = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setCenterAxisLabels(boolean enabled) {
		centerAxisLabels = enabled;
	}

	public boolean isCenterAxisLabelsEnabled() {
		return centerAxisLabels;
	}

	public void setSpaceMax(float spaceMax) {
		this.spaceMax = spaceMax;
	}

	public float getSpaceMax() {
		return spaceMax;
	}

	public void setValueFormatter(ValueFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	/** null when none was set. */
	public ValueFormatter getValueFormatter() {
		// The library's getter builds a default formatter instead of returning null.
		return valueFormatter;
	}
}
