/*
 * Turns the asynchronous service-bind callback into a blocking call: onServiceConnected puts the
 * binder into a one-slot queue, and takeBinder waits for it on the caller's thread. Because
 * Android delivers the callback on the main thread, calling takeBinder on that thread would wait
 * forever.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class BlockingServiceConnection implements ServiceConnection {
    /**
     * Set by the first takeBinder call, so a second call throws IllegalStateException even if a
     * binder is waiting.
     */
    boolean bound = false;
    /**
     * Capacity one, so a second connect before the first binder is taken makes put block.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    public BlockingServiceConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        try {
            // If the thread is interrupted while put waits for room, this binder is dropped and
            // takeBinder keeps waiting for another one.
            this.binderQueue.put(binder);
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    // Blocks until the service is connected; may only be called once
    public IBinder takeBinder() throws InterruptedException {
        if (this.bound) {
            throw new IllegalStateException();
        }
        this.bound = true;
        return this.binderQueue.take();
    }
}
