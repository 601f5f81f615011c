package com.fentaza.iConnect.util;

/**
 * Dispatcher, which runs all dispatchables serially in the calling threads.
 *
 */
public final class Dispatcher {
	private Fifo q;
	private boolean isRunning;
	private String runningThread;
	private Object synObj;

	/**
	 * Dispatcher constructor
	 *
	 * @param serverName Server name for dispatcher (unused)
	 */
	public Dispatcher(String serverName) {
		this.q = new Fifo();
		this.isRunning = false;
		this.runningThread = "";
		this.synObj= new Object();
	}

	/**
	 * Add new dispatchable to this deamon
	 *
	 * @param d The new dispatchable to dispatch
	 */
	public void  add(Dispatchable d) {
		// The first thread to add while idle becomes the dispatching thread and runs every queued
		// item, including items other threads add meanwhile. Those other threads only queue and
		// return.
		boolean dis=false;
		/**
		 * if the call is from the TelnetRecordReader thread while another
		 * thread is dispatching, dispatch it now.
		 */
		synchronized (this) {
			if (isRunning) {
				if (runningThread.endsWith("TelnetRecordReader")) {
					q.push(d);
					return;
				}   
				else if (Thread.currentThread().getName().endsWith("TelnetRecordReader")) {
					dis = true;
				}     
				else {
					q.push(d);
					return;
				}
			}
			else {
				q.push(d);
				isRunning = true;
				runningThread= Thread.currentThread().getName();
			}
		}    

		synchronized (synObj) {
			synchronized (this) {
				if (dis) {
					q.push(d);
					isRunning = true;
					runningThread= Thread.currentThread().getName();
				}
    				else if (!isRunning)
					return;
			}

			// While we have work to do, loop :
			while (true) {

				// Peek at the queue to see if it is empty
				synchronized (this) {
					// The emptiness check and the reset of isRunning share the lock with add. An
					// item pushed by another thread is therefore either seen here or makes that
					// thread the next dispatcher.
					if (q.isEmpty()) {
						isRunning = false;
						runningThread="";
						break;
					}
				}

				// Get the dispatchable from the queue
				Dispatchable dispatchableObj = (Dispatchable)q.pop();

				// Dispatch the item without being in the lock
				boolean dispatched = false;
				try {
					dispatchableObj.dispatch();
					dispatched = true;
				}
				finally {
					// If dispatch throws, the exception reaches this caller and the remaining
					// items stay queued until the next add starts a loop.
					if (!dispatched) {
						synchronized (this) {
							isRunning = false;
							runningThread = "";
						}
					}
				}
			}
		}
	}
}
