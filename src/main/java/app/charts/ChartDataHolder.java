package app.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class holds data values, colors and labels for charts to display.
 */

public abstract class ChartDataHolder {
    /**
     * Each inner list is one series; its color is the entry of colors at the same index.
     */
    public final List<List<Float>> values = new ArrayList<>();
    public final List<Integer> colors = new ArrayList<>();
    public final List<String> labels = new ArrayList<>();
}
