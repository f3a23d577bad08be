/*
 * Moxy view state for WidgetSettingsView. Every method follows the same order: it builds a command
 * holding the arguments, passes it to viewCommands.beforeApply so its strategy can store it,
 * returns early if no view is attached, and otherwise calls the method on each attached view
 * before finishing with afterApply. AddToEndStrategy commands accumulate and are reapplied in
 * order through their apply methods when a view attaches. SkipStrategy commands are never stored,
 * so dialogs and applySettingsAndFinish reach only views present at call time, and CloseCommand's
 * SingleStateStrategy empties the queue before storing itself.
 */
package app.widget.settings;

import android.content.DialogInterface;

import app.dialog.DialogHolder;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class WidgetSettingsViewState extends MvpViewState<app.widget.settings.WidgetSettingsView> implements WidgetSettingsView {

  /**
   * The command is stored at the end of the queue, so on replay it runs after every earlier queued
   * command and before every later one, matching the original call order.
   */
  @Override
  public void hideAllViews() {
    HideAllViewsCommand command =
        new HideAllViewsCommand();
    // beforeApply must come before the no-view check because it is where AddToEndStrategy appends
    // the command, so a call made while detached still reaches the view on its next attach.
    viewCommands.beforeApply(command);

    // Returning here skips afterApply as well as delivery; commands stored in beforeApply stay
    // queued, and skipped ones are simply gone.
    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.hideAllViews();
    }

    viewCommands.afterApply(command);
  }

  /**
   * Each call appends a new entry rather than replacing the previous subtitle, so three calls made
   * while detached are replayed as three calls in their original order.
   */
  @Override
  public void setTypeGroupSubtitle(String subtitle) {
    SetTypeGroupSubtitleCommand command =
        new SetTypeGroupSubtitleCommand(subtitle);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.setTypeGroupSubtitle(subtitle);
    }

    viewCommands.afterApply(command);
  }

  /**
   * The flag is stored in the command, so true then false while detached is replayed as true
   * followed by false.
   */
  @Override
  public void setTypeGroupVisibility(boolean isVisible) {
    SetTypeGroupVisibilityCommand command =
        new SetTypeGroupVisibilityCommand(isVisible);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.setTypeGroupVisibility(isVisible);
    }

    viewCommands.afterApply(command);
  }

  /**
   * This follows the same append-and-replay rule as the type group visibility, so the two flags
   * are replayed in whatever order they were set.
   */
  @Override
  public void setTimeIntervalVisibility(boolean isVisible) {
    SetTimeIntervalVisibilityCommand command =
        new SetTimeIntervalVisibilityCommand(isVisible);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.setTimeIntervalVisibility(isVisible);
    }

    viewCommands.afterApply(command);
  }

  /**
   * Enable and disable are separate commands appended to one queue, so the sequence a reattached
   * view receives is their recorded order, not just the latest state.
   */
  @Override
  public void enableFieldItem() {
    EnableFieldItemCommand command =
        new EnableFieldItemCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.enableFieldItem();
    }

    viewCommands.afterApply(command);
  }

  /**
   * The subtitle string is queued as given, and null is not checked here.
   */
  @Override
  public void setTimeIntervalSubtitle(String subtitle) {
    SetTimeIntervalSubtitleCommand command =
        new SetTimeIntervalSubtitleCommand(subtitle);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.setTimeIntervalSubtitle(subtitle);
    }

    viewCommands.afterApply(command);
  }

  /**
   * With SkipStrategy the result code goes only to views attached right now; with none attached
   * the call has no effect and is not replayed.
   */
  @Override
  public void applySettingsAndFinish(int mResultCode) {
    ApplySettingsAndFinishCommand command =
        new ApplySettingsAndFinishCommand(mResultCode);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.applySettingsAndFinish(mResultCode);
    }

    viewCommands.afterApply(command);
  }

  /**
   * The items array and listener are handed over by reference, and because the command is skipped
   * the dialog request is not replayed after reattach.
   */
  @Override
  public void selectItem(CharSequence[] items, int selected, DialogInterface.OnClickListener listener) {
    SelectItemCommand command =
        new SelectItemCommand(items, selected, listener);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.selectItem(items, selected, listener);
    }

    viewCommands.afterApply(command);
  }

  /**
   * Start, finish and listener are passed through unchanged, with no ordering check between
   * startTime and finishTime here.
   */
  @Override
  public void selectTimeInterval(int startTime, int finishTime, DialogHolder.ValueSelectionListener valueSelectionListener) {
    SelectTimeIntervalCommand command =
        new SelectTimeIntervalCommand(startTime, finishTime, valueSelectionListener);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.selectTimeInterval(startTime, finishTime, valueSelectionListener);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void disableFieldItem() {
    DisableFieldItemCommand command =
        new DisableFieldItemCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.disableFieldItem();
    }

    viewCommands.afterApply(command);
  }

  /**
   * SingleStateStrategy clears every queued command before storing this one, so a view attaching
   * after close is replayed only close, not the subtitles or visibility set earlier.
   */
  @Override
  public void close() {
    CloseCommand command =
        new CloseCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.close();
    }

    viewCommands.afterApply(command);
  }

  /**
   * The booleans array is passed by reference alongside items; like the other dialog calls, it is
   * skipped rather than stored.
   */
  @Override
  public void selectItems(CharSequence[] items, boolean[] booleans, DialogInterface.OnMultiChoiceClickListener listener) {
    SelectItemsCommand command =
        new SelectItemsCommand(items, booleans, listener);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.selectItems(items, booleans, listener);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void setUpdatePeriodSubtitle(String subtitle) {
    SetUpdatePeriodSubtitleCommand command =
        new SetUpdatePeriodSubtitleCommand(subtitle);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.setUpdatePeriodSubtitle(subtitle);
    }

    viewCommands.afterApply(command);
  }

  /**
   * A message sent while no view is attached is dropped rather than shown later.
   */
  @Override
  public void showMessageDialog(String message) {
    ShowMessageDialogCommand command =
        new ShowMessageDialogCommand(message);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.showMessageDialog(message);
    }

    viewCommands.afterApply(command);
  }

  /**
   * The fields subtitle is appended like the other subtitles, so earlier values are replayed
   * before later ones.
   */
  @Override
  public void setFieldsSubtitle(String subtitle) {
    SetFieldsSubtitleCommand command =
        new SetFieldsSubtitleCommand(subtitle);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.setFieldsSubtitle(subtitle);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void setChannelSubtitle(String subtitle) {
    SetChannelSubtitleCommand command =
        new SetChannelSubtitleCommand(subtitle);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (app.widget.settings.WidgetSettingsView view : views) {
      view.setChannelSubtitle(subtitle);
    }

    viewCommands.afterApply(command);
  }

  /**
   * Its apply is what a newly attached view receives on replay after close, since the strategy
   * leaves it as the only stored command.
   */
  public class CloseCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public CloseCommand() {
      super("close", SingleStateStrategy.class);
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.close();
    }
  }

  /**
   * The command holds the result code, but with SkipStrategy it is never stored, so replay does
   * not reach its apply.
   */
  public class ApplySettingsAndFinishCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final int mResultCode;

    public ApplySettingsAndFinishCommand(int mResultCode) {
      super("applySettingsAndFinish", SkipStrategy.class);
      this.mResultCode = mResultCode;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.applySettingsAndFinish(mResultCode);
    }
  }

  public class ShowMessageDialogCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final String message;

    public ShowMessageDialogCommand(String message) {
      super("showMessageDialog", SkipStrategy.class);
      this.message = message;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.showMessageDialog(message);
    }
  }

  /**
   * The listener reference is kept with both times, although skipped commands are not replayed.
   */
  public class SelectTimeIntervalCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final int startTime;
    public final int finishTime;
    public final DialogHolder.ValueSelectionListener valueSelectionListener;

    public SelectTimeIntervalCommand(int startTime, int finishTime, DialogHolder.ValueSelectionListener valueSelectionListener) {
      super("selectTimeInterval", SkipStrategy.class);
      this.startTime = startTime;
      this.finishTime = finishTime;
      this.valueSelectionListener = valueSelectionListener;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.selectTimeInterval(startTime, finishTime, valueSelectionListener);
    }
  }

  /**
   * The fields keep the caller's arrays and listener exactly as passed; no copy is made here.
   */
  public class SelectItemsCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final CharSequence[] items;
    public final boolean[] booleans;
    public final DialogInterface.OnMultiChoiceClickListener listener;

    public SelectItemsCommand(CharSequence[] items, boolean[] booleans, DialogInterface.OnMultiChoiceClickListener listener) {
      super("selectItems", SkipStrategy.class);
      this.items = items;
      this.booleans = booleans;
      this.listener = listener;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.selectItems(items, booleans, listener);
    }
  }

  public class SelectItemCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final CharSequence[] items;
    public final int selected;
    public final DialogInterface.OnClickListener listener;

    public SelectItemCommand(CharSequence[] items, int selected, DialogInterface.OnClickListener listener) {
      super("selectItem", SkipStrategy.class);
      this.items = items;
      this.selected = selected;
      this.listener = listener;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.selectItem(items, selected, listener);
    }
  }

  /**
   * It takes no arguments, and its tag is the method name, which AddToEndStrategy does not use for
   * matching, so repeated calls each add an entry.
   */
  public class EnableFieldItemCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public EnableFieldItemCommand() {
      super("enableFieldItem", AddToEndStrategy.class);
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.enableFieldItem();
    }
  }

  public class DisableFieldItemCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public DisableFieldItemCommand() {
      super("disableFieldItem", AddToEndStrategy.class);
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.disableFieldItem();
    }
  }

  /**
   * The subtitle is captured at call time, so replay shows the text as it was when the method was
   * called.
   */
  public class SetUpdatePeriodSubtitleCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final String subtitle;

    public SetUpdatePeriodSubtitleCommand(String subtitle) {
      super("setUpdatePeriodSubtitle", AddToEndStrategy.class);
      this.subtitle = subtitle;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.setUpdatePeriodSubtitle(subtitle);
    }
  }

  public class SetTimeIntervalSubtitleCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final String subtitle;

    public SetTimeIntervalSubtitleCommand(String subtitle) {
      super("setTimeIntervalSubtitle", AddToEndStrategy.class);
      this.subtitle = subtitle;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.setTimeIntervalSubtitle(subtitle);
    }
  }

  /**
   * apply resends the captured subtitle during replay at the command's queued position.
   */
  public class SetTypeGroupSubtitleCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final String subtitle;

    public SetTypeGroupSubtitleCommand(String subtitle) {
      super("setTypeGroupSubtitle", AddToEndStrategy.class);
      this.subtitle = subtitle;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.setTypeGroupSubtitle(subtitle);
    }
  }

  public class SetFieldsSubtitleCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final String subtitle;

    public SetFieldsSubtitleCommand(String subtitle) {
      super("setFieldsSubtitle", AddToEndStrategy.class);
      this.subtitle = subtitle;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.setFieldsSubtitle(subtitle);
    }
  }

  public class SetChannelSubtitleCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final String subtitle;

    public SetChannelSubtitleCommand(String subtitle) {
      super("setChannelSubtitle", AddToEndStrategy.class);
      this.subtitle = subtitle;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.setChannelSubtitle(subtitle);
    }
  }

  /**
   * apply reissues hideAllViews during replay at its recorded position in the queue.
   */
  public class HideAllViewsCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public HideAllViewsCommand() {
      super("hideAllViews", AddToEndStrategy.class);
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.hideAllViews();
    }
  }

  /**
   * The stored boolean is what apply passes back to the view during replay.
   */
  public class SetTimeIntervalVisibilityCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final boolean isVisible;

    public SetTimeIntervalVisibilityCommand(boolean isVisible) {
      super("setTimeIntervalVisibility", AddToEndStrategy.class);
      this.isVisible = isVisible;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.setTimeIntervalVisibility(isVisible);
    }
  }

  public class SetTypeGroupVisibilityCommand extends ViewCommand<app.widget.settings.WidgetSettingsView> {

    public final boolean isVisible;

    public SetTypeGroupVisibilityCommand(boolean isVisible) {
      super("setTypeGroupVisibility", AddToEndStrategy.class);
      this.isVisible = isVisible;
    }

    @Override
    public void apply(app.widget.settings.WidgetSettingsView mvpView) {
      mvpView.setTypeGroupVisibility(isVisible);
    }
  }
}
