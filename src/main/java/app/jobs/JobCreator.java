package app.jobs;

import d.b.a.a.b_2;
import d.b.a.a.e_2;

public class JobCreator implements e_2 {

    @Override
    public b_2 a(String tag)
    {
        // Tags are TAG plus a widget id, so a prefix match is needed. Unknown tags return null.
        if (tag.startsWith(UpdateWidgetJob.TAG)) {
            return new UpdateWidgetJob();
        } else {
            return null;
        }
    }

}
