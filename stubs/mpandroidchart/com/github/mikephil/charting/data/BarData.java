/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bar width is in x units. After groupBars the bars of entry index i of all sets stand side by side in group i. */
public class BarData extends ChartData<IBarDataSet> {
	private float barWidth = 0.85f;
	private float groupFromX;
	private float groupWidth;

	public BarData(List<IBarDataSet> dataSets) {
		super(dataSets);
	}

	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth;
	}

	public float getBarWidth() {
		return barWidth;
	}

	/**
	 * Group i spans fromX + i * w .. fromX + (i + 1) * w with w = sets * (barWidth + barSpace) + groupSpace; each
	 * entry's x becomes the centre of its bar.
	 */
	public void groupBars(float fromX, float groupSpace, float barSpace) {
		// This stub never checks the set count, while the library throws unless there are at least
		// two sets.
		List<IBarDataSet> sets = getDataSets();
		groupFromX = fromX;
		groupWidth = sets.size() * (barWidth + barSpace) + groupSpace;
		for (int s = 0; s < sets.size(); s++) {
			List<BarEntry> entries = sets.get(s).getEntries();
			for (int i = 0; i < entries.size(); i++)
				entries.get(i).setX(fromX + i * groupWidth + groupSpace / 2 + s * (barWidth + barSpace) + barSpace / 2 + barWidth / 2);
		}
	}

	/** 0 until groupBars was called. */
	public float getGroupWidth() {
		return groupWidth;
	}

	public float getGroupFromX() {
		return groupFromX;
	}
}
