package cache.reaper;

import java.util.Timer;

import app.logging.Logger;
import app.logging.LoggerFactory;
import javax.jmdns.impl.JmDNSImpl;

/**
 * Timer task that, once scheduled, asks the JmDNS instance to clean its record cache every ten
 * seconds unless the instance is canceling or canceled.
 */
public class RecordReaper extends ReaperTask {

	static Logger log = LoggerFactory.getLogger(RecordReaper.class.getName());


	public RecordReaper(final JmDNSImpl cache) {
		super(cache);
	}


	@Override
	public String describe() {
		final StringBuilder buf =
			new StringBuilder("RecordReaper(");

		if (getCache() != null)
			buf.append(getCache().getName());

		return buf.append(")").toString();
	}


    /**
     * Kickoff the reaping task.
     *
     * @param timer use for scheduling
     */
	public void scheduleReaping(final Timer timer) {
		if (getCache().isCanceling())
			return;

		if (getCache().isCanceled())
			return;

		// The first run comes after 10000 ms, then every 10000 ms; an instance already canceling
		// or canceled is never scheduled.
		timer.schedule(this, 10000, 10000);
	}


	@Override
	public void run() {
		// Checked again on each tick, since cancellation can begin after scheduling.
		if (getCache().isCanceling())
			return;

		if (getCache().isCanceled())
			return;

		if (log.isDebugEnabled())
			log.logVerbose(
				describe() + ".run() JmDNS reaping cache");

        getCache().cleanCache();
	}
}
