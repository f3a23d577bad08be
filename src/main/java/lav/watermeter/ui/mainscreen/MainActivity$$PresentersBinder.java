/*
 * Tells Moxy which presenters MainActivity holds: getPresenterFields returns two field
 * descriptors, each naming a presenter class, building a new instance when asked and writing it
 * onto the activity in bind. Moxy calls providePresenter only when no stored presenter exists for
 * the field, and then bind.
 */
package lav.watermeter.ui.mainscreen;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class MainActivity$$PresentersBinder extends PresenterBinder<MainActivity> {
    @Override
    public List<PresenterField<? super MainActivity>> getPresenterFields() {
        ArrayList<PresenterField<? super MainActivity>> presenters = new ArrayList<>(2);
        presenters.add(new DrawerPresenterField());
        presenters.add(new MainActivityPresenterField());
        return presenters;
    }


    public class DrawerPresenterField extends PresenterField<MainActivity> {
        public DrawerPresenterField() {
            // Field name, null tag and presenter class are what Moxy uses to key and store this
            // presenter.
            super("mDrawerPresenter", null, DrawerPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            // The cast is needed because bind receives the untyped MvpPresenter.
            target.mDrawerPresenter = (lav.watermeter.ui.mainscreen.DrawerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity target) {
            // Each call gives a new DrawerPresenter, whose constructor at once starts the channel
            // load and registers with EventBus.
            return new DrawerPresenter();
        }
    }

    public class MainActivityPresenterField extends PresenterField<MainActivity> {
        public MainActivityPresenterField() {
            super("mActivityPresenter", null, MainActivityPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity target) {
            // Each call gives a new MainActivityPresenter, whose work begins at its first view
            // attach.
            return new MainActivityPresenter();
        }
    }
}
