package com.fentaza.iConnect.util;

/* 
 * Provides a time limit to any type of driver class: the listener
 * is alerted once the delay elapses unless the timer is stopped first.
 */ 
public final class Timer implements Runnable {

    private TimerListener listener;

    private long delay;

    private Thread timer;

    // looks redundant but it is a quick check that the object started for 
    // real and it is not a spurious wake up
    private boolean started;
 
    /** Set up the time out listener and the time out period.
    * time out period is in milliseconds
    @param delayPeriod time out period, must not be 0
    @param tl listener alerted when the time out elapses, must not be null
    */
    public Timer(long delayPeriod, TimerListener tl) {
        // A negative delay is not rejected here.
        if (delayPeriod == 0 || tl==null) {
            Debug.myAssert(new IllegalArgumentException());
        }

        delay    = delayPeriod;
        listener = tl;
    }

    /** Start the timer. */
    synchronized public void start() {
        try {
            if (timer == null) {
                timer = new Thread(this,getClass().getName());
                timer.start();
                // Waits until run() has entered its synchronized block and called notify, so a
                // stop() afterwards cannot be missed.
                wait();
                started = true;
            }
        }
        catch(InterruptedException ie) {
        }
    }

    /** Stop the timer thread and bring it to an elegant death.
    * Make sure that the listener is not alerted. 
    */
    synchronized public void stop()
    {
        try {
            if (timer != null) {
                started = false;
                notify();
                // Waits for run() to clear timer and notify, so the listener is never called once
                // stop() returns.
                wait();
            }
        }
        catch(InterruptedException ie) {
        }
    }

    /** Allow to move the time out value */
    public void setDelay(long delay) {
        this.delay    = delay;
    }

    /** Please leave alone, is public by necessity.*/
    public void run()
    {
        try {
            synchronized (this) {
                // Releases start(), which is blocked in wait() until the thread is running.
                notify();

                // Returns when the delay ends, or earlier if stop() notifies; a spurious wakeup
                // also ends the wait early.
                wait(delay);

                // Started is false only after stop(), so the listener is skipped in that case.
                if (!started) {
                    timer = null;
                    notify();
                    return;
                }
                timer = null;
            }
            // Called outside the lock, so the listener may call start() again, because timer is
            // already null.
            listener.timeElapse(this);
        }
        catch(InterruptedException ie) {
        }
    }
}
