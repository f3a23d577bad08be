/*
 * Supplies the view state that DrawerPresenter's commands pass through: each call to getViewState
 * builds a new ChannelListViewState, which Moxy uses to forward ChannelListView commands to
 * attached views and keep them for views that attach later.
 */
package lav.watermeter.ui.mainscreen;

import app.channel.view.ChannelListViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class DrawerPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        ChannelListViewState viewState = new ChannelListViewState();
        return viewState;
    }
}
