/*
 * Maps a player channel mode to an L/R indicator, each constant carrying an icon resource and a
 * View visibility. fromMode is the single entry point, so a mode without its own constant falls
 * back to the invisible entry.
 */
package app.speaker;

import android.view.View;

import app.media.Player;

/**
 * The speaker L/R settings, each with its icon and visibility.
 */
public enum LrSetting {
    SETTING_L(2131231080, View.VISIBLE),
    SETTING_R(2131231081, View.VISIBLE),
    SETTING_MONO(2131231082, View.VISIBLE),
    /**
     * Reuses the mono icon but is INVISIBLE, so no indicator is drawn while the view still keeps
     * its layout space.
     */
    SETTING_NONE(2131231082, View.INVISIBLE);

    public final int visibility;
    public final int iconRes;

    LrSetting(int iconRes, int visibility) {
        this.visibility = visibility;
        this.iconRes = iconRes;
    }

    /**
     * Only L, MONO and R have their own constants. Any other mode goes through default and yields
     * SETTING_NONE.
     */
    public static LrSetting fromMode(Player.ChannelMode mode) {
        LrSetting result;
        switch (mode) {
            case MODE_L:
                result = SETTING_L;
                break;
            case MODE_MONO:
                result = SETTING_MONO;
                break;
            case MODE_R:
                result = SETTING_R;
                break;
            default:
                result = SETTING_NONE;
                break;
        }

        return result;
    }
}
