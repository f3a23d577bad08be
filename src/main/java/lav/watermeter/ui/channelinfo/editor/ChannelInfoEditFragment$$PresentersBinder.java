/*
 * Tells Moxy how to fill the fragment's mPresenter field. It lists one binding, which builds a
 * ChannelInfoEditPresenter from the fragment's channel_id argument and its default field colors,
 * and later assigns that instance back to the fragment.
 */
package lav.watermeter.ui.channelinfo.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import lav.watermeter.R;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ChannelInfoEditFragment$$PresentersBinder extends PresenterBinder<ChannelInfoEditFragment> {
    @Override
    public List<PresenterField<? super ChannelInfoEditFragment>> getPresenterFields() {
        List<PresenterField<? super ChannelInfoEditFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterFieldBinding());
        return presenters;
    }

    public class PresenterFieldBinding extends PresenterField<ChannelInfoEditFragment> {
        public PresenterFieldBinding() {
            super("mPresenter", null, ChannelInfoEditPresenter.class);
        }

        @Override
        public void bind(ChannelInfoEditFragment target, MvpPresenter presenter) {
            // The cast holds because the presenter comes from providePresenter below.
            target.mPresenter = (ChannelInfoEditPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChannelInfoEditFragment target) {
            Fragment fragment = target;
            int channelId = -1;
            Bundle bundle = fragment.getArguments();
            // Missing arguments and a missing channel_id key both give -1, which the presenter
            // treats as a new, blank channel.
            if (bundle != null) channelId = bundle.getInt("channel_id", -1);
            return new ChannelInfoEditPresenter(channelId, fragment.getResources().getIntArray(R.array.fields_default_color));
        }
    }
}
