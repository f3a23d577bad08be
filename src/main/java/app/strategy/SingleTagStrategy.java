/*
 * Keeps one queued view command per tag by replacing the first queued command whose tag equals the
 * incoming one's. The incoming command is always appended last, so it is replayed after the
 * others; afterApply leaves the state unchanged.
 */
package app.strategy;

import java.util.Iterator;
import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

public class SingleTagStrategy implements StateStrategy {

	@Override
	public <View extends MvpView> void beforeApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
		for (Iterator<ViewCommand<View>> iterator = currentState.iterator(); iterator.hasNext(); ) {
			if (iterator.next().getTag().equals(incomingCommand.getTag())) {
				iterator.remove();
				break;
			}
		}
		currentState.add(incomingCommand);
	}

	@Override
	public <View extends MvpView> void afterApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {

	}
}
