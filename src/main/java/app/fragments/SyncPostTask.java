/*
 * Posted by SyncThread to the UI handler, it queues a debounced ALLPLAY list rebuild through the
 * fragment.
 */
package app.fragments;

class SyncPostTask implements Runnable {
    final SyncThread syncThread;

    SyncPostTask(final SyncThread syncThread) {
        this.syncThread = syncThread;
    }

    @Override
    public void run() {
        syncThread.fragment.scheduleAllplayRefresh(syncThread.service);
    }
}
