/*
 * Tells the Moxy delegate which presenter the fragment holds and how to build it. Its one field
 * entry creates a ChartDetailsPresenter from the fragment's arguments and writes it into
 * mPresenter.
 */
package lav.watermeter.ui.chartdetails;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ChartDetailsFragment$$PresentersBinder extends PresenterBinder<ChartDetailsFragment> {

    @Override 
    public List<PresenterField<? super ChartDetailsFragment>> getPresenterFields() {
        List<PresenterField<? super ChartDetailsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new ChartDetailsPresenterField());
        return presenters;
    }

    public class ChartDetailsPresenterField extends PresenterField {

        public ChartDetailsPresenterField() {
            // The tag matches the field name mPresenter, and no presenter id is given.
            super("mPresenter", null, ChartDetailsPresenter.class);
        }

        @Override
        public void bind(Object target, MvpPresenter presenter) {
            ((ChartDetailsFragment)target).mPresenter = (ChartDetailsPresenter)presenter;
        }

        @Override 
        public MvpPresenter providePresenter(Object delegated) {
            ChartDetailsFragment target = (ChartDetailsFragment)delegated;
            // Without arguments the presenter gets channel -1 and an empty index array;
            // getIntArray also yields null when the key is missing.
            int[] fieldIndexes = new int[0];
            int channelId = -1;
            Bundle bundle = target.getArguments();
            if (bundle != null) {
                fieldIndexes = bundle.getIntArray("arg_field_indexes");
                channelId = bundle.getInt("arg_channel_id", -1);
            }
            return new ChartDetailsPresenter(target.getActivity(), channelId, fieldIndexes);
        }
    }
}
