/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Values with a fixed number of decimals. */
public class DefaultValueFormatter extends ValueFormatter {
	private final int digits;

	public DefaultValueFormatter(int digits) {
		this.digits = digits;
	}

	@Override
	public String getFormattedValue(float value) {
		return String.format(Locale.getDefault(), "%." + digits + "f", value);
	}
}
