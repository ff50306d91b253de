package mega.supers.app.funny.smart.pyra.threads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The executors MStorage works on: network requests on the IO thread, their answers on the main
 * thread.
 */
public class TreadExecutors {

    private final Executor networkIO = new IOThreadExecutor();

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private final Executor mainThread = mainThreadHandler::post;

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
