/*
 * Runs a worker thread guarded by a one-shot watchdog. DoWork schedules the Timer to fire once
 * after the threshold in milliseconds and then starts the thread. The timer task sends message 1
 * to the Handler, which calls the subclass's OnTimeout unless Cleanup has already marked the work
 * finished. A timeout only reports; it does not stop the thread. Each instance's TimerTask and
 * Thread can be started only once, so DoWork must be called only once.
 */
package com.valrevio.fesd77;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

abstract public class AutoTimeoutThread extends Thread {
    ////////////////////////////////////////////////
    // static and constants
    protected static final int  THREAD_TIMEOUT_THRESHOLD = 10000;

    ////////////////////////////////////////////////
    // implement methods
    abstract protected void OnTimeout();

    ////////////////////////////////////////////////
    //// variables
    private int timeoutThreshold;
    /**
     * This is volatile because Cleanup writes it on the worker thread while the Handler reads it
     * on its own thread.
     */
    private volatile boolean bFinished;
    
    ////////////////////////////////////////////////
    // class help variable
    protected TimerTask timerTask;
    protected Timer timer;
    protected TimeoutHandler mHander;

    ////////////////////////////////////////////////
    // implement classes
    class TimeoutHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case 1:
                    // Suppresses a timeout message that was already queued when Cleanup cancelled
                    // the timer.
                    if(! bFinished)
                        OnTimeout();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    ////////////////////////////////////////////////
    //// constructor
    protected AutoTimeoutThread() {
        Init(THREAD_TIMEOUT_THRESHOLD);
    }

    protected AutoTimeoutThread(int threshold){
        Init(threshold);
    }

    private void Init(int threshold) {
        // Handler() binds to the Looper of the constructing thread, so an instance must be built
        // on a thread with a Looper, and OnTimeout runs on that thread.
        mHander = new TimeoutHandler();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHander.sendMessage(msg);
            }
        };
        timer = new Timer();
        timeoutThreshold = threshold;
        bFinished = false;
    }

    ////////////////////////////////////////////////
    //// public method
    protected void DoWork() {
        timer.schedule(timerTask, timeoutThreshold);
        start();
    }

    public void Cleanup() {
        bFinished = true;
        timer.cancel();
    }
}
