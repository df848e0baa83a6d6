/*
 * Plain mutable holder for a flag and three ints, with no range checks. Each getter returns
 * exactly what its matching setter stored: isMuted returns the value given to setEnabled,
 * getVolume the primary, getMinVolume the secondary and getMaxVolume the tertiary level. Fields
 * not yet set read as false or 0.
 */
package app.torlenia;

/**
 * Volume report that a player hands to the playback service in one message: the mute flag and
 * three levels, read back in the order they were set.
 */
public class ForegroundStateSource {
    private boolean enabled;
    private int primary;
    private int secondary;
    private int tertiary;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public void setSecondary(int secondary) {
        this.secondary = secondary;
    }

    public void setTertiary(int tertiary) {
        this.tertiary = tertiary;
    }

    public boolean isMuted() {
        return enabled;
    }

    public int getVolume() {
        return primary;
    }

    public int getMinVolume() {
        return secondary;
    }

    public int getMaxVolume() {
        return tertiary;
    }
}
