package com.fentaza.iConnect.util;

/**
 * Dispatcher, which runs all dispatchables serially in its own thread.
 * This dispacher exists so that printer traps are not serviced by the
 * thread that is handling the trap.
 *
 */
public final class PrinterDriverDispatcher implements Runnable {

	// Queue of pending dispatchables and the thread handling them
	private Fifo q = new Fifo();
	private Thread t;
	private String name;

	/** Dispatcher constructor */
	public PrinterDriverDispatcher(String inName) {
		super();
		this.name = inName;
	}

	/** Finalization method, stops the dispatcher thread */
	protected void finalize() throws Throwable {
		super.finalize();
		stop();
	}

	/** Add new dispatchable to this deamon */
	public synchronized void add(Dispatchable d) {
		q.push(d);
		// The worker thread starts on demand. After it exits, t is null and the next add starts a
		// fresh thread.
		if (t == null) {
			t = new Thread(this, name);
			t.start();
		}
		// Wakes the worker if it is waiting in workToDo.
		notify();
	}

	/** Thread run method */
	public void run() {
		while (workToDo()) {
			Dispatchable d = (Dispatchable)q.pop();
			try {
				// A RuntimeException is logged and the loop goes on; an Error ends the thread.
				d.dispatch();
			}
			catch (RuntimeException e) {
				// Keep servicing the remaining dispatchables
				e.printStackTrace();
			}
		}
	}

	/** Return an indication of existing work, and wait otherwise. */
	private synchronized boolean workToDo() {
		if (q.isEmpty()) {
			// After 30 seconds with no work the thread exits. t is reset under the same lock add
			// uses, so a concurrent add either finds the old thread still serving or starts a new
			// one.
			try {

				// Wait for 30 seconds
				wait(30000);

				// If there is still nothing to do then stop the deamon.
				if (q.isEmpty()) {
					t = null;
					return false;
				}
			}
			catch (InterruptedException e) {
				// Don't care about interrupts
			}
		}
		return true;
	}

	/** Remove all pending dispatchables. */
	public synchronized void removeAll(){
		q.flush();
	}

	/** Stop this thread. */
	public void stop() {
		if (t != null) {
			t.stop();
			t = null;
		}
	}

	/** Freeze this thread. */
	public synchronized void freeze() {
		try {
			// Blocks the calling thread until a notify on this object, which both add and unfreeze
			// issue.
			wait();
		}
		catch (InterruptedException e) {
			// Don't care
		}
	}

	/** Unfreeze this thread. */
	public synchronized void unfreeze() {
		notify();
	}

}
