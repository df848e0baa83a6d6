/*
 * getValues returns the very array passed in, so writes through either reference are shared.
 */
package app.radio.status;

/**
 * The raw values of a player's equalizer reply, in reply order.
 */
public final class Equalizer {
    private final int[] values;

    public Equalizer(int[] values) {
        this.values = values;
    }

    public final int[] getValues() {
        return this.values;
    }
}
