/*
 * Empty widget provider; its class name selects chart type 2 fields and skips the type group
 * subtitle.
 */
package lav.watermeter.widgets;

import app.widget.WidgetProvider;

public class LineChartWidget extends WidgetProvider {
}
