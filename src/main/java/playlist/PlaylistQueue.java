/*
 * Keeps an ordered, capped list of content items with a current position, and moves that position
 * forward or back under a repeat mode and an optional shuffle. Shuffle works through shuffleOrder,
 * a permutation of item indices whose slot shuffleIndex maps to currentIndex; applyShuffle builds
 * it with the current item first, and movement, setCurrentIndex and moveToStart rebuild it when
 * its length no longer matches the list. Insert and remove methods force the shuffle flag off,
 * keep currentIndex on the same item where they can, and set the changed flag and timestamp. Peek
 * and get methods read neighbours without moving.
 */
package playlist;

import app.image.ContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Play queue with shuffle and repeat handling
 */
public class PlaylistQueue {
    private List<ContentItem> items; 
	/**
	 * Stored for callers through setState, markOpen and clearState; nothing in this class reads
	 * it.
	 */
	public static enum SyncState
	{
		NONE,
		OPEN,
		CHANGED;
	}
	private SyncState state;

	/**
	 * ALLPLAY makes the shuffled branches of peekNextIndex and peekPreviousIndex return -1.
	 */
	public static enum Origin
	{
		OTHER(0),
		ALLPLAY(1),;

		private int value;
        private Origin(int value) {
            this.value = value;
        }
		/**
		 * Unknown values fall back to OTHER rather than failing.
		 */
		public static Origin fromValue(int v) {
		    for (Origin c : Origin.values()) {
		      if (c.getValue() == v) {
		        return c;
		      }
		    }
		    return Origin.OTHER;
		  }

		public int getValue() {
			return value;
		}
	}
	/**
	 * Left null by the constructor; set only through setOrigin.
	 */
	private Origin origin;
	private ShuffleMode shuffleMode;
	private RepeatMode2 repeatMode;
	/**
	 * Index into items of the current entry, -1 after reset.
	 */
	private int currentIndex;
	private int shuffleIndex; // current position in shuffleOrder
	/**
	 * When valid, shuffleOrder[shuffleIndex] equals currentIndex and the length equals
	 * items.size(); isShuffleOrderStale checks only the length.
	 */
	private int[] shuffleOrder; // indices of shuffle order
	/**
	 * Refreshed by touch from writers and from most readers, so it records last access, not only
	 * last change.
	 */
	private long timestamp;
	private int extra;
	/**
	 * Set by inserts, removals and clear; cleared only through setChanged(false).
	 */
	private boolean changed;
    
	public PlaylistQueue()
	{
		items = new ArrayList<>();
		// Must run after items is created, because reset clears that list.
		reset();
		
		setRepeatMode(RepeatMode2.NONE);
		setShuffleMode(ShuffleMode.OFF);
		setState(SyncState.NONE);
		touch();
		setChanged(false);
	}
	
	/** Build a shuffled order of indices with the selected one placed first */
	private static int[] buildShuffleOrder(final int size, final int currentPlaying) {
		// Returns null for a non-positive size or a current index outside 0..size-1.
		if (size <= 0 || currentPlaying < 0 || size <= currentPlaying)
			return null;
		// Slot 0 gets the current index and the rest every other index in ascending order, e.g.
		// size 4, current 2 gives [2, 0, 1, 3].
		int[] order = new int[size];
		order[0] = currentPlaying;
		for (int i = 1; i < size; i++) {
			if (i <= currentPlaying) {
				order[i] = i - 1;
			} else {
				order[i] = i;
			}
		}
		// Each slot from 1 onward swaps with a random slot in 1..size-1, so slot 0 keeps the
		// current item; with size 1 the loop never runs and nextInt never gets 0.
		for (int i = 1; i < size; i++) {
			int rnd = new Random().nextInt(size - 1) + 1;
			int t = order[i];
			order[i] = order[rnd];
			order[rnd] = t;
		}
		return order;
	}
	
	/**
	 * Drops items, both positions and the order; callers add touch and the changed flag
	 * themselves.
	 */
	private void reset()
	{
		items.clear();
		currentIndex = -1;
		shuffleOrder = null;
		shuffleIndex = -1;
	}
	
	/**
	 * Unlike computeNextIndex this ignores repeat mode: unshuffled it always wraps from the last
	 * item to 0, shuffled it returns -1 at the end of the order or in ALLPLAY mode.
	 */
	private int peekNextIndex() {
		if (items == null || items.isEmpty())
			return -1;
		if (shuffleMode == ShuffleMode.OFF) {
			int i = currentIndex + 1;
			if (i >= items.size()) {
				i = 0; // loop
			}
			return i;
		} else {
			if (isAllPlayMode()) {
				return -1;
			}
			int i = shuffleIndex + 1;
			if (i >= items.size()) {
				return -1; // out of range
			} else if (shuffleOrder == null || i >= shuffleOrder.length) {
				return -1; // ensure it is valid
			} else {
				// shuffled index
				return shuffleOrder[i];
			}
		}
	}
	
	/**
	 * Both modes wrap from the first slot to the last; shuffled returns -1 in ALLPLAY mode or with
	 * no order built.
	 */
	private int peekPreviousIndex()
	{
		if (items == null || items.isEmpty())
			return -1;
		if (shuffleMode == ShuffleMode.OFF) {
			int i = currentIndex - 1;
			if (i < 0) {
				i = items.size() - 1;
			}
			return i;
		} else {
			if (isAllPlayMode()) {
				return -1;
			}
			int i = shuffleIndex - 1;
			if (i < 0)
				i = items.size() - 1;
			if (shuffleOrder == null || i >= shuffleOrder.length)
				return -1; // ensure it is valid
			return shuffleOrder[i];
		}
	}

	/**
	 * Inserts selectedItems from offset onward right after the current item, or at 0 in an empty
	 * queue, stopping at capacity. Returns the insert position, or -1 for empty input, an
	 * out-of-range offset or a full queue. Example: 5 items with currentIndex 2 inserts at 3 and
	 * leaves currentIndex at 2.
	 */
	public int insertFrom(List<ContentItem> selectedItems, int offset, boolean blind) {
    
		if (selectedItems == null || selectedItems.isEmpty() || !(!isFull()) || (items == null) || (offset < 0 || offset >= selectedItems.size()))
			return -1;
			
		int i2=-1;
		if (items.isEmpty()) {
			i2 = 0;
			currentIndex = 0;			
		} else {
			i2 = currentIndex + 1;
		}
			
		final int maxCount = getCapacity(); 
		// Only the flag is cleared; the old shuffleOrder is left as is.
		setShuffleMode(ShuffleMode.OFF);
    		
		int i = items.size();
		List<ContentItem> items2 = new ArrayList<ContentItem>();
		for (; offset < selectedItems.size(); offset++)
		{
			final ContentItem item = selectedItems.get(offset);
			// i tracks the resulting list size, so with 998 items and capacity 1000 only two
			// selected items are taken.
			if (i < maxCount) {
				if (blind) {
					// blind stores a new ContentItem built from each entry instead of the caller's
					// object.
					items2.add(new ContentItem(item));
				} else {
					items2.add(item);
				}
				i++;
			}
			else {
				break;
			}
		}
		items.addAll(i2, items2);
		touch();
		setChanged(true);
		return i2;
	}
	
	/** Check the playlist has no items */
	public boolean isEmpty() {
		// A null list reports not empty; the constructor creates one.
		if (items == null)
			return false;
		return items.isEmpty();
	}
	
	/** Check the queue if full or not */
	public boolean isFull(){
		// Both origins get the same limit from getCapacity.
		if (origin == Origin.OTHER) {
			return items.size() >= this.getCapacity();
		}else{
			return items.size() >= this.getCapacity();
		}
	}
	
	public boolean isAllPlayMode() {
		return (origin == Origin.ALLPLAY);
	}
	
	/** Move current index to the first item */
	public void moveToStart()
	{
		// An empty queue still gets index 0, so getCurrent returns null until items arrive.
		if (items == null || items.isEmpty()) {
			currentIndex = 0;
		}
		else if (shuffleMode == ShuffleMode.OFF) {
			currentIndex = 0;
		} else {
			// A shuffled start picks a new random first item and builds an order led by it.
			pickRandomIndex();
			// pickRandomIndex returns early for a single item, so the order may be missing or
			// sized for an older list; it is then rebuilt from index 0.
			if (isShuffleOrderStale()) {
				currentIndex = 0;
				applyShuffle(ShuffleMode.ON);
			}
			shuffleIndex = 0;
			currentIndex = shuffleOrder[0];
		}
	}
	
	/** Move current index to next index
	 * @param force Ignore "Repeat 1" */
	public boolean moveNext(final boolean force) {
		// An empty queue returns false with the index set to 0.
		if (items == null || items.isEmpty()) {
			currentIndex = 0;
			return false;
		} else if (!force && repeatMode == RepeatMode2.ONE) {
			return true;
		} 
		
		if (shuffleMode == ShuffleMode.OFF) {
			int i = currentIndex + 1;
			if (i >= items.size()) {
				// At the end only repeat ALL wraps; otherwise the index stays on the last item and
				// false is returned.
				if (repeatMode == RepeatMode2.ALL) {
					i = 0; // loop
				} else {
					return false; // end reach
				}
			}
			currentIndex = i;
		} else {
			// Rebuilding puts the current item at slot 0 of the new order.
			if (isShuffleOrderStale()) {
				applyShuffle(ShuffleMode.ON);// generate shuffle list
			}
			int i = shuffleIndex + 1;
			if (i >= items.size()) {
				// Repeat ALL at the end of an order starts a new shuffle led by a random different
				// item, taken from slot 0.
				if (repeatMode == RepeatMode2.ALL) {
					pickRandomIndex();
					i = 0; // next random one
				} else {
					return false; // end reach
				}
			}
			shuffleIndex = i;
			currentIndex = shuffleOrder[i];
		}
		
		return true;
	}
	
	public boolean movePrevious() {

		// Succeeds on any non-empty queue, wrapping in both modes whatever the repeat mode.
		if (items == null || items.isEmpty()) {
			currentIndex = 0;
			return false;
		} 
        else if (shuffleMode == ShuffleMode.OFF) {
			int i = currentIndex - 1;
			if (i < 0) {
				i = items.size() - 1;
			}
			currentIndex = i;
		} 
        else {
			if (isShuffleOrderStale()) {
				applyShuffle(ShuffleMode.ON);
			}
			int i = shuffleIndex - 1;
			// Going back past slot 0 builds a fresh order from a new random item and lands on its
			// last slot.
			if (i < 0) {
				i = items.size() - 1;
				pickRandomIndex();
			}
			shuffleIndex = i;
			currentIndex = shuffleOrder[i];
		}
		return true;
	}
	
	/**
	 * Whether moveNext(true) would move: not at the end of the order, unless repeat ALL wraps.
	 */
	public boolean canSkipNext() {
		if (items == null || items.isEmpty())
			return false;
		if (repeatMode == RepeatMode2.ALL)
			return true;
		// Uses the position in the order moveNext walks, e.g. 3 items at position 1 can skip, at
		// position 2 cannot.
		int i = (shuffleMode == ShuffleMode.OFF) ? currentIndex : shuffleIndex;
		return i + 1 < items.size();
	}

	/**
	 * movePrevious always wraps, so any item to move to will do.
	 */
	public boolean canSkipPrevious() {
		return items != null && !items.isEmpty();
	}
	
	/**
	 * Flips the flag only; unlike toggleShuffle, no order is built or cleared, so a later move
	 * reuses any old order of matching length.
	 */
	public void cycleShuffleFlag() {
		shuffleMode = shuffleMode.toggle();
	}

	public void toggleShuffle() {
		applyShuffle(shuffleMode.toggle());
	}

	/**
	 * Steps NONE, ALL, ONE, then back to NONE.
	 */
	public void cycleRepeatMode() {
		final RepeatMode2 value = repeatMode.cycle();
		setRepeatModeValue(value);
	}

	/**
	 * Null is ignored, as in setRepeatMode.
	 */
	public void setShuffleMode(ShuffleMode shuffleMode) {
		if (shuffleMode != null)
			this.shuffleMode = shuffleMode;
	}
	public void setRepeatMode(RepeatMode2 repeatMode) {
		if (repeatMode != null)
			this.repeatMode = repeatMode;
	}
	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}
	
	public void setCurrentIndex(int index)
	{
		// Out-of-range indexes are ignored without error.
		if(index >= 0 && items != null && items.size() > index)
		{
			if (shuffleMode == ShuffleMode.ON) {
				if (isShuffleOrderStale()) {
					applyShuffle(ShuffleMode.ON);
				}
				// Finds the slot holding index, so the next shuffled move continues after it.
				for (int i = 0; i < shuffleOrder.length; i++) {
					if (shuffleOrder[i] == index)
						shuffleIndex = i;
				}
			}
			currentIndex = index;
			touch();
		}
	}
		
	public void touch(){
		timestamp = System.currentTimeMillis();
	}
	
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public void markOpen()
	{
		state = SyncState.OPEN;
	}
	
	public void setExtra(int extra)
	{
		this.extra = extra;
	}
	
	public void setOrigin(Origin origin)
	{
		this.origin = origin;
	}
		
	// ////////////////////////////////////////////////////////////////////////
	public void applyShuffle(ShuffleMode shuffleMode) {
		if (shuffleMode == null)
			return;
		this.shuffleMode = shuffleMode;
		shuffleIndex = 0;
		shuffleOrder = null;

		if (shuffleMode == ShuffleMode.OFF) {
			return;// nop
		}
		if (items == null || items.isEmpty() || currentIndex >= items.size()) {
			return;// nop
		}

		shuffleOrder = buildShuffleOrder(items.size(), currentIndex);
		if (shuffleOrder == null)
			return;
		
		// current playing one will shuffle to first
		currentIndex = shuffleOrder[shuffleIndex];
	}

	/** No shuffle order yet, or one built for another number of items. */
	private boolean isShuffleOrderStale() {
		return shuffleOrder == null || shuffleOrder.length != items.size();
	}

	/**
	 * Picks a random index other than the current one and rebuilds the order led by it; a
	 * single-item list is left as is.
	 */
	public void pickRandomIndex() {
		if (items.size() == 1)
			return;

		int i;
		// must different with current one
		do {
			// Retries until the pick differs; with two items it always lands on the other one.
			i = new Random().nextInt(items.size());
		} while (currentIndex == i);

		currentIndex = i;
		applyShuffle(ShuffleMode.ON);
	}

	/**
	 * Same effect as setRepeatMode; null is ignored.
	 */
	public void setRepeatModeValue(RepeatMode2 repeatMode) {
		if (repeatMode == null)
			return;
		this.repeatMode = repeatMode;
	}
	
	public void setState(SyncState stateChanged)
	{
		this.state = stateChanged;
	}
	
	public void clearState()
	{
		this.state = SyncState.NONE;
	}
	
	/** Remove item at index
	 * @return True if success */
	public boolean removeAt(int index) {
		// Returns false for an out-of-range index.
		if(items != null && index >= 0 && items.size() > index)
		{
			// Only the flag is cleared, so shuffle is off after any removal.
			setShuffleMode(ShuffleMode.OFF);// force
			items.remove(index);
			if (items.isEmpty()) {
				// Removing the last item resets currentIndex to -1.
				reset();
			} else {
				// Removing before the current item shifts it down, e.g. current 3, remove 1 gives
				// 2; removing the current item leaves the index on the one that followed.
				if (currentIndex > index) {
					currentIndex--;
				}
				// Removing the last entry while it was current wraps to 0, e.g. 5 items, current
				// 4, remove 4.
				if (currentIndex >= items.size()) {
					setCurrentIndex(0);
				}
			}
			touch();
			setChanged(true);
			return true;
		}
		return false;
	}
	
	/** Clear the queue
	 * @return True if success */
	public boolean clear(){
		if(items != null)
		{
			reset();
			touch();
			setChanged(true);
			return true;
		}
		return false;
	}
	
	public ContentItem getItem(int index)
	{
		if(items != null && index >= 0 && items.size() > index)
		{
			// Reads also refresh the timestamp.
			touch();
			return items.get(index);
		}
		return null;
	}

	public List<ContentItem> getItems(){
		touch();
		// Returns the live backing list, not a copy.
		return items;
	}
	
	/** Get current playing content item */
	public ContentItem getCurrent()
	{
		if(items != null && currentIndex >= 0 && items.size() > currentIndex)
		{
			touch();
			return items.get(currentIndex);
		}
		return null;
	}
	
	
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	public long getTimestamp() {
		return timestamp;
	}
	
	public int getCapacity(){
		// Both branches give 1000, the same figure remainingCapacity uses.
		if (origin == Origin.OTHER) {
			return 1000;
		}else{
			return 1000;
		}
	}

	/**
	 * Reads the item computeNextIndex picks without moving the position; null at the end of a
	 * non-repeating run.
	 */
	public ContentItem getNext()
	{
        if (items == null) return null;
		
		touch();
		int i = computeNextIndex();
		if (i >= 0 && items.size() > i) {
			return items.get(i);
		}
		return null;
	}
	
	/**
	 * Unlike getNext this uses peekNextIndex and leaves the timestamp alone, so results differ at
	 * the end of the list or under repeat ONE.
	 */
	public ContentItem peekNext()
	{
        if (items == null) return null;
        
		int i = peekNextIndex();
		if (i >= 0 && items.size() > i) {
			return items.get(i);
		}
		return null;
	}

	/**
	 * Follows moveNext's rules without moving: repeat ONE returns the current index, unshuffled
	 * wraps only under repeat ALL, and shuffled returns -1 at the end of the order even under ALL,
	 * where moveNext would start a new order.
	 */
	public int computeNextIndex()
	{
		if (items == null || items.isEmpty())
			return -1;
		if (repeatMode == RepeatMode2.ONE) {
			return currentIndex;
		}
		if (shuffleMode == ShuffleMode.OFF) {
			int i = currentIndex + 1;
			if (i >= items.size()) {
				if (repeatMode == RepeatMode2.ALL)
					i = 0; // loop
				else
					return -1;// end reach
			}
			return i;
		} else {
			int i = shuffleIndex + 1;
			if (i >= items.size())
				return -1; // end reach, even in repeat mode
			else if (shuffleOrder == null || i >= shuffleOrder.length)
				return -1; // ensure it is valid
			else
				return shuffleOrder[i]; // shuffled index
		}
	}
	
	public SyncState getState()
	{
		return state;
	}
	
	/**
	 * Uses peekPreviousIndex, which wraps at the start in both modes.
	 */
	public ContentItem getPrevious()
	{
        if (items == null) return null;

		int i = peekPreviousIndex();
		if (i >= 0 && items.size() > i) {
			return items.get(i);
		}
		return null;
	}

	public int getExtra() {
		return extra;
	}

	public Origin getOrigin() {
		return origin;
	}
	
	public ShuffleMode getShuffleMode() {
		return shuffleMode;
	}
	
	/**
	 * Capacity 1000 minus the current size, e.g. 998 left after 2 items.
	 */
	public int remainingCapacity()
	{
		if (origin == Origin.OTHER) {
			return 1000 - items.size();
		}else{
			return 1000 - items.size();
		}
	}

	public RepeatMode2 getRepeatMode() {
		return repeatMode;
	}
	
	public boolean hasChanged()
	{
		return changed;
	}
	
	/**
	 * Wraps one item in a list so it follows insertItems' rules.
	 */
	public boolean insertItem(int index, ContentItem contentItem, boolean blind) {
		if(contentItem == null)
			return false;
			
		List<ContentItem> listItems = new ArrayList<ContentItem>();
		listItems.add(contentItem);
		return insertItems(index, listItems, blind);
	}
	
	/**
	 * Returns false for null or empty input or a full queue; otherwise inserts up to the remaining
	 * capacity and returns true.
	 */
	public boolean insertItems(int index, List<ContentItem> listItems, boolean blind) {
		if(listItems != null && !listItems.isEmpty() && !isFull())
		{
			if(items == null)
				items = new ArrayList<ContentItem>();

			setShuffleMode(ShuffleMode.OFF);
			
			final int maxCount = getCapacity(); 
			
			int i = items.size();
			List<ContentItem> items2 = new ArrayList<ContentItem>();
			for (ContentItem ci:listItems)
			{
				if (i < maxCount) {
					if (blind) {
						items2.add(new ContentItem(ci));
					} else {
						items2.add(ci);
					}
					i++;
				}
				else {
					break;
				}
			}
			
			// In an empty queue the first inserted item becomes current.
			if (items.isEmpty()) {
				currentIndex = 0;
			}
			
			// A negative index, or one at or past the end, appends.
			if (index < 0 || index >= items.size()) {
				items.addAll(items2);
			} else {
				// add and shift current index if need
				items.addAll(index, items2);
				// Inserting at or before the current item shifts it by the inserted count, e.g.
				// current 2 with three items at 1 gives 5.
				if (currentIndex >= index) {
					currentIndex += items2.size();
					// check overflow
					if (currentIndex > items.size()) {
						currentIndex = items.size();
					}
				}
			}
			touch();
			setChanged(true);
			return true;
		}
		return false;
	}
	
	public boolean addItems(List<ContentItem> listItems, boolean blind) {
		// Index -1 makes insertItems append at the end.
		return insertItems(-1, listItems, blind);
	}
	
	
	// ////////////////////////////////////////////////////////////////////////
	
}
