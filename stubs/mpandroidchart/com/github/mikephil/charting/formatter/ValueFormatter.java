/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns chart values into text; override the method the chart part uses. */
public abstract class ValueFormatter {

	/** Text for a value drawn on a bar or point. */
	public String getFormattedValue(float value) {
		return String.valueOf(value);
	}

	/** Text for an axis label; by default the same as getFormattedValue. */
	public String getAxisLabel(float value, AxisBase axis) {
		return getFormattedValue(value);
	}
}
