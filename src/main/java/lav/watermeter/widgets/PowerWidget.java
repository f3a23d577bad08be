/*
 * Empty widget provider; its class name selects counter fields whose skin is 2.
 */
package lav.watermeter.widgets;

import app.widget.WidgetProvider;

public class PowerWidget extends WidgetProvider {
}
