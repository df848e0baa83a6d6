/*
 * Stores one int step and notifies every registered java.util.Observable observer with the new
 * value as the argument on each setState, even when the value is unchanged.
 */
package app.state;

import java.util.Observable;

/**
 * The tutorial wizard's step (0 none, 1-8 PLAY, 9-11 RE_STREAMING, 12 SERVICE), shared with its
 * observers.
 */
public class ObservableState extends Observable {

    private int state;

    public void setState(int state) {
        this.state = state;
        // Observable only notifies while the changed flag is set; notifyObservers clears it again.
        setChanged();
        notifyObservers(state);
    }

    public int getState() {
        return state;
    }

    /**
     * 0 none, 1 PLAY, 2 RE_STREAMING, 3 SERVICE.
     */
    public int getCategory() {
        if (state >= 1 && state <= 8) {
            return 1;
        }
        if (state >= 9 && state <= 11) {
            return 2;
        }
        if (state == 12) {
            return 3;
        }
        // Steps outside 1-12, such as 0, 13 or negative values, fall through to 0; step 10, for
        // example, gives 2.
        return 0;
    }
}
