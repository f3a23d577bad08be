/*
 * Declares the widget settings screen's commands for Moxy. Subtitle, visibility and enable calls
 * default to AddToEndStrategy, so they are queued and replayed in order when a view reattaches.
 * Dialogs and applySettingsAndFinish are skipped, so they are never replayed. close uses
 * SingleStateStrategy, which empties the queue and leaves only itself.
 */
package app.widget.settings;

import android.content.DialogInterface;

import app.dialog.DialogHolder;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndStrategy.class)
public interface WidgetSettingsView extends MvpView {

  void hideAllViews();

  void setTypeGroupSubtitle(String subtitle);

  void setTypeGroupVisibility(boolean isVisible);

  void setTimeIntervalVisibility(boolean isVisible);

  void enableFieldItem();

  void setTimeIntervalSubtitle(String subtitle);

  /**
   * Because this call is skipped, a result sent while no view is attached is lost.
   */
  @StateStrategyType(SkipStrategy.class)
  void applySettingsAndFinish(int mResultCode);

  @StateStrategyType(SkipStrategy.class)
  void selectItem(CharSequence[] items, int selected, DialogInterface.OnClickListener listener);

  @StateStrategyType(SkipStrategy.class)
  void selectTimeInterval(int startTime, int finishTime, DialogHolder.ValueSelectionListener valueSelectionListener);

  void disableFieldItem();

  @StateStrategyType(SingleStateStrategy.class)
  void close();

  @StateStrategyType(SkipStrategy.class)
  void selectItems(CharSequence[] items, boolean[] booleans, DialogInterface.OnMultiChoiceClickListener listener);

  void setUpdatePeriodSubtitle(String subtitle);

  @StateStrategyType(SkipStrategy.class)
  void showMessageDialog(String message);

  void setFieldsSubtitle(String subtitle);

  void setChannelSubtitle(String subtitle);
}
