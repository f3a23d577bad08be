/*
 * Gives Moxy a new WidgetSettingsViewState for the presenter; that state receives every command
 * the presenter sends through getViewState().
 */
package lav.watermeter.widgets.ui.settings;

import app.widget.settings.WidgetSettingsViewState;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

// Generated code from Moxy. Do not modify!
public class WidgetSettingsPresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new WidgetSettingsViewState();
  }
}
