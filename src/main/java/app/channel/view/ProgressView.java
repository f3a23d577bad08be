/*
 * Declares show and hide progress calls that share the tag "progress", so Moxy keeps only the more
 * recent of the two for replay.
 */
package app.channel.view;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndStrategy.class)
public interface ProgressView extends MvpView {

  @StateStrategyType(tag = "progress", value = AddToEndSingleTagStrategy.class)
  void showProgress();

  @StateStrategyType(tag = "progress", value = AddToEndSingleTagStrategy.class)
  void hideProgress();
}
