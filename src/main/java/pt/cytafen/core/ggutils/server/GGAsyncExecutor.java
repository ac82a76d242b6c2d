package pt.cytafen.core.ggutils.server;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pt.cytafen.core.ggutils.GGLogger;

/**
 * provides an easier implemetation of the Handler and Executor classes.
 *
 *
 * Example of use :
 * class Example extends GGAsyncExecutor {
 *
 *      public Example(GGAsyncTaskListener_v2 callback) {
 *          super(callback);
 *      }
 *
 *      protected GGAsyncTaskResult backgroundTask(String... params) {
 *          GGAsyncTaskResult completeResult = null;
 *          try {
 *
 *          // ADD CODE HERE
 *
 *          } catch (Exception e) {
 *          // ADD CODE HERE
 *          }
 *          return completeResult;
 *      }
 *
 *  }
 *
 */
public abstract class GGAsyncExecutor {

    /**
     * A single-thread executor runs queued calls one at a time, in the order they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor(); // change according to your requirements
    /**
     * Bound to the main looper so the callback always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected final GGAsyncTaskListener_v2 _callbackResult;

    public GGAsyncExecutor(GGAsyncTaskListener_v2 callback) {
        _callbackResult = callback;
    }

    /**
     * Runs backgroundTask on the executor thread, then posts its result to the callback on the
     * main thread. If backgroundTask throws, the exception is only logged and the callback is
     * never called.
     */
    public void axecuteAsync(String... params) {

        executor.execute(() -> {
            try {
                GGAsyncTaskResult res = backgroundTask(params);
                handler.post(() -> _callbackResult.onFinishedTask(res));
            } catch (Exception e) {
                GGLogger.log_exception(getClass(), e);
            }
        });
    }

    protected abstract GGAsyncTaskResult backgroundTask(String... params);

}
