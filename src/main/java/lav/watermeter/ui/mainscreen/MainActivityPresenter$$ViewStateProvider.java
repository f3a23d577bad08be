/*
 * Supplies the view state that MainActivityPresenter's commands pass through: each call to
 * getViewState builds a new ProgressViewState, which forwards the ProgressView show and hide
 * commands to attached views.
 */
package lav.watermeter.ui.mainscreen;

import app.channel.view.ProgressViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MainActivityPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        ProgressViewState viewState = new ProgressViewState();
        return viewState;
    }
}
