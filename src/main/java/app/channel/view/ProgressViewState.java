/*
 * Moxy view state for ProgressView. Both commands are built with the tag "progress" and
 * AddToEndSingleTagStrategy, so recording one removes any stored command with that tag before
 * appending itself. After showProgress then hideProgress, the queue holds only the hide command,
 * and a view attaching later is replayed into the hidden state.
 */
package app.channel.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public class ProgressViewState extends MvpViewState<app.channel.view.ProgressView> implements app.channel.view.ProgressView {

  @Override
  public void showProgress() {
    ShowProgressCommand command =
        new ShowProgressCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.channel.view.ProgressView view : views) {
      view.showProgress();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void hideProgress() {
    HideProgressCommand command =
        new HideProgressCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.channel.view.ProgressView view : views) {
      view.hideProgress();
    }

    viewCommands.afterApply(command);
  }

  public class ShowProgressCommand extends ViewCommand<app.channel.view.ProgressView> {

    public ShowProgressCommand() {
      // The first argument is the tag the strategy matches on, not a method name; it must equal
      // HideProgressCommand's tag for the two commands to replace each other.
      super("progress", AddToEndSingleTagStrategy.class);
    }

    @Override
    public void apply(app.channel.view.ProgressView mvpView) {
      mvpView.showProgress();
    }
  }

  public class HideProgressCommand extends ViewCommand<app.channel.view.ProgressView> {

    public HideProgressCommand() {
      super("progress", AddToEndSingleTagStrategy.class);
    }

    @Override
    public void apply(app.channel.view.ProgressView mvpView) {
      mvpView.hideProgress();
    }
  }
}
