package app.jobs;

import android.text.TextUtils;

import b.b.k.o;

import d.b.a.a.b_2;
import d.b.a.a.l_2;

import app.widget.WidgetUpdater;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParserException;

public class UpdateWidgetJob extends b_2 {

    public static final String TAG = "UpdateWidgetJob";
    static final String PARAM_WIDGET_ID = "param_widget_id";

    /**
     * Schedules one exact run after periodInMinutes. The tag embeds widgetId, so each widget has
     * its own job.
     */
    public static void schedule(int widgetId, long periodInMinutes) {
        // Widget 42 gives the tag "UpdateWidgetJob42", which JobCreator matches by prefix.
        String tag = TAG + widgetId;

        // create parameters
        d.b.a.a.s.f.b_2 extras = new d.b.a.a.s.f.b_2();
        // f() reads this back and fails the run if it is not an Integer.
        extras.a.put(PARAM_WIDGET_ID, widgetId);

        l_2.c_2 builder = new l_2.c_2(tag);
        builder.p = new d.b.a.a.s.f.b_2(extras);

        // exact run: start and end of the execution period are the same, clamped to the largest supported delay
        long exactInMs = TimeUnit.MINUTES.toMillis(periodInMinutes);
        builder.n = true;
        // A longer period is logged in days before it is cut to this limit.
        if (exactInMs > 6148914691236517204L) {
            d.b.a.a.s.c_2 cat = l_2.k;
            Object[] days = {TimeUnit.MILLISECONDS.toDays(exactInMs), TimeUnit.MILLISECONDS.toDays(6148914691236517204L)};
            cat.c(4, cat.a, String.format("exactInMs clamped from %d days to %d days", days), null);
            exactInMs = 6148914691236517204L;
        }
        builder.b(exactInMs, exactInMs);
        builder.r = true;

        l_2 request = builder.a();
        request.h();
    }

    public UpdateWidgetJob() {
        super();
    }

    /**
     * Reads the widget id from the request extras and asks WidgetUpdater to update that widget. A
     * missing or non-Integer id returns FAILURE.
     */
    @Override
    public c_2 f(b_3 params) {
        // extras are read lazily, parsed from their XML form when needed
        if (params.b == null) {
            l_2 request = params.a;
            l_2.c_2 requestBuilder = request.a_5;
            // XML is parsed only when no extras object is cached yet and an XML form exists. The
            // result is cached on the builder.
            if (requestBuilder.p == null && !TextUtils.isEmpty(requestBuilder.q)) {
                d.b.a.a.s.f.b_2 extras;
                ByteArrayInputStream stream = null;
                try {
                    stream = new ByteArrayInputStream(requestBuilder.q.getBytes("UTF-8"));
                    extras = new d.b.a.a.s.f.b_2(o.j_2.i1(stream));
                } catch (XmlPullParserException | IOException e) {
                    d.b.a.a.s.f.b_2.b.b(e);
                    extras = new d.b.a.a.s.f.b_2();
                } catch (VerifyError e) {
                    d.b.a.a.s.f.b_2.b.b(e);
                    extras = new d.b.a.a.s.f.b_2();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                requestBuilder.p = extras;
            }
            params.b = request.a_5.p;
            // Keeps extras non-null so the lookup below never dereferences null.
            if (params.b == null) {
                params.b = new d.b.a.a.s.f.b_2();
            }
        }

        Object value = params.b.a.get(PARAM_WIDGET_ID);
        // -1 stands for an absent or non-Integer value.
        int widgetId = value instanceof Integer ? (Integer) value : -1;

        if (widgetId == -1)
            return c_2.FAILURE;

        WidgetUpdater.getInstance(b().getApplicationContext()).scheduleWidgetUpdate(widgetId);

        return c_2.SUCCESS;
    }

}
