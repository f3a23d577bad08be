/*
 * Plain JUnit tests, without Robolectric or HostTest, of the Gson deserializers for ThingSpeak
 * numbers and dates, each called directly with a null context.
 */
package lav.watermeter.thingspeak2;

import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

import java.time.Instant;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The rules the app reads ThingSpeak's numbers and dates by. */
public class DeserializerTest {
	@Test
	public void floatsTakeCommaDecimalsAndBadTextGivesZero() {
		FloatDeserializer deserializer = new FloatDeserializer();
		// A delta of 0 means the values must match exactly; a comma decimal reads the same as a
		// point.
		assertEquals(3.5f, (Float) deserializer.deserialize(new JsonPrimitive("3,5"), Float.class, null), 0f);
		assertEquals(-12.25f, (Float) deserializer.deserialize(new JsonPrimitive("-12.25"), Float.class, null), 0f);
		// Text that is not a number gives 0 instead of an exception.
		assertEquals(0f, (Float) deserializer.deserialize(new JsonPrimitive("n/a"), Float.class, null), 0f);
	}

	@Test
	public void datesAreReadAsUtc() {
		TimeZone zone = TimeZone.getDefault();
		// A default zone away from UTC would shift the result if the pattern's Z were read in
		// local time.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			DateDeserializer deserializer = new DateDeserializer("yyyy-MM-dd'T'HH:mm:ss'Z'");
			assertEquals(Instant.parse("2026-12-16T05:36:18Z").toEpochMilli(),
					deserializer.deserialize(new JsonPrimitive("2026-12-16T05:36:18Z"), Long.class, null));
			assertThrows(JsonParseException.class, () -> deserializer.deserialize(new JsonPrimitive("16.12.2026"), Long.class, null));
		} finally {
			// This class does not extend HostTest, so the zone is restored here.
			TimeZone.setDefault(zone);
		}
	}
}
