/*
 * Worker for SpeakerFragment.startSyncThread: refreshes the content entry of each ALLPLAY device
 * the service knows, then posts SyncPostTask to the UI handler to rebuild the list and clears
 * syncRunning so the next sync may start. A null service only clears the flag.
 */
package app.fragments;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

import java.util.List;

import allplay.ContentEntry;

import app.device.SpeakerManager;

class SyncThread implements Runnable {
    final SpeakerFragment fragment;
    final PlaybackService service;

    SyncThread(final SpeakerFragment fragment, final PlaybackService service) {
        this.fragment = fragment;
        this.service = service;
    }

    @Override
    public void run() {
        if (service == null) {
            fragment.syncRunning = false;
            return;
        }
        final List<Device> devices = service.getDeviceRegistry().getDevices(Device.DeviceType.ALLPLAY);
        for (final Device device : devices) {
            final ContentEntry entry = SpeakerManager.getInstance().findDevice(device.getIdentifier());
            if (entry != null) {
                // Devices without a content entry are skipped.
                entry.refresh();
            }
        }
        // The rebuild is posted before the flag is cleared, so a sync started right after still
        // finds the refresh queued.
        SpeakerFragment.uiHandler.post(new SyncPostTask(this));
        fragment.syncRunning = false;
    }
}
