/*
 * A tag starting with UpdateWidgetJob.TAG, which scheduling suffixes with a widget id, yields a
 * new UpdateWidgetJob; any other tag yields null.
 */
package app.jobs;

import com.evernote.android.job.Job;

public class JobCreator implements com.evernote.android.job.JobCreator {

    @Override
    public Job create(String tag)
    {
        if (tag.startsWith(UpdateWidgetJob.TAG)) {
            return new UpdateWidgetJob();
        } else {
            return null;
        }
    }

}
