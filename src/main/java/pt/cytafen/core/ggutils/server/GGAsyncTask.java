/*
 * Runs a background job through Android's AsyncTask with string input, progress and result, and
 * shows an optional blocking progress dialog from pre-execution until the result arrives. Progress
 * strings update both the dialog and the listener. The final string reaches the listener before
 * the dialog is dismissed. The base background step only returns RESULT_ERROR, so subclasses
 * supply the work by overriding doInBackground.
 */
package pt.cytafen.core.ggutils.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import pt.cytafen.core.ggutils.R;

@Deprecated
public class GGAsyncTask extends AsyncTask<String, String, String> {

    /**
     * Result strings a subclass can return from doInBackground for the listener to compare
     * against.
     */
    public static final String RESULT_SUCCESS = "SUCESS";
    public static final String RESULT_ERROR = "ERROR";
    public static final String RESULT_ERROR_NO_NETWORK_CONNECTION = "CON_ERROR";

    private ProgressDialog _pd;
    private boolean showProgress = true;
    private Context _ctx;
    private GGAsyncTaskListener listener;


    //###############################################################

    public GGAsyncTask(GGAsyncTaskListener l, Context ctx) {
        _ctx = ctx;
        listener = l;
    }

    public GGAsyncTask(GGAsyncTaskListener l, Context ctx, boolean showProgress) {
        _ctx = ctx;
        listener = l;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog can't be closed by the back button or an outside touch, so the user waits
        // until onPostExecute dismisses it.
        if (showProgress) {
            _pd = new ProgressDialog(_ctx);
            _pd.setMessage(_ctx.getString(R.string.wainting));
            _pd.show();
            _pd.setCanceledOnTouchOutside(false);
            _pd.setCancelable(false);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) listener.onFinishedTask(result);

        if (_pd != null) {
            _pd.setMessage("");
            _pd.dismiss();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (_pd != null) _pd.setMessage(values[0]);
        if (listener != null) listener.updateMessage(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(String... strings) {
        return RESULT_ERROR;
    }

    //###############################################################

    protected Context getContext() {
        return _ctx;
    }

}
