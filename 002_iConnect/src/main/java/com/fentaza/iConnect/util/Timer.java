/*
 * One-shot timer run on its own thread. start launches the thread and blocks until run has
 * signalled and entered its timed wait, then marks the timer started. If the delay passes with
 * started still true, run clears the thread reference and calls the listener outside the lock.
 * stop clears started, wakes the waiting thread and waits for run to acknowledge.
 */
package com.fentaza.iConnect.util;

public final class Timer implements Runnable {
    private long delay;
    private Thread timer;
    private TimerListener listener;
    private boolean started;
    
    public Timer( long delay, TimerListener listener ) {
        if( delay == 0 || listener == null ) {
            Debug.assert_(new IllegalArgumentException());
        }
        this.delay = delay;
        this.listener = listener;
    }
    
    public synchronized void start() {
        try {
            if( timer == null ) {
                timer = new Thread(this, getClass().getName());
                timer.start();
                // Paired with notify in run. It returns only after run releases the monitor in
                // wait(delay).
                wait();
                started = true;
            }
        } catch( InterruptedException e ) {
        }
    }
    
    public synchronized void stop() {
        try {
            if( timer != null ) {
                started = false;
                notify();
                wait();
            }
        } catch( InterruptedException e ) {
        }
    }
    
    public void run() {
        try {
            synchronized( this ) {
                notify();
                wait(delay);
                // A wake-up from stop's notify leaves started false, so it is told apart from a
                // timeout here.
                if( !started ) {
                    timer = null;
                    notify();
                    return;
                }
                timer = null;
            }
            // Called outside the lock with timer already null, so the listener may call start
            // again.
            listener.timeElapse(this);
        } catch( InterruptedException e ) {
        }
    }
    
    public void setDelay( long delay )
    {
	this.delay = delay;
    }

}
