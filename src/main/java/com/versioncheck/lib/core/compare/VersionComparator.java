/*
 * Orders version strings for minimum-version and update checks; both public tests reduce to one
 * three-way compare on trimmed, dot-split parts read as leading-digit numbers.
 */
package com.versioncheck.lib.core.compare;

/**
 * Compares dotted version strings part by part as numbers ("2.10" is above "2.9"). A missing part
 * counts as 0; a null or empty version is below every other.
 */
public final class VersionComparator {
    private VersionComparator() {
    }

    /** True when version is the same as or above minimum. */
    public static boolean isAtLeast(String version, String minimum) {
        return compare(version, minimum) >= 0;
    }

    /** True when candidate is above current. */
    public static boolean isNewer(String current, String candidate) {
        return compare(candidate, current) > 0;
    }

    private static int compare(String a, String b) {
        boolean noA = a == null || a.trim().isEmpty(), noB = b == null || b.trim().isEmpty();
        if (noA || noB) {
            // Two missing versions count as equal, and a whitespace-only version counts as
            // missing.
            return noA == noB ? 0 : noA ? -1 : 1;
        }
        // split drops trailing empty parts, so "1.2." is read as 1.2, while an empty middle part,
        // as in "1..2", reads as 0.
        String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? number(pa[i]) : 0, y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** The leading digits of a part, e.g. "48b" gives 48. */
    private static long number(String part) {
        int end = 0;
        // Reading stops after 18 digits, which always fit in a long, so parseLong cannot overflow;
        // longer runs compare by their first 18 digits.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
