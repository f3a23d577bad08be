package app.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import app.widget.WidgetUpdater;

import java.util.concurrent.TimeUnit;

public class UpdateWidgetJob extends Job {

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
        PersistableBundleCompat extras = new PersistableBundleCompat();
        // onRunJob() reads this back and fails the run if it is not an Integer.
        extras.putInt(PARAM_WIDGET_ID, widgetId);

        JobRequest.Builder builder = new JobRequest.Builder(tag);
        builder.setExtras(extras);

        // exact run: start and end of the execution period are the same, clamped to the largest supported delay
        long exactInMs = TimeUnit.MINUTES.toMillis(periodInMinutes);
        builder.setExact(exactInMs);
        builder.setUpdateCurrent(true);

        JobRequest request = builder.build();
        request.schedule();
    }

    public UpdateWidgetJob() {
        super();
    }

    /**
     * Reads the widget id from the request extras and asks WidgetUpdater to update that widget. A
     * missing or non-Integer id returns FAILURE.
     */
    @Override
    public Result onRunJob(Params params) {
        // -1 stands for an absent or non-Integer value.
        int widgetId = params.getExtras().getInt(PARAM_WIDGET_ID, -1);

        if (widgetId == -1)
            return Result.FAILURE;

        WidgetUpdater.getInstance(getContext().getApplicationContext()).scheduleWidgetUpdate(widgetId);

        return Result.SUCCESS;
    }

}
