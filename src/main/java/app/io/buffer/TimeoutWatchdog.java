/*
 * Runs as the background thread that serves okio's shared AsyncTimeout queue. Each pass takes the
 * shared lock, waits for the next expired timeout and calls its timedOut hook after unlocking. It
 * returns when awaitTimeout hands back the queue head.
 */
package app.io.buffer;

import java.util.concurrent.locks.ReentrantLock;

import okio.AsyncTimeout;

public final class TimeoutWatchdog extends Thread {
    public TimeoutWatchdog(String str) {
        super(str);
    }

    @Override
    public final void run() {
        // An InterruptedException from the wait is swallowed and this outer loop starts waiting
        // again.
        while (true) {
            try {
                while (true) {
                    ReentrantLock lock = AsyncTimeout.lock;
                    lock.lock();
                    AsyncTimeout timedOut;
                    try {
                        timedOut = AsyncTimeout.Companion.awaitTimeout();
                        // Getting the head back ends this thread.
                        if (timedOut == AsyncTimeout.head) {
                            AsyncTimeout.head = null;
                            return;
                        }
                    } finally {
                        lock.unlock();
                    }
                    // A null result means nothing expired on this pass. The hook runs after the
                    // lock is released, so slow work such as closing a socket does not hold it.
                    if (timedOut != null) {
                        timedOut.timedOut();
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}
