/*
 * Thin static wrappers over Kotlin's range coercion for Java callers; orDefault behaves exactly
 * like coerceAtLeast.
 */
package app.util;

import kotlin.ranges.RangesKt;

class ProgressionBase {

    public static int clamp(int value, int minimumValue, int maximumValue) {
        // clamp(15, 0, 10) gives 10; coerceIn throws IllegalArgumentException when the minimum
        // exceeds the maximum.
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static int coerceAtLeast(int value, int minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int orDefault(int value, int minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }
}
