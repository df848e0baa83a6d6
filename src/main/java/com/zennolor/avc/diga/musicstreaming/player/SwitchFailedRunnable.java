/*
 * Posted when no player exists for the source device; has the service's playlist controller
 * replace the source device with the target.
 */
package com.zennolor.avc.diga.musicstreaming.player;

class SwitchFailedRunnable implements Runnable {

    final SwitchDeviceTask task;

    SwitchFailedRunnable(SwitchDeviceTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.service.playlistController.replaceDevice(task.fromDevice, task.toDevice);
    }
}
