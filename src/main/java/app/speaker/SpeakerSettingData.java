/*
 * Holds one player row of the speaker settings list. The row pairs the player with its L/R setting
 * and its position among the rows. applyLrSetting updates the setting only when the given player
 * id matches this row's player.
 */
package app.speaker;

import allplay.MediaItem;

import R.DebugLog;

public class SpeakerSettingData {
    private MediaItem section;
    private LrSetting lrSetting;
    private ItemPosition position;

    /**
     * Starts with no L/R setting and the NONE position until a caller assigns them.
     */
    public SpeakerSettingData(MediaItem player) {
        DebugLog.logVerbose(false, "SpeakerSettingListItemD", "SpeakerSettingListData player = " + player);
        this.section = player;
        this.lrSetting = LrSetting.SETTING_NONE;
        this.position = ItemPosition.NONE;
    }

    public ItemPosition getPosition() {
        return position;
    }

    public void setPosition(ItemPosition itemPosition) {
        this.position = itemPosition;
    }

    /**
     * Uses the player's id as the title, not its name. It returns null when no player is held.
     */
    public String getTitle() {
        return section != null ? section.getId() : null;
    }

    public LrSetting getLrSetting() {
        return lrSetting;
    }

    public MediaItem getSection() {
        return section;
    }

    /**
     * Returns false without changes when no player is held or the id differs, so a caller can
     * offer the same update to each row and only the matching one takes it.
     */
    public boolean applyLrSetting(String playerId, LrSetting setting) {
        if (section == null) {
            return false;
        }

        if (playerId.equals(section.getId())) {
            lrSetting = setting;
            return true;
        }

        return false;
    }

    /**
     * Each position carries a resource id; NONE carries 0.
     */
    public enum ItemPosition {
        TOP(2131231107),
        MIDDLE(2131231108),
        BOTTOM(2131231109),
        NONE(0);

        public final int iconRes;

        ItemPosition(int iconRes) {
            this.iconRes = iconRes;
        }
    }
}
