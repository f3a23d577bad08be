/*
 * Gives Moxy a new ChartViewState for ChannelChartsPresenter, through which its commands reach the
 * ChartView.
 */
package lav.watermeter.ui.channelinfo.viewer;

import chart.view.ChartViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ChannelChartsPresenter$$ViewStateProvider extends ViewStateProvider
{
    @Override
    public MvpViewState<? extends MvpView> getViewState()
    {
        return new ChartViewState();
    }
}
