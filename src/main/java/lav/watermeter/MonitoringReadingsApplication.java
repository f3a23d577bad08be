/*
 * Sets up the whole process. On creation it installs the database helper, the date preferences,
 * the background job creator and the update manager, in that order. On termination it releases the
 * helper and unregisters the update manager.
 */
package lav.watermeter;

import androidx.multidex.MultiDexApplication;

import com.evernote.android.job.JobManager;
import lav.watermeter.database.HelperFactory;

import app.prefs.LoadDatePrefs;
import app.jobs.JobCreator;
import app.widget.UpdateDataManager;

public class MonitoringReadingsApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        HelperFactory.setHelper(getApplicationContext());
        LoadDatePrefs.init(this);
        JobManager.create(this).addJobCreator(new JobCreator());
        UpdateDataManager.init(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so real devices never reach this
        // cleanup.
        HelperFactory.releaseHelper();
        UpdateDataManager.getInstance().unregister();
        super.onTerminate();
    }
}
