/*
 * Writes a widget's field_ids text straight into its preferences and checks which parts
 * WidgetPrefs keeps as field numbers.
 */
package app.widget.prefs;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import lav.watermeter.HostTest;

import static org.junit.Assert.assertEquals;

/** A widget's field list is kept as comma-separated text; only plain int numbers count. */
public class WidgetPrefsTest extends HostTest {
	@Test
	public void fieldIdsSkipEmptySignedNonDigitAndTooLargeParts() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(Collections.emptyList(), new WidgetPrefs(context, 7).getFieldIds());
		// commit writes synchronously, so the text is stored before the next WidgetPrefs is made.
		context.getSharedPreferences("pref_widget7", Context.MODE_PRIVATE).edit()
				.putString("field_ids", "3,,x,5,-2,+4,99999999999,3").commit();
		// Traced: 3 and 5 are kept; the empty part, x, -2, +4 and the part beyond int are dropped;
		// the repeated 3 stays, in order.
		assertEquals(Arrays.asList(3, 5, 3), new WidgetPrefs(context, 7).getFieldIds());
	}
}
