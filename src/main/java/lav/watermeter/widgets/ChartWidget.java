/*
 * Empty widget provider; its class name selects chart type 0 fields and shows the type group row.
 */
package lav.watermeter.widgets;

import app.widget.WidgetProvider;

public class ChartWidget extends WidgetProvider {
}
