/*
 * Worker started by SpeakerFragment.createZoneAsync while zoneMaster is set and the touch guard is
 * shown. It first rebuilds an existing group from its members, then regroups either the dragged
 * row alone or the target's group plus the dragged item, retrying without the master when the
 * result is REQUEST. On success it stores the master's device as pendingZoneDevice, which the next
 * list rebuild resumes, and selects it when the drag started from the selected row. In every case
 * it clears zoneMaster, hides the guard and, while the fragment has an activity, posts
 * ZonePostTask to refresh the list.
 */
package app.fragments;

import allplay.AdvanceResult;
import allplay.MediaItem;

import R.DebugLog;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

import android.app.Activity;

import java.util.ArrayList;

import app.speaker.SpeakerSelectItemData;

class ZoneCreateTask implements Runnable {
    final SpeakerFragment fragment;
    final SpeakerSelectItemData item;
    final SpeakerSelectItemData targetItem;
    final SpeakerSelectItemData master;
    final PlaybackService service;

    ZoneCreateTask(final SpeakerFragment fragment, final SpeakerSelectItemData item, final SpeakerSelectItemData targetItem, final SpeakerSelectItemData master, final PlaybackService service) {
        this.fragment = fragment;
        this.item = item;
        this.targetItem = targetItem;
        this.master = master;
        this.service = service;
    }

    @Override
    public void run() {
        DebugLog.logVerbose(false, "SpeakerFragment", "ゾーン作成スレッド開始");

        // 既存グループのメンバーでゾーンを作り直す
        if (item.isFirstSelected() && item.hasMultipleItems()) {
            // The first of the other items becomes the group master and the rest its members.
            final ArrayList<SpeakerSelectItemData.SpeakerItem> others = item.getOtherItems();
            final ArrayList<MediaItem> playerItems = new ArrayList<>();
            MediaItem mainItem = null;
            for (int j = 0; j < others.size(); j++) {
                if (j == 0) {
                    mainItem = others.get(j).getItem();
                } else {
                    playerItems.add(others.get(j).getItem());
                }
            }
            fragment.createZoneWith(mainItem, playerItems);
        }

        // 選択中のデバイスからのグループ作成かを取得
        final boolean selected = fragment.isSameDevice(item) && item.isFirstSelected();

        AdvanceResult error;
        if (targetItem == null) {
            error = fragment.createZone(item.getSelectedItem());
        } else {
            final MediaItem dId = fragment.findPlaylist(targetItem.getDeviceId());

            // The target group's members plus the dragged row's selected item form the new member
            // list under the target's master.
            final ArrayList<MediaItem> targets = new ArrayList<>(targetItem.getSection().getMembers());
            targets.add(item.getSelectedItem());

            error = fragment.createZoneWith(dId, targets);

            // On REQUEST the members are sent again with the master itself removed from the list.
            if (error == AdvanceResult.REQUEST) {
                final ArrayList<MediaItem> items = new ArrayList<>();
                for (final MediaItem mem : targetItem.getSection().getMembers()) {
                    if (!mem.equals(dId)) items.add(mem);
                }
                items.add(item.getSelectedItem());

                error = fragment.createZoneWith(dId, items);
            }
        }
        DebugLog.logVerbose(false, "SpeakerFragment", "Create zone result = " + error);

        if (error == AdvanceResult.NONE) {
            final Device addedDevice = master.getDevice();
            // Synchronized on the fragment to match flushPendingDevice, which reads and clears the
            // same field.
            synchronized (fragment) {
                fragment.pendingZoneDevice = addedDevice;
            }
            // 選択済みの状態からのグループ作成時はデバイスを選択する
            if (selected) {
                fragment.selectDevice(service, addedDevice);
            }
        }
        // ゾーン作成中の状態を解除する
        fragment.zoneMaster = null;

        fragment.hideTouchGuard();
        final Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ZonePostTask(this));
        }
        DebugLog.logVerbose(false, "SpeakerFragment", "finish create zone Thread");
    }
}
