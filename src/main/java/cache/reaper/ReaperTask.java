package cache.reaper;

import java.io.IOException;
import java.util.TimerTask;

import javax.jmdns.impl.DNSIncoming;
import javax.jmdns.impl.DNSOutgoing;
import javax.jmdns.impl.DNSQuestion;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.JmDNSImpl;

/**
 * Base for timer tasks bound to one cache. Each retry helper below tries its operation once and,
 * on IOException, retries exactly once on a new item. A second failure goes to the caller.
 */
public abstract class ReaperTask extends TimerTask {

	private final JmDNSImpl cache;


    /**
     * Wrapper for {@link DNSOutgoing#addAnswer(DNSIncoming, DNSRecord)}.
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
	public DNSOutgoing sendWithRetry(
			final DNSOutgoing item,
			final DNSIncoming params,
			final DNSRecord agent)
	throws IOException
	{
		try {
			item.addAnswer(params, agent);
			return item;
		} catch (IOException closed) {
			final int  status = item.getFlags();
			final boolean bind = item.isMulticast();
			final int  delay = item.getMaxUDPPayload();
			final int  retry = item.getId();

			// The failed item gets bit 0x200 added to its flags and is handed to the cache's send
			// before the retry. The new item is built from the flags read before that bit was
			// set, plus the same multicast flag and max UDP payload. The id is not passed to it.
			item.setFlags(status | 0x200);
			item.setId(retry);
			cache.send(item);

			final DNSOutgoing
				 done = new DNSOutgoing(status, bind, delay);
			// From here on callers must use the returned item, because the original has already
			// gone to send.
			done.addAnswer(params, agent);
			return done;
		}
	}


    /** @see #sendWithRetry */
	public DNSOutgoing sendTimedWithRetry(
			final DNSOutgoing item,
			final DNSRecord agent,
			final long time)
	throws IOException
	{
		try {
			item.addAnswer(agent, time);
			return item;
		} catch (IOException closed) {
			final int  status = item.getFlags();
			final boolean bind = item.isMulticast();
			final int  delay = item.getMaxUDPPayload();
			final int  retry = item.getId();

			// Same steps as sendWithRetry; the retry sends with the same agent and time.
			item.setFlags(status | 0x200);
			item.setId(retry);
			cache.send(item);

			final DNSOutgoing
				 done = new DNSOutgoing(status, bind, delay);
			done.addAnswer(agent, time);
			return done;
		}
	}


    /** @see #sendWithRetry */
	public DNSOutgoing receiveWithRetry(
			final DNSOutgoing item,
			final DNSRecord agent)
	throws IOException
	{
		try {
			item.addAuthorativeAnswer(agent);
			return item;
		} catch (IOException closed) {
			final int  status = item.getFlags();
			final boolean bind = item.isMulticast();
			final int  delay = item.getMaxUDPPayload();
			final int  retry = item.getId();

			item.setFlags(status | 0x200);
			item.setId(retry);
			cache.send(item);

			final DNSOutgoing
				 done = new DNSOutgoing(status, bind, delay);
			done.addAuthorativeAnswer(agent);
			return done;
		}
	}


    /** @see #sendWithRetry */
	public DNSOutgoing writeWithRetry(
			final DNSOutgoing item,
			final DNSQuestion logger)
	throws IOException
	{
		try {
			item.addQuestion(logger);
			return item;
		} catch (IOException closed) {
			final int  status = item.getFlags();
			final boolean bind = item.isMulticast();
			final int  delay = item.getMaxUDPPayload();
			final int  retry = item.getId();

			item.setFlags(status | 0x200);
			item.setId(retry);
			cache.send(item);

			final DNSOutgoing
				 done = new DNSOutgoing(status, bind, delay);
			done.addQuestion(logger);
			return done;
		}
	}


	protected ReaperTask(final JmDNSImpl cache) {
		this.cache = cache;
	}


	/** @return text describing this task */
	abstract public String describe();


	public JmDNSImpl getCache() {
		return cache;
	}


	@Override
	public String toString() {
		return describe();
	}
}
