package chart.view;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

/**
 * A consumer that rethrows the errors passed to it.
 */
public final class ThrowingErrorConsumer implements Consumer {

	public static final ThrowingErrorConsumer INSTANCE = new ThrowingErrorConsumer();

	private ThrowingErrorConsumer() {
	}

	@Override
	public final void accept(Object e) {
		// A non-Throwable argument fails the cast with ClassCastException.
		throw Exceptions.propagate((Throwable) e);
	}
}
