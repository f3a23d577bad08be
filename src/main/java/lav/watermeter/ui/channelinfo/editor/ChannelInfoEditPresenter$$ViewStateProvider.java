/*
 * Supplies a new ChannelEditViewState as the object the presenter reaches through getViewState().
 */
package lav.watermeter.ui.channelinfo.editor;

import app.channelinfo.edit.ChannelEditViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ChannelInfoEditPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ChannelEditViewState();
    }
}
