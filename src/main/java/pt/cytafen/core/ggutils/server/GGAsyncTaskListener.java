package pt.cytafen.core.ggutils.server;

/**
 * Receives GGAsyncTask's progress messages and its final status string (a RESULT_* constant).
 */
public interface GGAsyncTaskListener {

    void onFinishedTask(String result);

    void updateMessage(String msg);
}
