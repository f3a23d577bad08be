/*
 * Gives the presenter a new DateRangeViewState, the object getViewState returns and through which
 * commands reach the fragment.
 */
package lav.watermeter.ui.chartdetails;

import date.view.DateRangeViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ChartDetailsPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DateRangeViewState();
    }
}
