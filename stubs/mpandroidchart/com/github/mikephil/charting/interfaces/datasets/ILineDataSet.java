/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
	float getLineWidth();

	boolean isDrawCirclesEnabled();

	float getCircleRadius();

	int getCircleColor();

	boolean isDrawCircleHoleEnabled();
}
