/*
 * Tells Moxy how to create and inject the presenter of ChannelChartsFragment. It declares one
 * presenter field, mPresenter, builds the presenter from the fragment's channel-id argument, and
 * assigns it straight into the fragment's public field.
 */
package lav.watermeter.ui.channelinfo.viewer;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ChannelChartsFragment$$PresentersBinder extends PresenterBinder<ChannelChartsFragment>
{

    @Override
    public List<PresenterField<? super ChannelChartsFragment>> getPresenterFields()
    {
        List<PresenterField<? super ChannelChartsFragment>> presenters = new ArrayList<>(1);

        presenters.add(new ChannelChartsPresenterField());

        return presenters;
    }

    public class ChannelChartsPresenterField extends PresenterField<ChannelChartsFragment>
    {
        public ChannelChartsPresenterField()
        {
            super("mPresenter", null, ChannelChartsPresenter.class);
        }

        @Override
        public void bind(ChannelChartsFragment target, MvpPresenter presenter)
        {
            target.mPresenter = (ChannelChartsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChannelChartsFragment target)
        {
            Bundle arguments = target.getArguments();
            // Stays -1 when the fragment has no arguments or no "arg_channel_id" key, so the
            // presenter is still built, with channel id -1.
            int channelId = -1;
            if (arguments != null)
                channelId = arguments.getInt("arg_channel_id", -1);
            // The application context is passed rather than the activity, so the presenter keeps
            // no reference to the activity itself.
            return new ChannelChartsPresenter(channelId, target.getActivity().getApplicationContext());
        }
    }
}
