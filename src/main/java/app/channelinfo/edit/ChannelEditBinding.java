package app.channelinfo.edit;

import android.view.View;

import lav.watermeter.ui.channelinfo.editor.ChannelInfoEditFragment;

import n.a.g_2;

/**
 * Only stores the fragment and its view, both kept as given, unchecked.
 */
public class ChannelEditBinding implements g_2.a {
    public final ChannelInfoEditFragment fragment;
    public final View view;

    public ChannelEditBinding(
            ChannelInfoEditFragment fragment,
            View view) {
        this.fragment = fragment;
        this.view = view;
    }
}
