/*
 * Handles the broadcast that asks to share a widget's image. The action must match and a widget_id
 * extra must be present, and then the share runs on the WidgetUpdater's executor instead of the
 * receiver's thread.
 */
package lav.watermeter.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.widget.WidgetUpdater;

public final class ShareWidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ShareWidgetReceiver", "onReceive");
        if (intent == null) return;
        String action = intent.getAction();
        // -1 marks a missing extra, so such intents are ignored below.
        int widget_id = intent.getIntExtra("widget_id", -1);
        if (action.equals("lav.monitoringreadings.services.ACTION_SHARE_WIDGET_IMAGE") && widget_id != -1) {
            final WidgetUpdater widgetUpdater = WidgetUpdater.getInstance(context.getApplicationContext());
            widgetUpdater.executor.execute(() -> widgetUpdater.shareWidget(widget_id));
        }
    }
}
