/*
 * Follows the same AsyncTask flow as GGAsyncTask, but the background step yields a
 * GGAsyncTaskResult, so the listener receives a status, a code and a payload instead of a bare
 * string. The progress dialog is off by default here and appears only when the three-argument
 * constructor passes true. Progress strings update the dialog and the listener, and the result
 * reaches the listener before the dialog is dismissed.
 */
package pt.cytafen.core.ggutils.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import pt.cytafen.core.ggutils.R;

@Deprecated
public class GGAsyncTask_v2 extends AsyncTask<String, String, GGAsyncTaskResult> {

    private ProgressDialog _pd;
    private boolean showProgress = false;
    private Context _ctx;
    private GGAsyncTaskListener_v2 listener;


    //###############################################################

    public GGAsyncTask_v2(GGAsyncTaskListener_v2 l, Context ctx) {
        _ctx = ctx;
        listener = l;
    }

    public GGAsyncTask_v2(GGAsyncTaskListener_v2 l, Context ctx, boolean showProgress) {
        _ctx = ctx;
        listener = l;
        this.showProgress = showProgress;
    }

    @Override
    protected GGAsyncTaskResult doInBackground(String... strings) {
        // The default background step returns an ERROR result with code 0 and a message, so a
        // subclass that doesn't override it still delivers a result rather than null.
        return GGAsyncTaskResult.newErrorResponse(0, "Method 'doInBackground' is not implemented!!");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            _pd = new ProgressDialog(_ctx);
            _pd.setMessage(_ctx.getString(R.string.wainting));
            _pd.show();
            _pd.setCanceledOnTouchOutside(false);
            _pd.setCancelable(false);
        }
    }

    @Override
    protected void onPostExecute(GGAsyncTaskResult result) {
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

    //###############################################################

    protected Context getContext() {
        return _ctx;
    }

}
