/*
 * Static lookups over the device list from ServiceLocator's configuration provider: finding device
 * entries, players and zones, describing a group as text, and sending integer requests to a
 * speaker. Each lookup matches the given string against an entry's getId(). Each search ends at
 * the first null entry in its list and returns null, so entries after a null are never reached.
 * findGroupByDeviceName chains the player lookup with the zone search, and hasGroupMembers builds
 * on that for the playback target.
 */
package R;

import kotlin.jvm.functions.Function3;

import allplay.ContentEntry;
import allplay.MediaItem;
import allplay.SpeakerGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

import java.util.List;

import app.mcu.listener.GetIntegerCommand;
import app.mcu.listener.SpeakerManager;

import kotlin.Unit;

public class PlaybackUtils {
    // Lists the lead speaker first, then every other speaker of the group on its own line.
    @NonNull
    static public String describeGroup(@Nullable SpeakerGroup group) {
        String ret = "";
        if (group == null) {
            return ret;
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        MediaItem groupItem = group.getLeadPlayer();
        String groupItemUuid = "";
        // Without a lead, groupItemUuid stays empty, so every player is listed and the text starts
        // with a newline; with lead A and players A, B, C the result is A, B and C on three lines.
        if (groupItem != null) {
            sb.append(groupItem.getName());
            count++;
            groupItemUuid = groupItem.getId();
        }

        for (MediaItem speaker : group.getPlayers()) {
            if (count > group.getPlayers().size()) {
                break;
            }
            // Skips the lead by id so it is not listed twice.
            if (!speaker.getId().equals(groupItemUuid)) {
                sb.append("\n");
                sb.append(speaker.getName());
                count++;
            }
        }
        ret = new String(sb);

        return ret;
    }

    @Nullable
    static public ContentEntry findGroupByName(@Nullable String name) {
        if (name == null || name.equals("")) {
            return null;
        }

        ContentEntry group = null;

        for (ContentEntry entry : ServiceLocator.getConfigurationProvider().getDeviceList().getDevices()) {
            // A null entry ends the search with no result, even if a match comes later in the
            // list.
            if (entry == null) {
                group = null;
                break;
            }
            if (entry.getId().equals(name)) {
                group = entry;
                break;
            }
        }
        return group;
    }

    @Nullable
    static public MediaItem findDeviceByName(@Nullable String name) {
        if (name == null || name.equals("")) {
            return null;
        }

        MediaItem item = null;

        for (MediaItem entry : ServiceLocator.getConfigurationProvider().getDeviceList().getPlayers()) {
            if (entry == null) {
                item = null;
                break;
            }

            if (entry.getId().equals(name)) {
                item = entry;
                break;
            }
        }

        return item;
    }

    @Nullable
    static public MediaItem findDeviceByNameIgnoreCase(@Nullable String name) {
        if (name == null) {
            return null;
        }

        MediaItem item = null;

        List<MediaItem> itemList = ServiceLocator.getConfigurationProvider().getDeviceList().getPlayers();
        for (MediaItem entry : itemList) {
            if (entry == null) {
                item = null;
                break;
            }
            // Called on the argument, so an entry with a null id just fails to match, since
            // equalsIgnoreCase returns false for null.
            if (name.equalsIgnoreCase(entry.getId())) {
                item = entry;
                break;
            }
        }
        return item;
    }

    @Nullable
    static public SpeakerGroup findGroupByDeviceName(@Nullable String name) {
        // A null or unmatched id yields null from the first lookup, which the zone search returns
        // as null.
        return PlaybackUtils.findGroupContainingDevice(PlaybackUtils.findDeviceByName(name));
    }

    @Nullable
    static public SpeakerGroup findGroupContainingDevice(@Nullable MediaItem device) {
        if (device == null) {
            return null;
        }

        List<SpeakerGroup> groupList = ServiceLocator.getConfigurationProvider().getDeviceList().getZones();
        SpeakerGroup speakerGroup = null;
        // A null zone list and an empty one both yield null.
        if (groupList != null) {
            if (groupList.isEmpty()) {
                return null;
            }

            for (SpeakerGroup group : groupList) {
                if (group == null) {
                    speakerGroup = null;
                    break;
                }

                List<MediaItem> childList = group.getPlayers();
                if (childList != null && childList.contains(device)) {
                    speakerGroup = group;
                    break;
                }
            }
        }

        return speakerGroup;
    }

    /**
     * True only when the target device is an AllPlay device and its group has a non-empty
     * getGroupMembers list. This checks group members, not the group's speakers.
     */
    static public boolean hasGroupMembers(@NonNull PlaybackService service) {
        boolean hasGroupMembers;

        // The service must have a target device, as its isAllPlay() is called without a null
        // check.
        Device d = service.getTargetDevice();
        if (!d.isAllPlay()) {
            hasGroupMembers = false;
        } else {
            // The device identifier is used as the player id for the lookup.
            SpeakerGroup matchingGroup = findGroupByDeviceName(d.getIdentifier());
            if (matchingGroup == null) {
                hasGroupMembers = false;
            } else {
                List<MediaItem> speakers = matchingGroup.getMembers();
                hasGroupMembers = !(speakers == null || speakers.isEmpty());
            }
        }

        return hasGroupMembers;
    }

    /**
     * Sends the same request with no result callback.
     */
    static public void enqueueSimpleRequest(@NonNull String uuid) {
        enqueueRequest(uuid, null);
    }

    /**
     * Builds one GetIntegerCommand for the uuid and hands it to the shared SpeakerManager's
     * execute; the callback, null or not, goes to the command unchanged.
     */
    static public void enqueueRequest(@NonNull String uuid, @Nullable Function3<String, SpeakerManager.ResultCode, Integer, Unit> resultCallback) {
        GetIntegerCommand cmd = new GetIntegerCommand(uuid, resultCallback);
        SpeakerManager.getShared().execute(cmd);
    }
}
