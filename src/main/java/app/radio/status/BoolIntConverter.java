/*
 * Converts between boolean and int for storage as ints: true maps to 1, false to 0, and any
 * nonzero int reads back as true.
 */
package app.radio.status;

public final class BoolIntConverter {
    public static final int toInt(boolean value) {
        return booleanToInt(value);
    }

    public static final boolean toBoolean(int value) {
        return intToBoolean(value);
    }

    private static final boolean intToBoolean(int value) {
        return value != 0;
    }

    private static final int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }
}
