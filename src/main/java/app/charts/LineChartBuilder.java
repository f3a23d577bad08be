/*
 * Builds a line chart from the inherited values, colors and labels, where each series becomes a
 * line in its own color with small solid dots and no value text, plotted at x equal to the entry
 * index. While the data sets are built, the smallest value across all series is tracked, and it
 * sets the left axis minimum; the legend, right axis and description are switched off.
 */
package app.charts;

import android.content.Context;
import android.os.Looper;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder class for line charts creation
 */

public class LineChartBuilder extends ChartDataHolder {

    public LineChart createChart(Context context) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        float min = Float.MAX_VALUE;
        for (int i = 0; i < values.size(); i++) {
            List<Float> dataSet = values.get(i);
            // Collections.min throws NoSuchElementException on an empty series, so each list in
            // values needs at least one entry.
            float localMin = Collections.min(dataSet);
            if (localMin < min) {
                min = localMin;
            }
            ArrayList<Entry> entries = new ArrayList<>();
            for (int j = 0; j < values.get(i).size(); j++)
                entries.add(new Entry(j, dataSet.get(j)));
            LineDataSet chartData = new LineDataSet(entries, "");
            chartData.setColor(colors.get(i));
            chartData.setDrawCircles(true);
            chartData.setCircleRadius(1.5f);
            chartData.setDrawCircleHole(false);
            // Reads back the color just set, so the dots match the line.
            chartData.setCircleColor(chartData.getColor());
            chartData.setLineWidth(2f);
            chartData.setDrawValues(false);
            chartData.setValueFormatter(new DefaultValueFormatter(0));
            chartData.setHighlightEnabled(false); // to hide highlight lines on mark events
            dataSets.add(chartData);
        }
        // The axis floor is 70% of the overall minimum, later truncated to an integer, so a
        // minimum of 50 gives 35, and 12.5 gives 8.75, which becomes 8.
        float minYValue = min * .7f;
        // A Looper is prepared only when the current thread has none, because Looper.prepare
        // throws on a second call.
        if (Looper.myLooper() == null)
            Looper.prepare();
        LineChart chart = new LineChart(context);
        // Legend settings
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        // Axis settings
        chart.getAxisRight().setEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setAxisMinimum((int) minYValue);
        // Description settings
        Description description = chart.getDescription();
        description.setEnabled(false);
        // General settings
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // No range check is made here, so every x position the axis labels must index into
                // labels, which needs at least one label per point.
                return labels.get((int) (value));
            }
        });
        // Adding values to a chart
        LineData chartData = new LineData(dataSets);
        chart.setData(chartData);
        return chart;
    }
}
