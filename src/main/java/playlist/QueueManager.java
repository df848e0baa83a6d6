/*
 * Keeps up to 32 playlist queues in numbered slots, maps each device to a slot through a string
 * key, and treats one slot as the current queue that the playback-facing methods act on. Editing
 * and navigation methods take the current item, index and next item before and after calling
 * PlaylistQueue, mark the slot CHANGED, and post listener callbacks to the main thread only for
 * what differed. slotStates follows each slot's persistence: init reads the slot map and starts a
 * load of every mapped slot's LastQueueN file, saveAllQueues writes every CHANGED slot, and
 * onLoaded and onSaved finish each file operation. init must run before registerDevice or
 * replaceDevice, because the slot array and key map are created there; release drops them again.
 */
package playlist;

import R.DebugLog;
import R.MediaUtils;
import R.PersistentStore;
import app.image.ContentItem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.queue.QueueInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the PlaylistDbHelper callback so that slot files and user playlist files report back
 * through onSaved and onLoaded; the entry's selected flag tells the two kinds apart.
 */
public class QueueManager implements PlaylistDbHelper.Callback {

    /**
     * Slot count. findFreeSlot and the loops over slotStates and queues all run over this range,
     * and findFreeSlot also uses the literal 32 as its "nothing free" marker, so the two must stay
     * equal.
     */
    private final int maxQueues = 32;

    /**
     * Indexed by slot number and null until init. Each queue stores its own slot number through
     * setExtra, which is how code holding only a queue finds its entry in slotStates.
     */
    private PlaylistQueue[] queues;
    private List<QueueListener> listeners;
    private List<AllQueuesListener> allQueuesListeners;
    private Handler mainHandler;
    /**
     * Device key to slot number. It is read from and written back to PersistentStore, so it
     * outlives the process, and several keys can point at one slot.
     */
    private HashMap<String, Integer> queueMap;
    /**
     * Persistence phase per slot. It is filled in the constructor rather than in init, so release
     * does not reset it.
     */
    private SlotState[] slotStates;
    /**
     * Always queues[currentSlot] when set. registerDevice and init keep the two fields in step,
     * and release nulls only this one.
     */
    private PlaylistQueue currentQueue;
    private int currentSlot;
    private Context context;
    /**
     * When true, saveAllQueues writes nothing and reports SAVE_ERROR for every CHANGED slot.
     */
    private boolean busy;

    /**
     * Created eagerly when the class loads. The constructor sets only the handler and the slot
     * states, so init still has to be called.
     */
    private static QueueManager INSTANCE = new QueueManager();

    public static QueueManager getInstance() { return INSTANCE; }

    private QueueManager() {
        // All listener calls are posted to this main-looper handler, so listeners run on the main
        // thread whatever thread changed the queue.
        mainHandler = new Handler(Looper.getMainLooper());
        busy = false;
        currentSlot = 0;
        slotStates = new SlotState[maxQueues];
        // Every slot starts as NO_LOAD until loadLastQueue moves it to LOADING.
        for (int i = 0; i < maxQueues; i++) {
            slotStates[i] = SlotState.NO_LOAD;
        }
    }

    /**
     * Each callbackX method follows one pattern: it returns quietly when no listener list exists
     * yet, and otherwise posts one Runnable per registered listener.
     */
    private void callbackPlaylistChanged() {
        if (listeners == null) {
            return;
        }

        // The listener list is walked on the calling thread, and only the listener call itself is
        // deferred. A listener added or removed after this loop does not change what is already
        // posted.
        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPlaylistChanged();
                }
            });
        }
    }

    /**
     * isChanged is passed through unchanged. removeItem sets it when the current item differs
     * after the removal, moveItem passes false, and clears and loads pass true.
     */
    private void callbackItemsRemoved(final List<ContentItem> items,
                                      final boolean isChanged) {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onItemsRemoved(items, isChanged);
                }
            });
        }
    }

    private void callbackItemsInserted(final int index,
                                       final List<ContentItem> items) {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onItemsInserted(index, items);
                }
            });
        }
    }

    /**
     * Public so that code outside this class can ask listeners to refresh. Inside the class it is
     * used for changes to a queue other than the current one.
     */
    public void callbackStateChanged() {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChanged();
                }
            });
        }
    }

    private void callbackIndexChanged() {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onIndexChanged();
                }
            });
        }
    }

    private void callbackOrderChanged() {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onOrderChanged();
                }
            });
        }
    }

    private void callbackQueueInfoUpdated() {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInfoChanged();
                }
            });
        }
    }

    /**
     * Receives the mode as read back from the queue after the change, so listeners get the value
     * the queue actually holds.
     */
    public void callbackShuffleModeChanged(final ShuffleMode shuffleMode) {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShuffleChanged(shuffleMode);
                }
            });
        }
    }

    /**
     * Trims the list to at most maxSize items, removing from the head first
     * (up to position) and then from the tail.
     *
     * @return the adjusted position, or -1 if nothing had to be trimmed
     */
    private int trimList(List<ContentItem> inputList, int maxSize, int position) {
        // The limit is capped at 1000 whatever the caller passes. With inputList.size() 1005,
        // maxSize 1000 and position 3, trimSize is 5, so the head loop removes 3 items,
        // newPosition becomes 0, and the tail loop removes the last 2 items, leaving 1000 items.
        if (maxSize > 1000) {
            maxSize = 1000;
        }
        // A null list, or one already within the limit, returns -1. Callers must check for this
        // before using the result as an index; registerDevice does so.
        if (inputList == null || inputList.size() <= maxSize) {
            return -1;
        }
        // Number of items that must go in total, taken first from before position and then from
        // the end.
        int trimSize = inputList.size() - maxSize;
        int removed;
        // The head is trimmed first so the item at position survives and moves toward the front,
        // but never more than position items are taken from the head.
        for (removed = 0; removed < position; removed++) {
            inputList.remove(0);
            // The head alone was enough. With size 1010, maxSize 1000 and position 20, trimSize is
            // 10, and the return happens when removed is 9, giving 20 - 10 = 10, which is the
            // item's new index.
            if (removed == (trimSize - 1)) {
                return position - (removed + 1);
            }
            // Running out of items leaves nothing to point at, so index 0 is returned.
            if (inputList.isEmpty()) {
                return 0;
            }
        }
        // Here removed equals position, so newPosition is 0 once the loop has run to its end.
        int newPosition = position - removed;
        if (removed < trimSize) {
            int trimCount = trimSize - removed;
            int max = inputList.size() - 1;
            // Walks down from the last index trimCount times. With 1002 items left and trimCount
            // 2, max is 1001 and indexes 1001 and 1000 are removed; removing from the tail leaves
            // newPosition valid.
            for (int i = max; i > (max - trimCount); i--) {
                inputList.remove(i);
                if (inputList.isEmpty()) {
                    return 0;
                }
            }
        }
        return newPosition;
    }

    private void callbackPlaylistReady() {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPlaylistReady();
                }
            });
        }
    }

    /**
     * Reports the result of loading a user playlist file through onQueueLoaded. The slot files
     * report through setLastQueueLoaded instead.
     */
    private void callbackQueueStateChanged(final QueueResult result, final FileEntry entry) {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueueLoaded(result, entry);
                }
            });
        }
    }

    private void callbackPlaylistSaved(final QueueResult result, final FileEntry entry) {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueueSaved(result, entry);
                }
            });
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice gets every event twice. init also
     * creates the list.
     */
    public void addQueueListener(QueueListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeQueueListener(QueueListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private void callbackCurrentQueueChanged() {
        DebugLog.logInfo(false, "QueueManager", "callbackCurrentQueueChanged start");

        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCurrentQueueChanged();
                }
            });
        }

        DebugLog.logInfo(false, "QueueManager", "callbackCurrentQueueChanged end");
    }

    /**
     * The result argument is only logged; listeners get onAllQueuesSaved either way.
     */
    private void callbackAllQueueSaved(final QueueResult result) {
        DebugLog.logInfo(false, "QueueManager", "callbackAllQueueSaved : " + result);

        if (allQueuesListeners == null) {
            return;
        }

        int size = allQueuesListeners.size();
        // The size is taken once and checked again on each step, so the loop stops early if
        // another thread nulls or resizes the list while posting is under way.
        for (int i = 0; i < size; i++) {
            if (allQueuesListeners == null || size != allQueuesListeners.size()) {
                break;
            }
            final AllQueuesListener listener = allQueuesListeners.get(i);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAllQueuesSaved();
                    }
                });
            }
        }
    }

    /**
     * Called from the posted Runnable in init, so each listener's onAllQueuesLoaded is posted a
     * second time and runs one main-loop turn later.
     */
    private void callbackAllQueueLoaded(final QueueResult result) {
        DebugLog.logInfo(false, "QueueManager", "callbackAllQueueLoaded : " + result);

        if (allQueuesListeners == null) {
            return;
        }

        for (final AllQueuesListener listener : allQueuesListeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAllQueuesLoaded();
                }
            });
        }
    }

    /**
     * Unlike addQueueListener, this rejects a listener that is already registered.
     */
    public void addAllQueuesListener(AllQueuesListener listener) {
        if (listener == null) {
            return;
        }

        if (allQueuesListeners == null) {
            allQueuesListeners = new ArrayList<>();
        } else {
            if (allQueuesListeners.contains(listener)) {
                return;
            }
        }
        allQueuesListeners.add(listener);
    }

    public void removeAllQueuesListener(AllQueuesListener listener) {
        if (listener == null) {
            return;
        }

        if (allQueuesListeners != null) {
            allQueuesListeners.remove(listener);
        }
    }

    public void callbackRepeatModeChanged(final RepeatMode2 repeatMode) {
        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRepeatChanged(repeatMode);
                }
            });
        }
    }

    /**
     * Posted before registerDevice posts onCurrentQueueChanged, so listeners see the map change
     * first, because one handler runs posts in order.
     */
    private void callbackQueueMapChanged(final Device oldDevice, final Device newDevice) {
        DebugLog.logInfo(false, "QueueManager", "callbackQueueMapChanged start");

        if (listeners == null) {
            return;
        }

        for (final QueueListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueueMapChanged(oldDevice, newDevice);
                }
            });
        }

        DebugLog.logInfo(false, "QueueManager", "callbackQueueMapChanged end");
    }

    public enum QueueResult {
        NO_ERROR,
        LOAD_ERROR,
        SAVE_ERROR
    }

    /**
     * Transitions in this class: NO_LOAD goes to LOADING in loadLastQueue and then to DO_NOT_SAVE
     * or back to NO_LOAD. Edits set CHANGED, and saveAllQueues moves CHANGED to SAVING, which ends
     * as DO_NOT_SAVE or CHANGED.
     */
    public enum SlotState {
        NO_LOAD,
        LOADING,
        DO_NOT_SAVE,
        CHANGED,
        SAVING
    }

    /**
     * Returns the first empty slot. When all 32 are taken, it clears and returns the slot whose
     * queue has the smallest timestamp. The reused slot's slotStates entry and any queueMap keys
     * still pointing at it are left as they were.
     */
    private int findFreeSlot() {
        int current = 32;
        for (int i = 0; i < maxQueues; i++) {
            if (queues[i] == null) {
                current = i;
                break;
            }
        }
        // all slots are used: reuse the one with the oldest timestamp
        if (current == 32) {
            int min_index = 0;
            // Reached only when no slot is null, so queues[0] exists here.
            long min_value = queues[0].getTimestamp();
            for (int i = 1; i < maxQueues; i++) {
                PlaylistQueue queue = queues[i];
                if (queue == null) {
                    continue;
                }
                long timestamp = queue.getTimestamp();
                if (min_value > timestamp) {
                    min_value = queues[i].getTimestamp();
                    min_index = i;
                }
            }
            current = min_index;
            PlaylistQueue queue = queues[min_index];
            if (queue != null) {
                queue.clear();
            }
        }
        return current;
    }

    /**
     * AllPlay, MCU and own-queue devices have a queue slot keyed by their id; all others share
     * the "OtherAllplay" slot.
     */
    private static String queueKey(Device device) {
        // AllPlay, Torlenia and MCU devices each get a slot under their own identifier; every
        // other device shares the one "OtherAllplay" slot.
        return device.isAllPlay() || device.isTorlenia() || device.isMcu() ? device.getIdentifier() : "OtherAllplay";
    }

    /**
     * Finds or allocates the slot for the device's key and creates its queue if the slot is empty.
     * It then makes that slot current, trims it to at most 1000 items around the playing index,
     * and announces the switch.
     */
    public void registerDevice(Device device) {
        if (device == null) {
            return;
        }
        String key = queueKey(device);
        int index = 0;
        if (queueMap.containsKey(key)) {
            index = queueMap.get(key);
        } else {
            // The new key is put in the map at once, but the map reaches PersistentStore only on
            // the next saveAllQueues.
            index = findFreeSlot();
            queueMap.put(key, index);
        }
        if (queues[index] == null) {
            queues[index] = new PlaylistQueue();
        }
        queues[index].setExtra(index);
        // Torlenia devices get a slot of their own but still take the OTHER origin here.
        if (device.isAllPlay() || device.isMcu()) {
            queues[index].setOrigin(PlaylistQueue.Origin.ALLPLAY);
        }
        else {
            queues[index].setOrigin(PlaylistQueue.Origin.OTHER);
        }
        currentSlot = index;
        currentQueue = queues[index];

        int currentIndex = currentQueue.getCurrentIndex();
        // Example: 1003 items playing index 2 lose 2 head items and 1 tail item, and the index
        // becomes 0.
        int finalIndex = trimList(currentQueue.getItems(), 1000, currentIndex);//Trim playlist and set the current play position
        // -1 means nothing was trimmed, and the stored index is left alone.
        if (finalIndex >= 0) {
            currentQueue.setCurrentIndex(finalIndex);
        }
        callbackCurrentQueueChanged();
    }

    /**
     * Backs isSelectable: true when at least one item reports isRestricted, false for a null queue
     * or an empty list.
     */
    private boolean containsRestricted(PlaylistQueue queue) {
        if (queue == null) {
            return false;
        }
        List<ContentItem> items = queue.getItems();
        boolean bContainsRestricted = false;
        for (ContentItem track : items) {
            if (track.isRestricted()) {
                bContainsRestricted = true;
                break;
            }
        }
        return bContainsRestricted;
    }

    /**
     * Builds a new list holding the same item objects, so later changes to the queue do not change
     * a list already handed to a listener.
     */
    private List<ContentItem> copyItemsAt(int slot) {
        PlaylistQueue queue = queues[slot];
        if (queue == null) {
            return null;
        }
        List<ContentItem> orignList = queue.getItems();
        List<ContentItem> destList = new ArrayList<>();
        for (ContentItem track : orignList) {
            destList.add(track);
        }
        return destList;
    }

    private List<ContentItem> copyItems(PlaylistQueue queue) {
        if (queue == null) {
            return null;
        }
        List<ContentItem> orignList = queue.getItems();
        List<ContentItem> destList = new ArrayList<>();
        for (ContentItem track : orignList) {
            destList.add(track);
        }
        return destList;
    }

    /**
     * Updates the slot state after the last queue of a slot was loaded
     *
     * @param slot   slot index of last queue
     * @param result is the process success ?
     */
    private void setLastQueueLoaded(QueueResult result, int slot) {
        // Slot -1 is ignored. On success the slot becomes DO_NOT_SAVE, because its contents match
        // the file just read; on failure it becomes NO_LOAD.
        DebugLog.logInfo(false, "QueueManager", "callbackLastQueueLoaded:[" + slot + "] " + result);
        if (slot >= 0) {
            if (result.equals(QueueResult.NO_ERROR)) {
                slotStates[slot] = SlotState.DO_NOT_SAVE;
            } else {
                slotStates[slot] = SlotState.NO_LOAD;
            }
        }
    }

    /**
     * A failed save puts the slot back to CHANGED, so the next saveAllQueues tries it again; a
     * successful one marks it DO_NOT_SAVE.
     */
    private void callbackLastQueueSaved(QueueResult result, int slot) {
        DebugLog.logInfo(false, "QueueManager", "callbackLastQueueSaved:[" + slot + "] " + result);
        if (slot >= 0) {
            if (result.equals(QueueResult.NO_ERROR)) {
                slotStates[slot] = SlotState.DO_NOT_SAVE;
            } else {
                slotStates[slot] = SlotState.CHANGED;
            }
        }
        DebugLog.logInfo(false, "QueueManager", "callbackLastQueueSaved:" + slotStates[slot]);
    }

    /**
     * Negative positions are ignored. Whatever clamping happens is left to
     * PlaylistQueue.setCurrentIndex; the before and after reads catch the result.
     */
    private void setQueueIndex(PlaylistQueue queue, int position) {
        if (queue == null) {
            return;
        }
        if (position < 0) {
            return;
        }

        int idx = queue.getCurrentIndex();
        ContentItem content = queue.getCurrent();
        queue.setCurrentIndex(position);

        int idx2 = queue.getCurrentIndex();
        ContentItem content2 = queue.getCurrent();

        // For the current queue, a changed index marks the slot and fires onOrderChanged, and a
        // different current item fires onPlaylistChanged. A change of item alone does not mark the
        // slot.
        if (queue == currentQueue) {
            if (idx2 != idx) {
                int extra = queue.getExtra();
                slotStates[extra] = SlotState.CHANGED;
                callbackOrderChanged();
            }
            if (content != content2) {
                callbackPlaylistChanged();
            }
        } else {
            // A queue that is not current gets a single onStateChanged for any difference, so
            // listeners of the current view are not sent item-level events for it.
            if (idx2 != idx || content != content2) {
                int extra = queue.getExtra();
                slotStates[extra] = SlotState.CHANGED;
                callbackStateChanged();
            }
        }
    }

    private int getQueueIndex(PlaylistQueue queue) {
        if (queue == null) {
            return -1;
        }
        return queue.getCurrentIndex();
    }

    /**
     * Resets the slot array, leaving only slot 0 as an empty OTHER-origin current queue. It
     * restores the key map, starts loading every mapped slot's file, and starts a background wait
     * for the whole load.
     */
    public void init(Context context) {
        this.context = context;
        queues = new PlaylistQueue[maxQueues];
        queues[0] = new PlaylistQueue();
        currentSlot = 0;
        currentQueue = queues[currentSlot];
        currentQueue.setOrigin(PlaylistQueue.Origin.OTHER);
        busy = false;
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (allQueuesListeners == null) {
            allQueuesListeners = new ArrayList<>();
        }
        PersistentStore store = null;
        try {
            store = new PersistentStore(context);
            queueMap = store.getQueueMap();
        } catch (FileNotFoundException e) {
            queueMap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (queueMap == null) {
            DebugLog.logInfo(false, "QueueManager", "mQueueMap == null");
            queueMap = new HashMap<>();
        } else {
            DebugLog.logInfo(false, "QueueManager", "mQueueMap != null");
            // Creates an empty queue for each stored slot so that loadLastQueue has a target, and
            // records each queue's own slot number.
            for (Map.Entry<String, Integer> entry : queueMap.entrySet()) {
                int index = entry.getValue();
                DebugLog.logInfo(false, "QueueManager", "mQueueMap[" + entry.getKey() + "] : " + entry.getValue());
                if (queues[index] == null) {
                    queues[index] = new PlaylistQueue();
                }
                queues[index].setExtra(index);
            }
        }

        // Must come before the load calls so that PlaylistDbHelper counts them for isLoadAllDone.
        PlaylistDbHelper.beginLoadAll();
        for (Map.Entry<String, Integer> entry : queueMap.entrySet()) {
            int index = entry.getValue();
            loadLastQueue(index);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 100 ms on its own thread. onAllQueuesLoaded fires with NO_ERROR even
                // when single slots failed, which is reported only through slotStates.
                while (!PlaylistDbHelper.isLoadAllDone()) {
                    MediaUtils.sleepSafely(100L);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callbackAllQueueLoaded(QueueResult.NO_ERROR);
                    }
                });
            }
        }).start();
    }

    /**
     * Despite the name, this empties the current queue and its state and marks the slot CHANGED
     * through markQueueChanged.
     */
    public void markCurrentChanged() {
        markQueueChanged(currentQueue);
    }

    /**
     * Also empties the device's queue, found by type and identifier; a device with no mapped slot
     * is ignored.
     */
    public void setTargetDevice(Device device) {
        if (device == null) {
            return;
        }
        PlaylistQueue queue = findQueue(device.getDeviceType(), device.getIdentifier());
        if (queue == null) {
            return;
        }
        markQueueChanged(queue);
    }

    private void markQueueChanged(PlaylistQueue queue) {
        if (queue == null) {
            return;
        }
        // The copy is taken before clear so that onItemsRemoved can report what was there.
        List<ContentItem> oldItems = copyItems(queue);
        // Nothing happens unless clear reports that something changed.
        if (queue.clear()) {
            queue.clearState();
            int extra = queue.getExtra();
            slotStates[extra] = SlotState.CHANGED;

            // Callbacks fire only for the current queue and only if it held items; a background
            // slot is cleared silently.
            if (queue == currentQueue && oldItems != null && oldItems.size() > 0) {
                callbackItemsRemoved(oldItems, true);
                callbackOrderChanged();
                callbackPlaylistChanged();
                callbackIndexChanged();
            }
        }
    }

    /**
     * Returns a copy of the mapped queue's items, or null when the device has no slot.
     */
    public List<ContentItem> getItems(Device.DeviceType type, String objectId) {
        PlaylistQueue queue = findQueue(type, objectId);
        if (queue == null) {
            return null;
        }
        return copyItems(queue);
    }

    public List<ContentItem> getCurrentItems() {
        return copyItems(currentQueue);
    }

    /**
     * Set queue index, 0 based
     *
     * @param position song index to set
     */
    public void setCurrentIndex(int position) {
        setQueueIndex(currentQueue, position);
    }

    public void setIndexFor(Device.DeviceType type, String objectId, int position) {
        PlaylistQueue queue = findQueue(type, objectId);
        if (queue == null) {
            return;
        }
        setQueueIndex(queue, position);
    }

    /**
     * Phase of the current slot; other slots' phases are not exposed.
     */
    public SlotState getSlotState() {
        return slotStates[currentSlot];
    }

    /**
     * Get current queue's capacity
     *
     * @return capacity of current queue
     */
    public int getCount() {
        // Returns the queue's capacity, not the number of items it holds.
        return currentQueue == null ? 0 : currentQueue.getCapacity();
    }

    public ContentItem getNextItem() {
        return currentQueue == null ? null : currentQueue.peekNext();
    }

    public ContentItem getPreviousItem() {
        return currentQueue == null ? null : currentQueue.getPrevious();
    }

    /**
     * Returns the current song's content
     *
     * @return current song's content
     * @see ContentItem
     */
    public ContentItem getCurrentItem() {
        return currentQueue == null ? null : currentQueue.getCurrent();
    }

    public ContentItem getCurrentItemFor(Device.DeviceType type, String objectId) {
        PlaylistQueue queue = findQueue(type, objectId);
        return queue == null ? null : queue.getCurrent();
    }

    public ContentItem getCurrentItemOf(Device device) {
        if (device == null) {
            return null;
        }
        PlaylistQueue queue = findQueue(device.getDeviceType(), device.getIdentifier());
        return queue == null ? null : queue.getCurrent();
    }

    /**
     * Returns a one-element list, or null when there is no queue or the position is outside the
     * list. removeItem and moveItem use it to build the removal payload before the item is gone.
     */
    public List<ContentItem> getItemAt(int position) {
        if (currentQueue == null) {
            return null;
        }
        List<ContentItem> orignList = currentQueue.getItems();
        List<ContentItem> destList = null;
        if (position >= 0 && orignList.size() > position) {
            destList = new ArrayList<>();
            destList.add(orignList.get(position));
        }
        return destList;
    }

    /**
     * Returns playing song's index
     *
     * @return current song index
     */
    public int getCurrentIndex() {
        return getQueueIndex(currentQueue);
    }

    public int getIndexFor(Device.DeviceType type, String objectId) {
        PlaylistQueue queue = findQueue(type, objectId);
        return queue == null ? -1 : getQueueIndex(queue);
    }

    /**
     * Inserts part of listItems into the current queue around itemFrom and can make itemFrom the
     * playing item. listItems itself may be trimmed in place.
     */
    public boolean insertItemsNear(final ContentItem itemFrom, final List<ContentItem> listItems, final boolean moveAutomatically) {
        if (currentQueue == null) {
            return false;
        }
        if (listItems == null || listItems.isEmpty()) {
            return false;
        }
        if (itemFrom == null) {
            return false;
        }
        int position = 0;
        // Finds itemFrom by equals. If it is not in the list, position ends at listItems.size().
        for (ContentItem track : listItems) {
            if (track.equals(itemFrom)) {
                break;
            }
            position++;
        }
        int listSize = currentQueue.getCapacity();
        if (listItems.size() > listSize) {
            position = trimList(listItems, listSize, position);
        }
        // Free room before the insert. It caps how many inserted items are reported to listeners
        // below.
        int remaining = listSize - currentQueue.getItems().size();

        ContentItem oldItem = currentQueue.getCurrent();
        ContentItem oldNext = currentQueue.getNext();
        int oldIdx = currentQueue.getCurrentIndex();

        int startIndex = position;
        // If fewer than getLimit items follow position, the start moves back so that up to
        // getLimit items go in. With 10 items, position 7 and a limit of 5, 10 - 7 = 3 < 5, so
        // startIndex becomes 10 - 5 = 5.
        if (listItems.size() - position < getLimit()) {
            if (listItems.size() < getLimit()) {
                startIndex = 0;
            } else {
                startIndex = listItems.size() - getLimit();
            }
        }
        // Inserts listItems from startIndex on; the return value is the queue index where they
        // begin, and a negative value means failure.
        int finalize = currentQueue.insertFrom(listItems, startIndex, true);
        if (finalize < 0) {
            return false;
        }
        if (moveAutomatically) {
            // itemFrom's queue index is its offset within the inserted run plus the start. With
            // position 7, startIndex 5 and finalize 4, the index becomes 6.
            currentQueue.setCurrentIndex(position - startIndex + finalize);
        }

        ContentItem newItem = currentQueue.getCurrent();
        ContentItem newNext = currentQueue.getNext();
        int newIdx = currentQueue.getCurrentIndex();

        slotStates[currentSlot] = SlotState.CHANGED;
        // Only a queue in OPEN or CHANGED sync state moves to CHANGED; onSaved for a
        // playlist save moves it back to OPEN.
        if (isPlaybackActive()) {
            currentQueue.setState(PlaylistQueue.SyncState.CHANGED);
        }

        List<ContentItem> items = new ArrayList<>();
        List<ContentItem> playlist = currentQueue.getItems();
        // Reports at most min(remaining, listItems.size()) items read back from the queue at
        // finalize. With remaining 3 and 10 items listed, 3 are reported.
        for (int i = 0; i < remaining; i++) {
            if (i >= listItems.size()) {
                break;
            }
            items.add(playlist.get(finalize + i));
        }
        callbackItemsInserted(finalize, items);
        // Each snapshot pair drives one callback: index to onOrderChanged, current item to
        // onPlaylistChanged, next item to onIndexChanged.
        if (oldIdx != newIdx) {
            callbackOrderChanged();
        }
        if (oldItem != newItem) {
            callbackPlaylistChanged();
        }
        if (oldNext != newNext) {
            callbackIndexChanged();
        }
        return true;
    }

    /**
     * Null, or a mode equal to the current one, changes nothing and fires no callback.
     */
    public void setShuffleMode(ShuffleMode shuffleMode) {
        if (currentQueue == null) {
            return;
        }
        if (shuffleMode == null || currentQueue.getShuffleMode() == shuffleMode) {
            return;
        }
        currentQueue.setShuffleMode(shuffleMode);
        callbackShuffleModeChanged(currentQueue.getShuffleMode());
    }

    /**
     * Hands the old device's slot to the new device, or gives the new device a fresh slot when the
     * old one had none. In both cases the new device then becomes current through registerDevice.
     */
    public void replaceDevice(Device oldDevice, Device newDevice) {
        if (oldDevice == null || newDevice == null) {
            return;
        }

        String oldKey = queueKey(oldDevice);
        String newKey = queueKey(newDevice);

        if (queueMap.containsKey(oldKey)) {
            Integer slot = queueMap.get(oldKey);

            // When neither device is AllPlay, both keys may be the same, such as "OtherAllplay".
            // Removing before putting keeps the shared entry; the reverse order would delete it.
            if (!oldDevice.isAllPlay() && !newDevice.isAllPlay()) {
                queueMap.remove(oldKey);
                queueMap.put(newKey, slot);
            }
            else {
                queueMap.put(newKey, slot);
                queueMap.remove(oldKey);
            }

            callbackQueueMapChanged(oldDevice, newDevice);
            registerDevice(newDevice);
        }
        else {
            // The old device had no slot, so the new one gets an empty or reclaimed slot instead
            // of inheriting a queue.
            int newSlot = findFreeSlot();
            queueMap.put(newKey, newSlot);

            if (queues[newSlot] == null) {
                queues[newSlot] = new PlaylistQueue();
            }
            // Done here as well as in registerDevice, so the slot number is stored on the queue
            // before listeners react to the map change.
            queues[newSlot].setExtra(newSlot);

            callbackQueueMapChanged(oldDevice, newDevice);
            registerDevice(newDevice);
        }
    }

    public void setRepeatMode(RepeatMode2 repeatMode) {
        if (currentQueue == null) {
            return;
        }
        if (repeatMode == null || currentQueue.getRepeatMode() == repeatMode) {
            return;
        }
        currentQueue.setRepeatMode(repeatMode);
        callbackRepeatModeChanged(currentQueue.getRepeatMode());
    }

    /**
     * Defaults to NONE, and getShuffleMode to OFF, when there is no current queue.
     */
    public RepeatMode2 getRepeatMode() {
        return currentQueue == null ? RepeatMode2.NONE : currentQueue.getRepeatMode();
    }

    public ShuffleMode getShuffleMode() {
        return currentQueue == null ? ShuffleMode.OFF : currentQueue.getShuffleMode();
    }

    /**
     * Get the limit on the number of songs in output
     *
     * @return the limit, 0 without a current queue
     */
    public int getLimit() {
        // Inserts in insertItemsNear are sized from this value, so it is 0 when nothing can be
        // inserted.
        return currentQueue == null ? 0 : currentQueue.remainingCapacity();
    }

    public boolean isChanged() {
        return currentQueue != null && currentQueue.hasChanged();
    }

    /**
     * Returns containsRestricted for the device's queue: true when it holds a restricted item,
     * false when it holds none or the device has no slot.
     */
    public boolean isSelectable(Device device) {
        if (device == null) {
            return false;
        }
        PlaylistQueue queue = findQueue(device.getDeviceType(), device.getIdentifier());
        return queue == null ? false : containsRestricted(queue);
    }

    public boolean canSkipNext() {
        return currentQueue == null ? false : currentQueue.canSkipNext();
    }

    /**
     * With no current queue, skipping back is reported as possible and skipping forward as not.
     */
    public boolean canSkipPrevious() {
        return currentQueue == null ? true : currentQueue.canSkipPrevious();
    }

    /**
     * Keys by DeviceType: ALLPLAY and MCU use the object id and every other type uses the shared
     * "OtherAllplay" key. Returns null before init or when the key is not mapped.
     */
    private PlaylistQueue findQueue(final Device.DeviceType type, final String objectID) {
        String key = "OtherAllplay";
        if (type == Device.DeviceType.ALLPLAY || type == Device.DeviceType.MCU) {
            key = objectID;
        }
        if (queueMap != null && queueMap.containsKey(key)) {
            int slot = queueMap.get(key);
            return queues[slot];
        }
        return null;
    }

    /**
     * A queue counts as active while its sync state is OPEN or CHANGED; edits use this to decide
     * whether to move it to CHANGED.
     */
    public boolean isPlaybackActive() {
        if (currentQueue == null) {
            return false;
        }
        PlaylistQueue.SyncState state = currentQueue.getState();
        return state.equals(PlaylistQueue.SyncState.OPEN) ||
               state.equals(PlaylistQueue.SyncState.CHANGED);
    }

    /**
     * Inserts one item, then forces the playing index to playPosition clamped to 0 through size -
     * 1. With 5 items after the insert and playPosition 9, the index becomes 4.
     */
    public void insertItemAt(final int position, int playPosition, final ContentItem item) {
        if (item == null) {
            return;
        }
        if (currentQueue == null) {
            return;
        }
        if (playPosition < 0) {
            playPosition = 0;
        }
        ContentItem oldItem = currentQueue.getCurrent();
        int oldIdx = currentQueue.getCurrentIndex();
        ContentItem oldNext = currentQueue.getNext();

        boolean inserted = currentQueue.insertItem(position, item, true);
        int size = currentQueue.getItems().size();
        if (playPosition >= size) {
            playPosition = size - 1;
        }
        int newIdx = currentQueue.getCurrentIndex();
        // The index is forced even when the insert failed, but the slot is marked and callbacks
        // fire only when inserted is true.
        if (newIdx != playPosition) {
            currentQueue.setCurrentIndex(playPosition);
            newIdx = currentQueue.getCurrentIndex();
        }
        ContentItem newItem = currentQueue.getCurrent();
        ContentItem newNext = currentQueue.getNext();
        if (inserted) {
            slotStates[currentSlot] = SlotState.CHANGED;
            if (isPlaybackActive()) {
                currentQueue.setState(PlaylistQueue.SyncState.CHANGED);
            }
            List<ContentItem> items = new ArrayList<>();
            // The inserted item is read back from the queue, so listeners get what the queue
            // actually stored at position.
            items.add(currentQueue.getItem(position));
            callbackItemsInserted(position, items);
            if (oldIdx != newIdx) {
                callbackOrderChanged();
            }
            if (oldItem != newItem) {
                callbackPlaylistChanged();
            }
            if (oldNext != newNext) {
                callbackIndexChanged();
            }
        }
    }

    /**
     * Same as insertItemAt except that the playing index is left to whatever shift
     * PlaylistQueue.insertItem applies.
     */
    public void insertItemInQueue(final int position, final ContentItem item) {
        if (item == null) {
            return;
        }
        if (currentQueue == null) {
            return;
        }
        ContentItem oldItem = currentQueue.getCurrent();
        ContentItem oldNext = currentQueue.getNext();
        int oldIdx = currentQueue.getCurrentIndex();

        boolean oldChanged = currentQueue.insertItem(position, item, true);
        ContentItem newItem = currentQueue.getCurrent();
        ContentItem newNext = currentQueue.getNext();
        int newIdx = currentQueue.getCurrentIndex();
        if (oldChanged) {
            slotStates[currentSlot] = SlotState.CHANGED;
            if (isPlaybackActive()) {
                currentQueue.setState(PlaylistQueue.SyncState.CHANGED);
            }
            List<ContentItem> items = new ArrayList<>();
            items.add(currentQueue.getItem(position));
            callbackItemsInserted(position, items);
            if (oldIdx != newIdx) {
                callbackOrderChanged();
            }
            if (oldItem != newItem) {
                callbackPlaylistChanged();
            }
            if (oldNext != newNext) {
                callbackIndexChanged();
            }
        }
    }

    public void insertItemsFrom(final int position, final List<ContentItem> listItems) {
        if (currentQueue == null) {
            return;
        }
        if (listItems == null || listItems.isEmpty()) {
            return;
        }
        currentQueue.isAllPlayMode();
        // Room left under the fixed 1000-item limit, computed before the insert. If the queue
        // holds 995 items and 10 are inserted, only the first 5 are reported.
        int remaining = 1000 - currentQueue.getItems().size();
        ContentItem oldItem = currentQueue.getCurrent();
        int oldIdx = currentQueue.getCurrentIndex();
        ContentItem oldNext = currentQueue.getNext();

        boolean oldChanged = currentQueue.insertItems(position, listItems, true);
        ContentItem newItem = currentQueue.getCurrent();
        int newIdx = currentQueue.getCurrentIndex();
        ContentItem newNext = currentQueue.getNext();
        if (oldChanged) {
            slotStates[currentSlot] = SlotState.CHANGED;
            if (isPlaybackActive()) {
                currentQueue.setState(PlaylistQueue.SyncState.CHANGED);
            }
            List<ContentItem> items = new ArrayList<>();
            List<ContentItem> playlist = currentQueue.getItems();
            for (int i = 0; i < remaining; i++) {
                if (i >= listItems.size()) {
                    break;
                }
                // Items are read from the queue starting at position, which assumes the batch
                // landed there.
                items.add(playlist.get(position + i));
            }
            callbackItemsInserted(position, items);
            if (oldIdx != newIdx) {
                callbackOrderChanged();
            }
            if (oldItem != newItem) {
                callbackPlaylistChanged();
            }
            if (oldNext != newNext) {
                callbackIndexChanged();
            }
        }
    }

    /**
     * setPosition is where the items go in; position is applied afterwards as the absolute queue
     * index of the new playing item, not as an offset within the batch.
     */
    public void insertItemsAt(final int setPosition, final int position, final List<ContentItem> listItems) {
        if (currentQueue == null) {
            return;
        }
        if (listItems == null || listItems.isEmpty()) {
            return;
        }
        int posToInsert = position;
        if (posToInsert < 0) {
            posToInsert = 0;
        }
        currentQueue.isAllPlayMode();
        if (listItems.size() > 1000) {
            // trimList also moves the requested play index so it keeps pointing at the same item
            // after head items are dropped.
            posToInsert = trimList(listItems, 1000, posToInsert);
        }
        int remaining = 1000 - currentQueue.getItems().size();
        ContentItem oldItem = currentQueue.getCurrent();
        int oldIdx = currentQueue.getCurrentIndex();
        ContentItem oldNext = currentQueue.getNext();

        boolean oldChanged = currentQueue.insertItems(setPosition, listItems, true);
        currentQueue.setCurrentIndex(posToInsert);
        ContentItem newItem = currentQueue.getCurrent();
        int newIdx = currentQueue.getCurrentIndex();
        ContentItem newNext = currentQueue.getNext();

        if (oldChanged) {
            slotStates[currentSlot] = SlotState.CHANGED;
            if (isPlaybackActive()) {
                currentQueue.setState(PlaylistQueue.SyncState.CHANGED);
            }
            List<ContentItem> items = new ArrayList<>();
            List<ContentItem> playlist = currentQueue.getItems();
            for (int i = 0; i < remaining; i++) {
                if (i >= listItems.size()) {
                    break;
                }
                items.add(playlist.get(setPosition + i));
            }
            callbackItemsInserted(setPosition, items);
            if (oldIdx != newIdx) {
                callbackOrderChanged();
            }
            if (oldItem != newItem) {
                callbackPlaylistChanged();
            }
            if (oldNext != newNext) {
                callbackIndexChanged();
            }
        }
    }

    public void removeItem(final int position) {
        if (currentQueue == null) {
            return;
        }
        ContentItem oldItem = currentQueue.getCurrent();
        int oldIdx = currentQueue.getCurrentIndex();
        ContentItem oldNext = currentQueue.getNext();

        // The removed item is captured before removeAt so that onItemsRemoved can carry it.
        List<ContentItem> oldItems = getItemAt(position);
        boolean oldChanged = currentQueue.removeAt(position);
        ContentItem newItem = currentQueue.getCurrent();
        int newIdx = currentQueue.getCurrentIndex();
        ContentItem newNext = currentQueue.getNext();

        if (oldChanged) {
            slotStates[currentSlot] = SlotState.CHANGED;
            if (isPlaybackActive()) {
                currentQueue.setState(PlaylistQueue.SyncState.CHANGED);
            }
            // Tells listeners whether the removal changed the playing item.
            boolean isChanged = oldItem != newItem;
            boolean isOrder = oldNext != newNext;

            callbackItemsRemoved(oldItems, isChanged);
            if (oldIdx != newIdx) {
                callbackOrderChanged();
            }
            if (isChanged) {
                callbackPlaylistChanged();
            }
            if (isOrder) {
                callbackIndexChanged();
            }
        }
    }

    /**
     * Moves by removal and reinsertion. Equal or negative positions do nothing.
     */
    public void moveItem(int oldPosition, int newPosition) {
        if (currentQueue == null || oldPosition < 0 || newPosition < 0 || (oldPosition == newPosition)) {
            return;
        }
        int currentIndex = currentQueue.getCurrentIndex();
        ContentItem oldNext = currentQueue.getNext();
        boolean movePlaying = false;
        // Records whether the playing item is the one moving, so the index can follow it after the
        // reinsert.
        if (currentIndex == oldPosition) {
            movePlaying = true;
        }

        ContentItem itemToRemove = currentQueue.getItem(oldPosition);
        if (itemToRemove == null) {
            return;
        }

        List<ContentItem> items = getItemAt(oldPosition);
        boolean removed = currentQueue.removeAt(oldPosition);
        if (!removed) {
            return;
        }
        // The false flag differs from the insert methods above; its meaning lies in
        // PlaylistQueue.insertItem.
        boolean inserted = currentQueue.insertItem(newPosition, itemToRemove, false);
        if (inserted) {
            if (movePlaying) {
                currentQueue.setCurrentIndex(newPosition);
            }
            slotStates[currentSlot] = SlotState.CHANGED;
            if (isPlaybackActive()) {
                currentQueue.setState(PlaylistQueue.SyncState.CHANGED);
            }

            // Listeners get a removal with isChanged false followed by an insertion of the same
            // item. onPlaylistChanged is not fired, since the playing item has not changed.
            callbackItemsRemoved(items, false);
            List<ContentItem> itemsAdd = new ArrayList<>();
            itemsAdd.add(itemToRemove);
            callbackItemsInserted(newPosition, itemsAdd);

            if (currentIndex != currentQueue.getCurrentIndex()) {
                callbackOrderChanged();
            }
            if (oldNext != currentQueue.getNext()) {
                callbackIndexChanged();
            }
        }
    }

    public void refreshCurrent() {
        refreshQueueState(currentQueue);
    }

    public void refreshQueueFor(Device.DeviceType type, String objectId) {
        PlaylistQueue queue = findQueue(type, objectId);
        if (queue == null) {
            return;
        }
        refreshQueueState(queue);
    }

    /**
     * Moves the queue to its start and reports the change the same way setQueueIndex does.
     */
    private void refreshQueueState(PlaylistQueue queue) {
        if (queue == null) {
            return;
        }
        int idx = queue.getCurrentIndex();
        ContentItem content = queue.getCurrent();

        queue.moveToStart();
        int idx2 = queue.getCurrentIndex();
        ContentItem content2 = queue.getCurrent();

        if(currentQueue == queue) {
            if (idx != idx2) {
                int extra = queue.getExtra();
                slotStates[extra] = SlotState.CHANGED;
                callbackOrderChanged();
            }
            if (content != content2) {
                callbackPlaylistChanged();
            }
        }
        else {
            if (idx != idx2 || content != content2) {
                int extra = queue.getExtra();
                slotStates[extra] = SlotState.CHANGED;
                callbackStateChanged();
            }
        }
    }

    /**
     * Moves to the next item, with autoRepeat passed through to the queue, and returns the queue's
     * own moved result whatever callbacks fire.
     */
    private boolean moveQueueNext(PlaylistQueue queue, boolean autoRepeat) {
        if (queue == null) {
            return false;
        }
        int idx = queue.getCurrentIndex();
        ContentItem content = queue.getCurrent();

        boolean moved = queue.moveNext(autoRepeat);
        int idx2 = queue.getCurrentIndex();
        ContentItem content2 = queue.getCurrent();

        if (currentQueue == queue) {
            if (idx != idx2) {
                int extra = queue.getExtra();
                slotStates[extra] = SlotState.CHANGED;
                callbackOrderChanged();
            }
            if (content != content2) {
                callbackPlaylistChanged();
            }
        }
        else {
            if (idx != idx2 || content != content2) {
                int extra = queue.getExtra();
                slotStates[extra] = SlotState.CHANGED;
                callbackStateChanged();
            }
        }
        return moved;
    }

    /**
     * Only changes to the current queue are marked and announced here. A changed current item also
     * marks the slot, even when the index is unchanged.
     */
    private boolean moveQueuePrevious(PlaylistQueue queue) {
        if (queue == null) {
            return false;
        }
        int idx = queue.getCurrentIndex();
        ContentItem content = queue.getCurrent();

        boolean moved = queue.movePrevious();
        int idx2 = queue.getCurrentIndex();
        ContentItem content2 = queue.getCurrent();

        if (currentQueue == queue) {
            if (idx != idx2) {
                int extra = queue.getExtra();
                slotStates[extra] = SlotState.CHANGED;
                callbackOrderChanged();
            }
            if (content != content2) {
                int extra = queue.getExtra();
                slotStates[extra] = SlotState.CHANGED;
                callbackPlaylistChanged();
            }
        }
        return moved;
    }

    public boolean moveNextFor(Device.DeviceType type, String objectId, boolean autoRepeat) {
        PlaylistQueue queue = findQueue(type, objectId);
        if (queue == null) {
            return false;
        }
        return moveQueueNext(queue, autoRepeat);
    }

    /**
     * moveNext and movePrevious act on the current queue; the For variants find the queue by
     * device type and id and return false without one.
     */
    public boolean moveNext(boolean autoRepeat) {
        return moveQueueNext(currentQueue, autoRepeat);
    }

    public boolean movePrevious() {
        return moveQueuePrevious(currentQueue);
    }

    public boolean movePreviousFor(Device.DeviceType type, String objectId) {
        PlaylistQueue queue = findQueue(type, objectId);
        if (queue == null) {
            return false;
        }
        return moveQueuePrevious(queue);
    }

    public void cycleRepeatMode() {
        if (currentQueue == null) {
            return;
        }
        // For an AllPlay queue the mode cycles and onRepeatChanged fires. Otherwise the
        // mode cycles silently, and listeners get onIndexChanged if the next item changed.
        if (currentQueue.isAllPlayMode()) {
            currentQueue.cycleRepeatMode();
            callbackRepeatModeChanged(currentQueue.getRepeatMode());
        } else {
            ContentItem oldNext = currentQueue.getNext();
            currentQueue.cycleRepeatMode();
            if (oldNext != currentQueue.getNext()) {
                callbackIndexChanged();
            }
        }
    }

    public void toggleShuffle() {
        if (currentQueue == null) {
            return;
        }
        // Same split as cycleRepeatMode: the mode change is announced only for an AllPlay
        // queue.
        if (currentQueue.isAllPlayMode()) {
            currentQueue.toggleShuffle();
            callbackShuffleModeChanged(currentQueue.getShuffleMode());
        } else {
            ContentItem oldNext = currentQueue.getNext();
            currentQueue.toggleShuffle();
            if (oldNext != currentQueue.getNext()) {
                callbackIndexChanged();
            }
        }
    }

    /**
     * Always posts onInfoChanged. The slot is marked for saving only when changed is true.
     */
    public void notifyContentInfoUpdated(boolean changed) {
        DebugLog.logInfo(false, "QueueManager", "notifyContentInfoUpdated: " + changed);
        if (changed) {
            slotStates[currentSlot] = SlotState.CHANGED;
        }
        callbackQueueInfoUpdated();
    }

    /**
     * Writes every slot in CHANGED state to its LastQueueN file and skips the others. Each slot
     * finishes in onSaved, and onAllQueuesSaved fires once the loader reports all saves
     * done.
     */
    public void saveAllQueues() {
        DebugLog.logInfo(false, "QueueManager", "saveAllQueue:" + busy);

        // The key map is stored before any check, so it is written even when the queue saves below
        // are refused.
        PersistentStore store = new PersistentStore(context);
        store.setQueueMap(queueMap);

        // The error report leaves those slots CHANGED, so a later call retries them.
        if (busy) {
            for (int i = 0; i < maxQueues; i++) {
                if (slotStates[i] == SlotState.CHANGED) {
                    callbackLastQueueSaved(QueueResult.SAVE_ERROR, i);
                }
            }
            return;
        }

        if (context == null) {
            for (int i = 0; i < maxQueues; i++) {
                if (slotStates[i] == SlotState.CHANGED) {
                    callbackLastQueueSaved(QueueResult.SAVE_ERROR, i);
                }
            }
            return;
        }

        // Comes before the save calls so that isSaveAllDone tracks this round.
        PlaylistDbHelper.prepare();
        for (int i = 0; i < maxQueues; i++) {
            if (slotStates[i] == SlotState.CHANGED) {
                PlaylistQueue queue = queues[i];
                if (queue == null) {
                    // The error report right after sets the slot back to CHANGED.
                    slotStates[i] = SlotState.NO_LOAD;
                    callbackLastQueueSaved(QueueResult.SAVE_ERROR, i);
                    continue;
                } else {
                    // Stays SAVING until onSaved reports the result.
                    slotStates[i] = SlotState.SAVING;
                    String filePath = FileEntry.getFilesPath(context) + "/LastQueue" + i;
                    List<ContentItem> queueItems1 = queue.getItems();

                    // an empty queue is saved by deleting its file
                    if (queueItems1.isEmpty()) {
                        // Completes without going through PlaylistDbHelper and so without onSaved;
                        // a missing file counts as success.
                        File file = new File(filePath);
                        if (file.exists() && !file.delete()) {
                            callbackLastQueueSaved(QueueResult.SAVE_ERROR, i);
                        } else {
                            callbackLastQueueSaved(QueueResult.NO_ERROR, i);
                        }
                        continue;
                    }

                    // Written to a .tmp file and renamed in onSaved, so the previous
                    // LastQueueN file is replaced only after a successful write.
                    filePath += ".tmp";
                    FileEntry entry = new FileEntry("LastQueue" + i, filePath);
                    entry.setIndex(i);
                    // The selected flag marks a slot file, which onSaved and onLoaded
                    // handle apart from other playlist files.
                    entry.setSelected(true);
                    List<ContentItem> queueItems = new ArrayList<>();
                    // A fresh list, so edits made while the save runs do not change what is
                    // written.
                    queueItems.addAll(queue.getItems());
                    PlaylistDbHelper.save(entry, queueItems, this);
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 100 ms on its own thread. onAllQueuesSaved fires with NO_ERROR even
                // if single slots failed, which shows only in slotStates.
                while (!PlaylistDbHelper.isSaveAllDone()) {
                    MediaUtils.sleepSafely(100L);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callbackAllQueueSaved(QueueResult.NO_ERROR);
                    }
                });
            }
        }).start();
    }

    /**
     * Starts a read of LastQueueN into the slot, and onLoaded finishes it. Without a queue
     * or a context, the slot is reported as failed and goes back to NO_LOAD.
     */
    private void loadLastQueue(int slot) {
        DebugLog.logInfo(false, "QueueManager", "loadLastQueue start[" + slot + "]");

        // A slot without a queue, or a call before a context exists, never reaches
        // PlaylistDbHelper.
        if (queues[slot] == null || context == null) {
            setLastQueueLoaded(QueueResult.LOAD_ERROR, slot);
            return;
        }

        slotStates[slot] = SlotState.LOADING;
        // Reads the final LastQueueN name, not the .tmp name that saveAllQueues writes to.
        String filePath = FileEntry.getFilesPath(context) + "/LastQueue" + slot;
        FileEntry entry = new FileEntry("LastQueue" + slot, filePath);
        entry.setIndex(slot);
        entry.setSelected(true);
        PlaylistDbHelper.load(entry, this);

        DebugLog.logInfo(false, "QueueManager", "loadLastQueue end");

    }

    @Override
    public void onSaved(boolean result, FileEntry entry) {
        // Selected entries are slot files from saveAllQueues; the others are user playlist saves.
        if (entry.isSelected()) {
            if (result && context != null) {
                String filePath = FileEntry.getFilesPath(context) + "/" + entry.getTitle();
                File file = new File(entry.getPath2());
                // Moves the file at entry.getPath2() onto the name built from the entry's title.
                // If the rename fails, the slot goes back to CHANGED and no QueueInfo is written.
                boolean rename = file.renameTo(new File(filePath));
                if (!rename) {
                    callbackLastQueueSaved(QueueResult.SAVE_ERROR, entry.getIndex());
                    return;
                }
                int slot = entry.getIndex();
                PlaylistQueue queue = queues[slot];
                if (queue != null) {
                    PlaylistQueue.Origin origin = queue.getOrigin();
                    // Origin, current index, timestamp and changed flag are stored next to the
                    // items; onLoaded reads them back to restore the slot.
                    QueueInfo queueInfo = new QueueInfo(slot, origin.getValue());
                    queueInfo.setCurrentIndex(queues[slot].getCurrentIndex());
                    queueInfo.setLastTime(queues[slot].getTimestamp());
                    queueInfo.setChanged(queues[slot].hasChanged());

                    PersistentStore store = new PersistentStore(context);
                    store.setQueueInfo(queueInfo);
                }
                callbackLastQueueSaved(QueueResult.NO_ERROR, entry.getIndex());
            } else {
                callbackLastQueueSaved(QueueResult.SAVE_ERROR, entry.getIndex());
            }
        } else {
            // A user playlist save moves the current queue's sync state from CHANGED back to OPEN,
            // whichever queue was saved.
            if (result) {
                PlaylistQueue queue = currentQueue;
                if(queue != null && queue.getState() == PlaylistQueue.SyncState.CHANGED) {
                    queue.setState(PlaylistQueue.SyncState.OPEN);
                }
                callbackPlaylistSaved(QueueResult.NO_ERROR, entry);
            } else {
                callbackPlaylistSaved(QueueResult.SAVE_ERROR, entry);
            }
        }
    }

    @Override
    public void onLoaded(List<ContentItem> newList, FileEntry entry) {
        // Slot files carry their slot number; -1 takes the failure path right below.
        int slot = entry.getIndex();
        if (queues == null) {
            return;
        }
        DebugLog.logInfo(false, "QueueManager", "onLoadedPlaylist[" + slot + "]");

        PlaylistQueue queue = null;
        if (slot != -1) {
            queue = queues[slot];
        } else {
            if (entry.isSelected()) {
                // setLastQueueLoaded ignores slot -1, so a selected entry without a slot changes
                // no state here.
                setLastQueueLoaded(QueueResult.LOAD_ERROR, slot);
            } else {
                callbackQueueStateChanged(QueueResult.LOAD_ERROR, entry);
            }
            return;
        }
        if (queue == null) {
            if (entry.isSelected()) {
                setLastQueueLoaded(QueueResult.LOAD_ERROR, slot);
            } else {
                callbackQueueStateChanged(QueueResult.LOAD_ERROR, entry);
            }
            return;
        }
        PlaylistQueue.SyncState state = queue.getState();
        // Loaded contents start out not synced with any playlist file.
        if (state != PlaylistQueue.SyncState.NONE) {
            queue.setState(PlaylistQueue.SyncState.NONE);
        }

        boolean cleared = false;
        List<ContentItem> oldList = copyItemsAt(slot);
        // Items are replaced only when newList has items and clear reports true; otherwise result
        // stays false and the load counts as failed.
        if (newList != null && newList.size() > 0) {
            cleared = queue.clear();
        }
        boolean result = false;
        if (cleared) {
            // Posted for any slot, not just the current one.
            callbackItemsRemoved(oldList, true);
            result = queue.addItems(newList, false);
        }
        DebugLog.logInfo(false, "QueueManager", "[" + slot + "][" + queue.getOrigin() + "][" + cleared + "][" + result + "]");

        if (result) {
            callbackItemsInserted(0, newList);
            if (entry.isSelected()) {
                int index = 0;
                if (context != null) {
                    int queueType = PlaylistQueue.Origin.OTHER.getValue();
                    try {
                        PersistentStore store = new PersistentStore(context);
                        QueueInfo queueInfo = store.getQueueInfo(slot);
                        // Reads origin, index, timestamp and changed flag as written by onSaved. A
                        // failure inside leaves the OTHER origin and whatever was read before it.
                        queueType = queueInfo.getQueueType();
                        index = queueInfo.getCurrentIndex();

                        queue.setTimestamp(queueInfo.getLastTime());
                        queue.setChanged(queueInfo.hasChanged());
                    } catch (Exception ex) {}

                    queue.setOrigin(PlaylistQueue.Origin.fromValue(queueType));
                    // Out-of-range stored indexes fall back to 0. With 5 items, a stored 7 becomes
                    // 0, a stored 3 stays 3 and a stored -2 becomes 0.
                    if (queue.getItems() == null || queue.getItems().isEmpty() || queue.getItems().size() <= index) {
                        index = 0;
                    } else {
                        if (index < 0) {
                            index = 0;
                        }
                    }
                }
                // Runs before setLastQueueLoaded because setQueueIndex may mark the slot CHANGED,
                // and DO_NOT_SAVE must win for a freshly loaded slot.
                setQueueIndex(queue, index);
                DebugLog.logInfo(false, "QueueManager", "Last Queue Load NO_ERROR");
                setLastQueueLoaded(QueueResult.NO_ERROR, slot);
            } else {
                // A user playlist loaded into a slot marks the current slot, not the loaded one,
                // and opens the current queue for playlist sync.
                slotStates[currentSlot] = SlotState.CHANGED;
                currentQueue.markOpen();
                callbackOrderChanged();
                callbackPlaylistChanged();
                DebugLog.logInfo(false, "QueueManager", "SaveLocation Queue Load NO_ERROR");
                callbackQueueStateChanged(QueueResult.NO_ERROR, entry);
                callbackPlaylistReady();
            }
        } else {
            if (entry.isSelected()) {
                DebugLog.logInfo(false, "QueueManager", "Last Queue Load Zero !! NO_ERROR");
                // Reached with an empty file, or when clear or addItems reported no change; the
                // slot returns to NO_LOAD.
                setLastQueueLoaded(QueueResult.LOAD_ERROR, entry.getIndex());
            } else {
                DebugLog.logInfo(false, "QueueManager", "SaveLocation Queue Load Zero !! NO_ERROR");
                callbackQueueStateChanged(QueueResult.LOAD_ERROR, entry);
            }
        }
    }

    /**
     * Despite the name, this only clears the current queue's changed flag; the shuffle mode is
     * untouched.
     */
    public void disableShuffle() {
        if (currentQueue == null) {
            return;
        }
        currentQueue.setChanged(false);
    }

    /**
     * Drops every queue, the key map and both listener lists, so init must run again before use.
     * slotStates and mainHandler are kept.
     */
    public void release() {
        if (queueMap != null) {
            queueMap.clear();
            queueMap = null;
        }
        if (queues != null) {
            for (int i = 0; i < maxQueues; i++) {
                PlaylistQueue queue = queues[i];
                if (queue != null) {
                    queue.clear();
                    queues[i] = null;
                }
            }
            queues = null;
            currentQueue = null;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        if (allQueuesListeners != null) {
            allQueuesListeners.clear();
            allQueuesListeners = null;
        }
        busy = false;
        context = null;
    }

    /**
     * Every method is called on the main thread through mainHandler and may run after further
     * queue changes have already happened.
     */
    public interface QueueListener {
        void onStateChanged();
        void onPlaylistChanged();
        void onItemsInserted(int index, List<ContentItem> items);
        void onQueueLoaded(QueueResult result, FileEntry entry);
        void onPlaylistReady();
        void onCurrentQueueChanged();
        void onInfoChanged();
        void onOrderChanged();
        void onQueueMapChanged(Device oldDevice, Device newDevice);
        void onShuffleChanged(ShuffleMode shuffleMode);
        void onRepeatChanged(RepeatMode2 repeatMode);
        void onIndexChanged();
        void onItemsRemoved(List<ContentItem> items, boolean isChanged);
        void onQueueSaved(QueueResult result, FileEntry entry);
    }


    /**
     * Fired after the background polling in init and saveAllQueues ends, once per listener.
     */
    public interface AllQueuesListener {
        void onAllQueuesLoaded();
        void onAllQueuesSaved();
    }
}
