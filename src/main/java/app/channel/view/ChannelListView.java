/*
 * Declares the channel list screen's commands for Moxy; by default each call is skipped when no
 * view is attached, and only added channel items are queued for replay.
 */
package app.channel.view;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(SkipStrategy.class)
public interface ChannelListView extends MvpView {

  void hideAddChannel();

  void addChannelClick();

  void selectChannel(int channelPosition);

  void deleteChannelItem(int itemPosition);

  @StateStrategyType(AddToEndStrategy.class)
  void addChannelItem(String channelName, int channelId);

  void loadChannelFinished(int channelId);

  void openGithub();
}
