/*
 * Each instance is either a section header or a device row in the speaker selection list. For an
 * AllPlay device the constructor flattens the speaker group into a list of player entries with the
 * master first. Later calls update per-player state on those entries: L/R settings, check marks
 * and drag selection. Player state and playback mode are injected through setters, and the status
 * queries read them. SpeakerManager is consulted to decide reachability and whether two rows can
 * merge.
 */
package app.speaker;

import allplay.MediaItem;
import allplay.SpeakerGroup;

import app.device.SpeakerManager;
import app.image.ContentItem;
import app.media.Player;
import app.player.Selector;
import app.radio.status.FunctionStatus2;

import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlayerState;
import com.zennolor.musiccontrol.ui.widget.DraggableLayout;

import R.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Item data of the speaker selection list: a device or a section header.
 */

public class SpeakerSelectItemData {
    /**
     * DEVICE by default. Only the public no-argument constructor switches it to SECTION.
     */
    private ItemType dataType = ItemType.DEVICE;
    /**
     * Players of the device; the first one is the master.
     */
    private final ArrayList<SpeakerItem> items = new ArrayList<>();
    /**
     * -1 means no drag selection. A real index is stored only by setDraggableType with
     * DRAGGABLE_SPEAKER.
     */
    private int selectedIndex = -1;
    private boolean showHeader;
    private Device device;
    private SpeakerGroup section;
    private String title;
    private boolean multiRoom;
    private PlayerState player;
    private boolean pending;
    private boolean expanded;
    private boolean queueMode;
    private boolean draggable;
    private ContentItem playbackMode;

    /**
     * Creates a header row. There is no device, so device-based getters such as getDeviceId must
     * not be called on it.
     */
    public SpeakerSelectItemData() {
        dataType = ItemType.SECTION;
    }

    /**
     * Only AllPlay devices get player entries, and a SELF device only gets its name as title. If
     * the group has no lead player, the first member becomes master and is skipped in the member
     * loop. For example, members [A,B,C] with no lead give items [A,B,C] and title A. With lead X,
     * every member is added after it, giving [X,A,B,C].
     */
    private SpeakerSelectItemData(Device device, ContentItem mode) {
        DebugLog.logVerbose(false, "SpeakerSelectListItemDa", "SpeakerSelectListItemData " + device);
        this.device = device;
        setPlaybackMode(mode);

        switch (device.getDeviceType()) {
            case ALLPLAY:
                AllPlayDevice allPlayDevice = (AllPlayDevice) device;
                SpeakerGroup allPlaySection = allPlayDevice.getSpeakerGroup();
                items.clear();
                if (allPlaySection != null) {
                    section = allPlaySection;
                    MediaItem master = section.getLeadPlayer();
                    List<MediaItem> members = section.getMembers();
                    ArrayList<SpeakerItem> memberList = new ArrayList<>();
                    int start = 0;
                    if (members != null && !members.isEmpty()) {
                        if (master == null) {
                            master = members.get(0);
                            start = 1; // skip first entry below (would be master)
                        }
                        for (int n = start; n < members.size(); ++n) {
                            memberList.add(new SpeakerItem(members.get(n)));
                        }
                    }
                    // The title comes from the master, so a group with neither a lead player nor
                    // members leaves both the title and the items empty.
                    if (master != null) {
                        title = master.getName();
                        items.add(new SpeakerItem(master));
                    }
                    items.addAll(memberList);
                }
                break;
            case SELF:
                title = device.getName();
                break;
            default:
                break;
        }
    }

    public SpeakerSelectItemData(Device device) {
        this(device, null);
    }

    public boolean isQueueMode() {
        return queueMode;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isPlaying() {
        return player != null
                && player.isStarted();
    }

    /**
     * True as soon as any player entry, master included, is checked.
     */
    public boolean hasSelectedItem() {
        for (SpeakerItem item : items) {
            if (item.isChecked()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Looks the given string up by name in SpeakerManager. It is true only when a status is found
     * that supports L/R or L/R/mono setting.
     */
    private boolean isReachable(String speaker) {
        SpeakerManager manager = SpeakerManager.getInstance();
        FunctionStatus2 device = manager.getDeviceByName(speaker);
        return device != null && (device.getIsFunctionLrMonoSetting() || device.getIsFunctionLrSetting());
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isMultiRoom() {
        return multiRoom;
    }

    public boolean isBuffering() {
        return player != null
                && player.isRepeat();
    }

    /**
     * True only for exactly two players whose settings are L and R in either order. For example,
     * [L,R] and [R,L] pass, while [L,L], [L,MONO] and any three-player group fail.
     */
    public boolean isStereoPair() {
        if (items.size() == 2) {
            LrSetting first = items.get(0).getLrSetting();
            LrSetting second = items.get(1).getLrSetting();

            return (first == LrSetting.SETTING_L && second == LrSetting.SETTING_R)
                    || (first == LrSetting.SETTING_R && second == LrSetting.SETTING_L);
        }

        return false;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setPlaybackMode(ContentItem mode) {
        this.playbackMode = mode;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * Checking the data type before calling device.isAllPlay matters: a section has no device, so
     * the order avoids dereferencing it. The mode is mapped through fromMode and applied to the
     * first entry whose id matches. The method returns false when nothing matches.
     */
    public boolean setLrMode(String playerId, Player.ChannelMode value) {
        DebugLog.logVerbose(false, "SpeakerSelectListItemDa", "setLrMode ");
        if (playerId == null) {
            DebugLog.logVerbose(false, "SpeakerSelectListItemDa", "playerId == null ");
            return false;
        }

        if (dataType != ItemType.DEVICE) {
            DebugLog.logVerbose(false, "SpeakerSelectListItemDa", "DataType != device ");
            return false;
        }

        if (!device.isAllPlay()) {
            DebugLog.logVerbose(false, "SpeakerSelectListItemDa", "Not allplay speaker ");
            return false;
        }

        LrSetting setting = LrSetting.fromMode(value);
        for (SpeakerItem item : items) {
            if (item != null && item.item != null) {
                if (playerId.equals(item.item.getId())) {
                    item.setLrSetting(setting);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only the first entry with a matching id is changed. It returns false when no entry matches,
     * so the caller can tell the id was unknown.
     */
    public boolean setItemChecked(String itemId, boolean value) {
        boolean result = false;
        for (SpeakerItem item : items) {
            if (item != null && item.item != null) {
                if (itemId.equals(item.item.getId())) {
                    item.setChecked(value);
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public void setPlayer(PlayerState player) {
        if (player == null) {
            this.player = null;
        } else {
            this.player = player;
        }
    }

    public void setExpanded(boolean expand) {
        expanded = expand;
    }

    public void setMultiRoom(boolean multiRoom) {
        this.multiRoom = multiRoom;
    }

    /**
     * DRAGGABLE_SPEAKER keeps the given index for getSelectedItem. QUEUE resets the index to -1
     * and turns queue mode on. Any other type clears all drag state.
     */
    public void setDraggableType(DraggableLayout.DraggableType type, int selectedIndex) {
        switch (type) {
            case DRAGGABLE_SPEAKER:
                draggable = true;
                this.selectedIndex = selectedIndex;
                queueMode = false;
                break;
            case QUEUE:
                draggable = false;
                this.selectedIndex = -1;
                queueMode = true;
                break;
            default:
                clearDragState();
                break;
        }
    }

    public void clearDragState() {
        draggable = false;
        selectedIndex = -1;
        queueMode = false;
    }

    /**
     * Unlike clearDragState, this leaves draggable and the selected index untouched.
     */
    public void clearQueueMode() {
        queueMode = false;
    }

    public boolean isPlayerActive() {
        return player != null
                && player.isReady();
    }

    /**
     * Merging needs a single-player row whose device supports L/R setting. Neither side may have
     * an L/R setting, and both devices must map to equal models in SpeakerManager.
     */
    public boolean canMerge(SpeakerSelectItemData item) {
        return items.size() == 1
                && isReachable(getDeviceId())
                // only speakers without an L/R setting are merged
                && LrSetting.SETTING_NONE == item.getLrSetting()
                && LrSetting.SETTING_NONE == this.getLrSetting()
                && getDeviceInfo(this.getDeviceId())
                .equals(getDeviceInfo(item.getDeviceId()));
    }

    public ContentItem getPlaybackMode() {
        return playbackMode;
    }

    public ItemType getDataType() {
        return dataType;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * All section rows are equal to each other. Device rows compare device identifiers. A row
     * without a device returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof SpeakerSelectItemData)) {
            return false;
        }

        SpeakerSelectItemData item = (SpeakerSelectItemData) o;

        if (this.dataType != item.dataType) {
            return false;
        }

        // SECTION TYPE
        if (this.dataType == ItemType.SECTION) {
            return true;
        }

        if (this.device != null && item.device != null) {
            return this.device.getIdentifier().equals(item.device.getIdentifier());
        }

        return false;
    }

    /**
     * Only valid for device rows; a section holds no device.
     */
    public String getDeviceId() {
        return device.getIdentifier();
    }

    public Device.DeviceType getDeviceType() {
        return device.getDeviceType();
    }

    /**
     * The selected index must point into the list, which holds only after setDraggableType with
     * DRAGGABLE_SPEAKER and a valid index; at -1 the list lookup throws.
     */
    public MediaItem getSelectedItem() {
        MediaItem item = items.get(selectedIndex).getItem();
        if (item != null) {
            return item;
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getVolume() {
        return this.device.getIconResId(false);
    }

    /**
     * Reports the master's setting, that is, the first entry's. Non-AllPlay devices and empty
     * groups give SETTING_NONE. For example, a stereo pair [L,R] reports SETTING_L.
     */
    public LrSetting getLrSetting() {
        LrSetting value = LrSetting.SETTING_NONE;
        if (this.device.getDeviceType() != Device.DeviceType.ALLPLAY) {
            return value;
        }

        if (items.isEmpty()) {
            return value;
        }

        SpeakerItem item = items.get(0);
        return item != null ? item.lrSetting : LrSetting.SETTING_NONE;
    }

    /**
     * Returns null for an empty list, where items.get(0) would throw.
     */
    public SpeakerItem getFirstItem() {
        if (items.size() == 0) {
            return null;
        }
        return items.get(0);
    }

    SpeakerManager.SpeakerModel getDeviceInfo(String id) {
        return SpeakerManager.getInstance().getModel(id);
    }

    public String getTitle() {
        return title;
    }

    /**
     * DUMMY stands for no player, so callers never receive null here.
     */
    public Selector getPlayerType() {
        return player == null ? Selector.DUMMY : player.getSource();
    }

    private boolean isCasting() {
        return player != null
                && player.getSource() == Selector.CAST;
    }

    public boolean hasMultipleItems() {
        return items.size() > 1;
    }

    /**
     * Returns a new list of all entries after the master. It is empty for zero or one entries, and
     * changing it does not affect this row.
     */
    public ArrayList<SpeakerItem> getOtherItems() {
        ArrayList<SpeakerItem> other = new ArrayList<>();
        if (items != null) {
            for (int n = 1; n < items.size(); ++n) {
                other.add(items.get(n));
            }
        }
        return other;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isConnecting() {
        return player != null
                && player.isRestorable();
    }

    public boolean isIdle() {
        return player != null
                && player.isConnected();
    }

    /**
     * Returns an empty string rather than null when no playback mode is set.
     */
    public String getPlaybackName() {
        if (playbackMode != null) {
            return playbackMode.getDisplayName();
        }

        return "";
    }

    public SpeakerGroup getSection() {
        return section;
    }

    /**
     * The playback mode can be switched when
     * - current playing mode is set
     * - is not casting and playing
     * - is not casting and connecting
     *
     * @return true when changeable
     */
    public boolean isSwitchable() {
        return playbackMode != null
                || ((isPlaying() && !isCasting()) || (isConnecting() && !isCasting()));
    }

    /**
     * True when the drag selection is the master entry.
     */
    public boolean isFirstSelected() {
        return selectedIndex == 0;
    }

    public enum ItemType {DEVICE, SECTION}

    /**
     * One player inside a device row. It carries that player's L/R setting and check mark, and
     * both start at NONE and unchecked.
     */
    public static class SpeakerItem {
        private final MediaItem item;
        private LrSetting lrSetting;
        private boolean checked = false;

        public SpeakerItem(MediaItem item) {
            this.item = item;
            this.lrSetting = LrSetting.SETTING_NONE;
        }

        /**
         * Private, yet the enclosing class can call it, so setLrMode is the only path that changes
         * the setting.
         */
        private void setLrSetting(LrSetting lrSetting) {
            this.lrSetting = lrSetting;
        }

        public String getName() {
            return item.getName();
        }

        public LrSetting getLrSetting() {
            return lrSetting;
        }

        public MediaItem getItem() {
            return item;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
