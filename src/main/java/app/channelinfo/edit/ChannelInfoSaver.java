/*
 * RxJava mapper that lets the presenter's initFieldDefaults act on each ChannelInfo and then
 * returns that same object. A stream can use it to prepare items without changing the element
 * type.
 */
package app.channelinfo.edit;

import io.reactivex.functions.Function;

import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.ui.channelinfo.editor.ChannelInfoEditPresenter;

public final class ChannelInfoSaver implements Function {
    public final ChannelInfoEditPresenter presenter;

    public ChannelInfoSaver(ChannelInfoEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object o) {
        ChannelInfo channelInfo = (ChannelInfo) o;
        presenter.initFieldDefaults(channelInfo);
        return channelInfo;
    }
};
