/*
 * Posted after the source player's state was recorded; has the service's playlist controller
 * replace the source device with the target.
 */
package com.zennolor.avc.diga.musicstreaming.player;

class SwitchSucceededRunnable implements Runnable {

    final SwitchDeviceTask task;

    SwitchSucceededRunnable(SwitchDeviceTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.service.playlistController.replaceDevice(task.fromDevice, task.toDevice);
    }
}
