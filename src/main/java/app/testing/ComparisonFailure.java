/*
 * An AssertionError that carries an expected and an actual string, and whose message shows only
 * where they differ. getMessage strips their shared prefix and suffix, puts the differing middle
 * of each in brackets, and shortens long shared context. It then formats the result with JUnit's
 * Assert.format.
 */
package app.testing;

public class ComparisonFailure extends AssertionError {
    public String actual;
    public String expected;

    public ComparisonFailure(String message, String expected, String actual) {
        super(message);
        this.expected = expected;
        this.actual = actual;
    }

    @Override
    public String getMessage() {
        String expected = this.expected;
        String actual = this.actual;
        String message = super.getMessage();
        // Only two different non-null strings are compacted; equal or null values go to
        // Assert.format unchanged.
        if (expected != null && actual != null && !expected.equals(actual)) {
            int end = Math.min(expected.length(), actual.length());
            String commonPrefix = expected.substring(0, end);
            int i = 0;
            while (true) {
                if (i >= end) {
                    break;
                } else if (expected.charAt(i) != actual.charAt(i)) {
                    commonPrefix = expected.substring(0, i);
                    break;
                } else {
                    i++;
                }
            }
            int suffixLength = 0;
            // The suffix scan is capped at what remains after the prefix in the shorter string, so
            // prefix and suffix never overlap. For expected "aa" and actual "aaa", the prefix is
            // "aa" and the cap is 0, so the diffs come out "[]" and "[a]".
            int end2 = (Math.min(expected.length() - commonPrefix.length(), actual.length() - commonPrefix.length()) - 1) + 1;
            while (true) {
                int index = suffixLength;
                if (index >= end2 || expected.charAt((expected.length() - 1) - index) != actual.charAt((actual.length() - 1) - index)) {
                    break;
                }
                suffixLength = index + 1;
            }
            String commonSuffix = expected.substring(expected.length() - suffixLength);
            // Shared context beyond 20 characters is cut, keeping the 20 closest to the
            // difference. Short context stays whole: "abcXdef" against "abcYdef" gives "abc[X]def"
            // and "abc[Y]def".
            String prefix = commonPrefix.length() <= 20 ? commonPrefix : "..." + commonPrefix.substring(commonPrefix.length() - 20);
            String expectedDiff = "[" + expected.substring(commonPrefix.length(), expected.length() - commonSuffix.length()) + "]";
            String actualDiff = "[" + actual.substring(commonPrefix.length(), actual.length() - commonSuffix.length()) + "]";
            String suffix = commonSuffix.length() <= 20 ? commonSuffix : commonSuffix.substring(0, 20) + "...";
            return junit.framework.Assert.format(message, prefix + expectedDiff + suffix, prefix + actualDiff + suffix);
        }
        return junit.framework.Assert.format(message, expected, actual);
    }
}
