/*
 * Moves playback between devices: run finds the source device's player and records on the
 * PlaybackService both devices, whether it was playing and its getPositionAndStop value, then
 * posts the succeeded or failed runnable. With no player, position is 0 and playing false.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import com.zennolor.avc.diga.musicstreaming.device.Device;

class SwitchDeviceTask implements Runnable {

    final PlaybackService service;
    final Device fromDevice;
    final Device toDevice;

    SwitchDeviceTask(PlaybackService service, Device d1, Device d2) {
        this.service = service;
        this.fromDevice = d1;
        this.toDevice = d2;
    }

    @Override
    public void run() {
        BasePlayer player = service.getPlayerFor(fromDevice);
        if (player != null) {
            service.fromDevice = fromDevice;
            service.toDevice = toDevice;
            service.isPlaying = player.isPlaying();
            service.positionAndStop = player.getPositionAndStop();
            // The follow-up runs later on the playbackHandler's thread, not inside this run.
            service.playbackHandler.post(new SwitchSucceededRunnable(this));
        } else {
            service.positionAndStop = 0L;
            service.fromDevice = fromDevice;
            service.toDevice = toDevice;
            service.isPlaying = false;
            service.playbackHandler.post(new SwitchFailedRunnable(this));
        }
    }
}
