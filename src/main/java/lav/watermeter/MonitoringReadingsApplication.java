package lav.watermeter;

import b.q.f_2;

import d.b.a.a.h_2;
import d.c.a.b.c.r.k_2;

import app.prefs.LoadDatePrefs;
import app.jobs.JobCreator;
import app.widget.UpdateDataManager;

public class MonitoringReadingsApplication extends f_2 {
    @Override
    public void onCreate() {
        // The framework base runs first. Later init calls assume the application context is ready.
        super.onCreate();
        k_2.e(getApplicationContext());
        LoadDatePrefs.init(this);
        h_2.e(this).a(new JobCreator());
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
