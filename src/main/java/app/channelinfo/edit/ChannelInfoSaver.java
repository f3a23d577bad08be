package app.channelinfo.edit;

import f.a.o.e_2;

import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.ui.channelinfo.editor.ChannelInfoEditPresenter;

public final class ChannelInfoSaver implements e_2 {
    public final ChannelInfoEditPresenter presenter;

    public ChannelInfoSaver(ChannelInfoEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object a(Object o) {
        // Input must be a ChannelInfo; any other type throws ClassCastException.
        ChannelInfo channelInfo = (ChannelInfo) o;
        presenter.initFieldDefaults(channelInfo);
        // Returns the same instance it received after the presenter handles it.
        return channelInfo;
    }
};
