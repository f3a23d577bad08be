/*
 * Looks up each @BindView field of ChannelChartsFragment by id in the inflated view, checks its
 * type and assigns it. This happens when the fragment calls ButterKnife.bind in onCreateView.
 */
package lav.watermeter.ui.channelinfo.viewer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import lav.watermeter.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ChannelChartsFragment_ViewBinding implements Unbinder
{
    public ChannelChartsFragment_ViewBinding(ChannelChartsFragment target, View source)
    {
        // findRequiredViewAsType throws if the id is absent from the layout or the view has
        // another class, so a layout change fails at bind time rather than later.
        target.chartScroll = Utils.findRequiredViewAsType(source, R.id.chartsScroll, "field 'chartScroll'", NestedScrollView.class);
        target.chartsContainer = Utils.findRequiredViewAsType(source, R.id.chartsContainer, "field 'chartsContainer'", LinearLayout.class);
        target.pbLoadProgress = Utils.findRequiredViewAsType(source, R.id.pbLoadProgress, "field 'pbLoadProgress'", MaterialProgressBar.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", MaterialProgressBar.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
