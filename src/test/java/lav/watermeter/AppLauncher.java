/*
 * One test that builds MainActivity through its whole start, waits until its window is laid out,
 * draws the decor view into a bitmap and saves that bitmap as a PNG.
 */
package lav.watermeter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import lav.watermeter.ui.mainscreen.MainActivity;

/**
 * The start: Robolectric is this app's host here. With the ThingSpeak stand-in running (HostTest),
 * it starts the app from its manifest (the Application, then MainActivity) and writes what the
 * screen shows to target/main-screen.png. Run: mvn -B test -Dtest=AppLauncher
 */
@Config(qualifiers = "w411dp-h731dp")
public class AppLauncher extends HostTest {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The decor view has no size until the main looper has run the first layout, and a bitmap
		// cannot be created with zero width.
		await("the first screen", () -> screen.getWidth() > 0);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
			// PNG is lossless, so the quality of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
