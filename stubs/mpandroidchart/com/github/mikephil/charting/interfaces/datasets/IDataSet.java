/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** What a chart reads from any data set. */
public interface IDataSet<E extends Entry> {
	List<E> getEntries();

	int getColor();

	ValueFormatter getValueFormatter();

	boolean isDrawValuesEnabled();
}
