/*
 * Run on the UI thread after zone creation, it queues a debounced ALLPLAY list rebuild.
 */
package app.fragments;

class ZonePostTask implements Runnable {
    final ZoneCreateTask task;

    ZonePostTask(final ZoneCreateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.scheduleAllplayRefresh(task.service);
    }
}
