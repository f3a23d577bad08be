package lav.watermeter;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import app.widget.WidgetUpdater;
import thingspeak.ThingspeakStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part around each test: the ThingSpeak stand-in on this machine, the app's base URL
 * pointed at it, and what the app's teardown leaves (Robolectric keeps statics between tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HostTest {
	static {
		try {
			ThingspeakStandIn.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("thingspeak.base.url", ThingspeakStandIn.baseUrl());
	}

	/** Robolectric ends each test with the Application's onTerminate; the widget updater holds on longer. */
	@After
	public void forgetWidgetUpdater() {
		WidgetUpdater.instance = null;
	}

	/** Runs the main looper until the condition holds, as the app's background work posts back to it. */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60_000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
