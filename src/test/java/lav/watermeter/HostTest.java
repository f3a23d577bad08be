/*
 * Base class of the Robolectric tests. A static initializer starts ThingspeakStandIn and puts its
 * base URL in the thingspeak.base.url system property. An @After method clears statics that
 * outlive a test, and two helpers give tests an activity's controller and a way to wait on the
 * main looper.
 */
package lav.watermeter;

import android.app.Activity;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.evernote.android.job.JobManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.dialog.DialogHolder;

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
			// A failed start fails class initialization, so the tests fail at once instead of
			// running without a server.
			throw new IllegalStateException(e);
		}
		System.setProperty("thingspeak.base.url", ThingspeakStandIn.baseUrl());
	}

	/**
	 * Robolectric ends each test with the Application's onTerminate; these statics hold on longer: the
	 * widget updater, JobManager with its platform proxies and FileProvider keep the first test's
	 * context and dirs, the settings screen's dialog slot keeps a dialog of an activity never destroyed,
	 * and a test may have set the default time zone.
	 */
	@After
	public void forgetStatics() {
		WidgetUpdater.instance = null;
		DialogHolder.current = null;
		ReflectionHelpers.callInstanceMethod(JobManager.instance(), "destroy");
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		// A null zone resets the default to the JVM's original one.
		TimeZone.setDefault(null);
	}

	/** The controller that built the activity, to turn the screen or leave it and come back. */
	public static <A extends Activity> ActivityController<A> screen(A activity) {
		// Reads the private controller field of the activity's shadow by reflection.
		return ReflectionHelpers.getField(shadowOf(activity), "controller");
	}

	/** Runs the main looper until the condition holds, as the app's background work posts back to it. */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60_000;
		while (!condition.getAsBoolean()) {
			// The deadline is one minute after the call; once it passes, the assertion fails and
			// names what was awaited.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Idle runs what background work has posted; the 20 ms sleep gives that work time to
			// post more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// A last idle runs what was posted as the condition came true. With a condition that is
		// already true, await only drains the looper once, and some tests use it that way.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
