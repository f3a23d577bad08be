package lav.watermeter.ui.channelinfo.viewer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import c.b.a;

import lav.watermeter.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ChannelChartsFragment_ViewBinding implements Unbinder
{
    public ChannelChartsFragment_ViewBinding(ChannelChartsFragment target, View source)
    {
        target.chartScroll = a.b(source, R.id.chartsScroll, "field 'chartScroll'", NestedScrollView.class);
        target.chartsContainer = a.b(source, R.id.chartsContainer, "field 'chartsContainer'", LinearLayout.class);
        target.pbLoadProgress = a.b(source, R.id.pbLoadProgress, "field 'pbLoadProgress'", MaterialProgressBar.class);
        target.pbLoading = a.b(source, R.id.pbLoading, "field 'pbLoading'", MaterialProgressBar.class);
        target.tvProgress = a.b(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    }
}
