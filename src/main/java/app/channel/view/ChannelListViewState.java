/*
 * Moxy view state for ChannelListView: each method wraps its call in a command, lets the command's
 * strategy record it, forwards the call to every attached view, and then lets the strategy finish.
 * SkipStrategy commands are never stored, so they reach only views attached at call time.
 * AddChannelItemCommand is appended to the stored queue and reapplied, in call order, to any view
 * that attaches later. The inner command classes hold the call's arguments so that a stored call
 * can be rebuilt through apply.
 */
package app.channel.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class ChannelListViewState extends MvpViewState<app.channel.view.ChannelListView>
    implements ChannelListView {

  /**
   * beforeApply runs even with no view attached, because that is where a storing strategy queues
   * the command; with SkipStrategy nothing is kept, so this call is lost while detached.
   */
  @Override
  public void hideAddChannel() {
    HideAddChannelCommand command =
        new HideAddChannelCommand();
    viewCommands.beforeApply(command);

    // With no attached view the method returns before afterApply, so nothing is delivered; of all
    // the methods here, only addChannelItem leaves a queued entry behind.
    if (hasNotView()) {
      return;
    }

    for (app.channel.view.ChannelListView view : views) {
      view.hideAddChannel();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void addChannelClick() {
    AddChannelClickCommand command =
        new AddChannelClickCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.channel.view.ChannelListView view : views) {
      view.addChannelClick();
    }

    viewCommands.afterApply(command);
  }

  /**
   * The position is passed through with no range check here, and a selection made while detached
   * is not replayed on reattach.
   */
  @Override
  public void selectChannel(int channelPosition) {
    SelectChannelCommand command =
        new SelectChannelCommand(channelPosition);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.channel.view.ChannelListView view : views) {
      view.selectChannel(channelPosition);
    }

    viewCommands.afterApply(command);
  }

  /**
   * Deletions use SkipStrategy and are not recorded, so a view that attaches later is replayed the
   * stored additions only.
   */
  @Override
  public void deleteChannelItem(int itemPosition) {
    DeleteChannelItemCommand command =
        new DeleteChannelItemCommand(itemPosition);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.channel.view.ChannelListView view : views) {
      view.deleteChannelItem(itemPosition);
    }

    viewCommands.afterApply(command);
  }

  /**
   * This is the only AddToEndStrategy method here: beforeApply appends the command, so each call,
   * duplicates included, is replayed with its name and id when a view attaches.
   */
  @Override
  public void addChannelItem(String channelName, int channelId) {
    AddChannelItemCommand command =
        new AddChannelItemCommand(channelName, channelId);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.channel.view.ChannelListView view : views) {
      view.addChannelItem(channelName, channelId);
    }

    viewCommands.afterApply(command);
  }

  /**
   * A finished load is forwarded once to the views attached now and is dropped if there are none.
   */
  @Override
  public void loadChannelFinished(int channelId) {
    LoadChannelFinishedCommand command =
        new LoadChannelFinishedCommand(channelId);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.channel.view.ChannelListView view : views) {
      view.loadChannelFinished(channelId);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void openGithub() {
    OpenGithubCommand command =
        new OpenGithubCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.channel.view.ChannelListView view : views) {
      view.openGithub();
    }

    viewCommands.afterApply(command);
  }

  /**
   * The command keeps the id captured at call time; apply is only used when stored commands are
   * replayed, and SkipStrategy never stores this command.
   */
  public class LoadChannelFinishedCommand extends ViewCommand<app.channel.view.ChannelListView> {

    public final int channelId;

    public LoadChannelFinishedCommand(int channelId) {
      super("loadChannelFinished", SkipStrategy.class);
      this.channelId = channelId;
    }

    @Override
    public void apply(app.channel.view.ChannelListView mvpView) {
      mvpView.loadChannelFinished(channelId);
    }
  }

  public class HideAddChannelCommand extends ViewCommand<app.channel.view.ChannelListView> {

    public HideAddChannelCommand() {
      super("hideAddChannel", SkipStrategy.class);
    }

    @Override
    public void apply(app.channel.view.ChannelListView mvpView) {
      mvpView.hideAddChannel();
    }
  }

  public class AddChannelClickCommand extends ViewCommand<app.channel.view.ChannelListView> {

    public AddChannelClickCommand() {
      super("addChannelClick", SkipStrategy.class);
    }

    @Override
    public void apply(app.channel.view.ChannelListView mvpView) {
      mvpView.addChannelClick();
    }
  }

  /**
   * The first super argument is the tag, here the method name; the skip strategy ignores it.
   */
  public class SelectChannelCommand extends ViewCommand<app.channel.view.ChannelListView> {

    public final int channelPosition;

    public SelectChannelCommand(int channelPosition) {
      super("selectChannel", SkipStrategy.class);
      this.channelPosition = channelPosition;
    }

    @Override
    public void apply(app.channel.view.ChannelListView mvpView) {
      mvpView.selectChannel(channelPosition);
    }
  }

  public class OpenGithubCommand extends ViewCommand<app.channel.view.ChannelListView> {

    public OpenGithubCommand() {
      super("openGithub", SkipStrategy.class);
    }

    @Override
    public void apply(app.channel.view.ChannelListView mvpView) {
      mvpView.openGithub();
    }
  }

  /**
   * The item position is frozen when the command is built, although the command is never queued
   * for replay.
   */
  public class DeleteChannelItemCommand extends ViewCommand<app.channel.view.ChannelListView> {

    public final int itemPosition;

    public DeleteChannelItemCommand(int itemPosition) {
      super("deleteChannelItem", SkipStrategy.class);
      this.itemPosition = itemPosition;
    }

    @Override
    public void apply(app.channel.view.ChannelListView mvpView) {
      mvpView.deleteChannelItem(itemPosition);
    }
  }

  /**
   * Name and id are kept so that apply can rebuild the exact addChannelItem call during replay;
   * the strategy passed here matches the interface annotation.
   */
  public class AddChannelItemCommand extends ViewCommand<app.channel.view.ChannelListView> {

    public final String channelName;
    public final int channelId;

    public AddChannelItemCommand(String channelName, int channelId) {
      super("addChannelItem", AddToEndStrategy.class);
      this.channelName = channelName;
      this.channelId = channelId;
    }

    @Override
    public void apply(app.channel.view.ChannelListView mvpView) {
      mvpView.addChannelItem(channelName, channelId);
    }
  }
}
