/*
 * Periodically refreshes the template file cache and the template schema cache held by the
 * application context. init reads the period, doTimer schedules this task on a new Timer after a
 * two-second delay, and destroy cancels that Timer.
 */
package cn.garnotec.framework.timer;

import cn.garnotec.framework.ObjectCached;
import cn.garnotec.framework.utils.ApplicationContextUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.utils.StringUtils;

public class TemplateCachedUpdateTimer extends TimerTask implements TimerService {

	private static Logger log = Logger
			.getLogger(TemplateCachedUpdateTimer.class);

	private static final long TASK_DEFAULT_DELAY_TIME = 1000 * 2;

	private long period = 10; // 秒

	private Timer timer = null;

	public void run() {

		log.debug("upload file cached……");
		ApplicationContextUtils instance = ApplicationContextUtils.getInstance();

		ObjectCached cached = instance.getTemplateFileCached();
		ObjectCached schemaCached = instance.getTemplateSchemaCached();
		cached.updateAll();
		schemaCached.updateAll();
	}

	public void doTimer() {
		timer = new Timer();
		// The period is in seconds, so the default 10 repeats every 10000 ms; a TimerTask can be
		// scheduled only once, so a second doTimer call throws IllegalStateException.
		timer.schedule(this, TASK_DEFAULT_DELAY_TIME, this.period * 1000);
	}

	public void destroy() {
		if (timer != null)
			timer.cancel();
	}

	public void init(TimerConfig config) {

		String p = config.getInitParameter("periods");
		// A missing or non-numeric periods value keeps the current period, and anything below 1,
		// such as 0, becomes 1.
		if (!StringUtils.isBlank(p)) {
			try {
				this.period = Long.valueOf(p);
			} catch (NumberFormatException e) {
			}
		}
		if (this.period < 1)
			this.period = 1;
	}

}
