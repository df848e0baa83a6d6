package cache.reaper;

import java.io.IOException;
import java.util.TimerTask;

import cache.Cache;
import cache.Device2;
import cache.ItemInfo;
import cache.LoaderParams;
import cache.Logger;

/**
 * Base for timer tasks bound to one cache. Each retry helper below tries its operation once and,
 * on IOException, retries exactly once on a new item. A second failure goes to the caller.
 */
public abstract class ReaperTask extends TimerTask {

	private final Cache cache;


    /**
     * Wrapper for {@link ItemInfo#send(LoaderParams, Device2)}.
     *
     * If the send fails with an {@link IOException}, the item is
     * flagged, handed to the cache and a new item with the same
     * settings is created to retry.
     *
     * @param item item to send
     * @param params for the send
     * @param agent for the send
     * @return the item that took the data
     * @throws IOException if the retry fails too
     */
	public ItemInfo sendWithRetry(
			final ItemInfo item,
			final LoaderParams params,
			final Device2 agent)
	throws IOException
	{
		try {
			item.send(params, agent);
			return item;
		} catch (IOException closed) {
			final int  status = item.getStatus();
			final boolean bind = item.isOpen();
			final int  delay = item.getTimeout();
			final int  retry = item.getRetries();

			// The failed item gets bit 0x200 added to its status and is handed to the cache's reap
			// before the retry. The new item is built from the status read before that bit was
			// set, plus the same open flag and timeout. The retry count is not passed to it.
			item.setStatus(status | 0x200);
			item.setRetries(retry);
			cache.reap(item);

			final ItemInfo
				 done = new ItemInfo(status, bind, delay);
			// From here on callers must use the returned item, because the original has already
			// gone to reap.
			done.send(params, agent);
			return done;
		}
	}


    /** @see #sendWithRetry */
	public ItemInfo sendTimedWithRetry(
			final ItemInfo item,
			final Device2 agent,
			final long time)
	throws IOException
	{
		try {
			item.sendTimed(agent, time);
			return item;
		} catch (IOException closed) {
			final int  status = item.getStatus();
			final boolean bind = item.isOpen();
			final int  delay = item.getTimeout();
			final int  retry = item.getRetries();

			// Same steps as sendWithRetry; the retry sends with the same agent and time.
			item.setStatus(status | 0x200);
			item.setRetries(retry);
			cache.reap(item);

			final ItemInfo
				 done = new ItemInfo(status, bind, delay);
			done.sendTimed(agent, time);
			return done;
		}
	}


    /** @see #sendWithRetry */
	public ItemInfo receiveWithRetry(
			final ItemInfo item,
			final Device2 agent)
	throws IOException
	{
		try {
			item.receive(agent);
			return item;
		} catch (IOException closed) {
			final int  status = item.getStatus();
			final boolean bind = item.isOpen();
			final int  delay = item.getTimeout();
			final int  retry = item.getRetries();

			item.setStatus(status | 0x200);
			item.setRetries(retry);
			cache.reap(item);

			final ItemInfo
				 done = new ItemInfo(status, bind, delay);
			done.receive(agent);
			return done;
		}
	}


    /** @see #sendWithRetry */
	public ItemInfo writeWithRetry(
			final ItemInfo item,
			final Logger logger)
	throws IOException
	{
		try {
			item.write(logger);
			return item;
		} catch (IOException closed) {
			final int  status = item.getStatus();
			final boolean bind = item.isOpen();
			final int  delay = item.getTimeout();
			final int  retry = item.getRetries();

			item.setStatus(status | 0x200);
			item.setRetries(retry);
			cache.reap(item);

			final ItemInfo
				 done = new ItemInfo(status, bind, delay);
			done.write(logger);
			return done;
		}
	}


	protected ReaperTask(final Cache cache) {
		this.cache = cache;
	}


	/** @return text describing this task */
	abstract public String describe();


	public Cache getCache() {
		return cache;
	}


	@Override
	public String toString() {
		return describe();
	}
}
