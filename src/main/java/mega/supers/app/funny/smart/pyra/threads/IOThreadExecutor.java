/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread owned by
 * this executor.
 */
package mega.supers.app.funny.smart.pyra.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IOThreadExecutor implements Executor {

    private final Executor mDiskIO;

    public IOThreadExecutor() {
        mDiskIO = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(Runnable command) {
        mDiskIO.execute(command);
    }
}
