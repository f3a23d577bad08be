/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** The data sets of one chart and the bounds of their entries. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
	private final List<T> dataSets;

	public ChartData(List<T> dataSets) {
		this.dataSets = dataSets;
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	/** The largest entry count of the data sets. */
	public int getMaxEntryCount() {
		int count = 0;
		for (T set : dataSets)
			count = Math.max(count, set.getEntries().size());
		return count;
	}

	/** {xMin, xMax, yMin, yMax} over all entries, or null when there is none. */
	public float[] getBounds() {
		// Worked out anew on each call, while the library caches its minimum and maximum until
		// notifyDataChanged.
		float[] b = null;
		for (T set : dataSets)
			for (Entry e : set.getEntries()) {
				if (b == null)
					b = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
				b[0] = Math.min(b[0], e.getX());
				b[1] = Math.max(b[1], e.getX());
				b[2] = Math.min(b[2], e.getY());
				b[3] = Math.max(b[3], e.getY());
			}
		return b;
	}
}
