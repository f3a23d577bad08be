package app.channelinfo.edit;

import android.view.View;

import lav.watermeter.ui.channelinfo.editor.ChannelInfoEditFragment;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Only stores the fragment and its view, both kept as given, unchecked.
 */
public class ChannelEditBinding implements AmbilWarnaDialog.OnAmbilWarnaListener {
    public final ChannelInfoEditFragment fragment;
    public final View view;

    public ChannelEditBinding(
            ChannelInfoEditFragment fragment,
            View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }

    /**
     * The swatch view is tagged with its field number. The colour reaches the channel only when
     * one is loaded.
     */
    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        view.setBackgroundColor(color);
        if (fragment.mPresenter.channelInfo != null)
            fragment.mPresenter.channelInfo.setColorField((Integer) view.getTag(), color);
    }
}
