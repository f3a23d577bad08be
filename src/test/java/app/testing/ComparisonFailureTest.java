/*
 * Pins the message format of app.testing.ComparisonFailure: a middle difference, an appended
 * suffix shown as empty brackets, trimmed context, equal strings without brackets, and null
 * printed as the word null.
 */
package app.testing;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The message marks the differing part between the common prefix and suffix, with at most 20 characters of context. */
public class ComparisonFailureTest {
	@Test
	public void messageMarksTheDifference() {
		assertEquals("widget expected:<abc[X]def> but was:<abc[Y]def>", new ComparisonFailure("widget", "abcXdef", "abcYdef").getMessage());
		assertEquals("expected:<ab[]> but was:<ab[c]>", new ComparisonFailure("", "ab", "abc").getMessage());
		String a = "aaaaaaaaaaaaaaaaaaaaaaaaa", b = "bbbbbbbbbbbbbbbbbbbbbbbbb";
		// Each side shares 25 characters with the other, of which 20 are kept, so both ends are
		// marked with "...".
		assertEquals("expected:<...aaaaaaaaaaaaaaaaaaaa[X]bbbbbbbbbbbbbbbbbbbb...> but was:<...aaaaaaaaaaaaaaaaaaaa[Y]bbbbbbbbbbbbbbbbbbbb...>",
				new ComparisonFailure("", a + "X" + b, a + "Y" + b).getMessage());
		assertEquals("m expected:<same> but was:<same>", new ComparisonFailure("m", "same", "same").getMessage());
		assertEquals("m expected:<null> but was:<x>", new ComparisonFailure("m", null, "x").getMessage());
	}
}
