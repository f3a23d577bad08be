package chart.view;

import f.a.o.d_2;

/**
 * A consumer that rethrows the errors passed to it.
 */
public final class ThrowingErrorConsumer implements d_2 {

	public static final ThrowingErrorConsumer INSTANCE = new ThrowingErrorConsumer();

	private ThrowingErrorConsumer() {
	}

	@Override
	public final void d(Object e) {
		// A non-Throwable argument fails the cast with ClassCastException.
		throw f.a.p.h.d_2.c((Throwable) e);
	}
}
