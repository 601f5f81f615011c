package com.fentaza.iConnect.acl.util;

/**
 * A timer run by a SocketBasedTimerService: the service reads the time left and calls alarm()
 * when it has run out.
 */
public class SocketBasedTimer {

	private long delay;
	private long start;
	private SocketBasedTimerListener listener;

	/**
	 * @exception IllegalArgumentException if delay is not positive.
	 */
	public SocketBasedTimer(long delay, SocketBasedTimerListener listener) {
		this.listener = listener;
		// Goes through setDelay so the constructor also checks the delay and starts the count.
		setDelay(delay);
	}

	/**
	 * Sets the delay and starts counting it from now.
	 * @exception IllegalArgumentException if delay is not positive.
	 */
	public synchronized void setDelay(long delay) {
		if (delay <= 0)
			throw new IllegalArgumentException("delay " + delay);
		this.delay = delay;
		// Calling setDelay again restarts the count from now.
		this.start = System.currentTimeMillis();
	}

	/**
	 * The milliseconds left before the timer expires; 0 or less once it has.
	 */
	public synchronized long getLeftTime() {
		// E.g. a delay of 500 set at time 1000 leaves 300 at 1200 and -100 at 1600.
		return start + delay - System.currentTimeMillis();
	}

	public void alarm() {
		// Does not check the time left; the service decides when to call this.
		listener.timeExpired(this);
	}
}
