/*
 * Turns the inherited series in values into a bar chart, where each inner list becomes one data
 * set with its entry index as x and colors needs an entry for every series index. The chart view
 * is configured only after all data sets are built, and when there are several series the bars are
 * grouped so that each label index holds one group.
 */
package app.charts;

import android.content.Context;
import android.os.Looper;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builder class for bar charts creation
 */

public class BarChartBuilder extends ChartDataHolder {

    public BarChart createChart(Context context) {
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            for (int j = 0; j < values.get(i).size(); j++)
                entries.add(new BarEntry(j, values.get(i).get(j)));
            BarDataSet barDataSet = new BarDataSet(entries, "" + i);
            barDataSet.setColor(colors.get(i));
            barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Values above 9 in magnitude, or exactly zero, show no decimals and the rest
                    // show one, so 12.34 gives "12" and 3.46 gives "3.5", using the default
                    // locale's decimal separator.
                    String pattern = (Math.abs(value) > 9f || value == 0f) ? "%.0f" : "%.1f";
                    return String.format(Locale.getDefault(), pattern, value);
                }
            });
            dataSets.add(barDataSet);
        }
        // Looper.prepare throws if the thread already has a Looper, so one is only created for a
        // thread that lacks it.
        if (Looper.myLooper() == null)
            Looper.prepare();
        BarChart chart = new BarChart(context);
        // Legend settings
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        // Axis settings
        chart.getAxisRight().setEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setAxisMinimum(0f);
        // Description settings
        Description description = chart.getDescription();
        description.setEnabled(false);
        // General settings
        chart.setHighlightFullBarEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawGridLines(false);
        // With several series the labels are centered under each group, and the axis starts at 0
        // with one extra unit at the end so the last group fits.
        xAxis.setCenterAxisLabels(values.size() > 1);
        xAxis.setTextSize(9f);
        if (values.size() > 1) {
            xAxis.setAxisMinimum(0);
            xAxis.setSpaceMax(1f);
        }
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Indices are truncated, so 2.7 reads labels[2], and positions before 0 or past
                // the last label get an empty string.
                return labels != null && !(value < 0) && !(value >= labels.size()) ?
                        labels.get((int) value) : "";
            }
        });
        // Adding values to a chart
        BarData barData = new BarData(dataSets);
        chart.setData(barData);
        // Grouping bars
        if (dataSets.size() > 1) {
            // These widths make each group exactly one x unit wide: for 3 series the bar width is
            // 0.9/3 − 0.04 = 0.26, and 3 × (0.26 + 0.04) + 0.1 group space = 1.0.
            float barWidth = 0.9f / values.size() - 0.04f;
            chart.getBarData().setBarWidth(barWidth);
            chart.groupBars(0f, 0.1f, 0.04f);
        }
        return chart;
    }
}
