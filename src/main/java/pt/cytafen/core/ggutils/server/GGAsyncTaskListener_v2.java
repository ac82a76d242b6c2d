package pt.cytafen.core.ggutils.server;

/**
 * Receives the GGAsyncTaskResult of GGAsyncTask_v2 and GGAsyncExecutor, and progress messages.
 */
public interface GGAsyncTaskListener_v2 {

    void onFinishedTask(GGAsyncTaskResult result);

    void updateMessage(String msg);
}
