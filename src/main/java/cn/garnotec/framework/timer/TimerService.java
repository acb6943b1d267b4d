/*
 * Timer lifecycle: configure with init, start with doTimer, stop with destroy.
 */
package cn.garnotec.framework.timer;

public interface TimerService {
	public void init(TimerConfig config );
	public void doTimer();
	public void destroy();
}
