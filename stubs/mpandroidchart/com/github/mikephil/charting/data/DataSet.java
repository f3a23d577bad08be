/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no reachable registry serves.
 * Only the members this app calls; written from the app's calls, not from the library.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** A labelled list of entries drawn in one colour. */
public abstract class DataSet<E extends Entry> {
	private final List<E> entries;
	private final String label;
	private int color = Color.rgb(140, 234, 255);
	private ValueFormatter valueFormatter;
	private boolean drawValues = true;
	private boolean highlightEnabled = true;

	public DataSet(List<E> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<E> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setValueFormatter(ValueFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter != null ? valueFormatter : new DefaultValueFormatter(1);
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		// Only stored; these charts handle no taps, while in the library it decides whether
		// tapping a value highlights it.
		this.highlightEnabled = highlightEnabled;
	}
}
