/*
 * Finds the fragment's five views by id in the inflated layout and assigns them to its fields;
 * ButterKnife.bind in onCreateView builds this binder.
 */
package lav.watermeter.ui.chartdetails;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import lav.watermeter.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ChartDetailsFragment_ViewBinding implements Unbinder {

    public ChartDetailsFragment_ViewBinding(ChartDetailsFragment target, View source) {
        // Each lookup throws if the id is missing or the view has another type; the quoted name
        // labels the field in that error.
        target.mStartDate = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'mStartDate'",
                TextView.class);
        target.mEndDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'mEndDate'",
                TextView.class);
        target.mCharts = Utils.findRequiredViewAsType(source, R.id.charts, "field 'mCharts'",
                ViewPager.class);
        target.mChartsTitle = Utils.findRequiredViewAsType(source, R.id.charts_title, "field 'mChartsTitle'",
                TabLayout.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'mProgress'",
                MaterialProgressBar.class);
    }

    /**
     * Nothing is released, so the fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
