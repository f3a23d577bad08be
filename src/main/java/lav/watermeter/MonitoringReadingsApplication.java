package lav.watermeter;

import androidx.multidex.MultiDexApplication;

import com.evernote.android.job.JobManager;
import d.c.a.b.c.r.k_2;

import app.prefs.LoadDatePrefs;
import app.jobs.JobCreator;
import app.widget.UpdateDataManager;

public class MonitoringReadingsApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        // The framework base runs first. Later init calls assume the application context is ready.
        super.onCreate();
        k_2.e(getApplicationContext());
        LoadDatePrefs.init(this);
        JobManager.create(this).addJobCreator(new JobCreator());
        UpdateDataManager.init(this);
    }

    @Override
    public void onTerminate() {
        // Teardown mirrors onCreate. UpdateDataManager is unregistered through the instance that
        // init set up there.
        k_2.d();
        UpdateDataManager.getInstance().unregister();
        super.onTerminate();
    }
}
