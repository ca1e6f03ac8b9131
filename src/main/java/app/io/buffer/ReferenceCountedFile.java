/*
 * Guards a file-like resource shared by several handles. One lock protects the closed flag and the
 * count of opened handles. openHandle refuses new handles once closed, and close releases
 * resources only under the rule below. Subclasses supply the size, positioned reads and the
 * release step.
 */
package app.io.buffer;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ReferenceCountedFile implements Closeable {
    public final ReentrantLock lock = new ReentrantLock();
    public boolean closed;
    public int openCount;

    public abstract long computeSize() throws IOException;

    public abstract int readAt(long position, byte[] array, int arrayOffset, int byteCount);

    public abstract void releaseResources();

    /**
     * Only the closed check runs under the lock; computeSize is called after unlocking.
     */
    public final long size() throws IOException {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (!(!this.closed)) {
                throw new IllegalStateException("closed".toString());
            }
        } finally {
            lock.unlock();
        }
        return computeSize();
    }

    /**
     * The new handle is counted before it is created, so a close that comes afterwards sees a
     * nonzero count and does not call releaseResources.
     */
    public final FileHandle openHandle(long offset) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (!(!this.closed)) {
                throw new IllegalStateException("closed".toString());
            }
            this.openCount++;
        } finally {
            lock.unlock();
        }
        return new FileHandle(this, offset);
    }

    @Override
    public final void close() {
        ReentrantLock lock = this.lock;
        lock.lock();
        int openCount;
        try {
            // A repeated close returns here, so close reaches releaseResources at most once.
            if (this.closed) {
                return;
            }
            this.closed = true;
            // The count is copied while locked, so the check after unlocking uses one consistent
            // value.
            openCount = this.openCount;
        } finally {
            lock.unlock();
        }
        // Resources are released only when no handle is still open.
        if (openCount != 0) {
            return;
        }
        releaseResources();
    }
}
