/*
 * Shows a two-button yes/no dialog with an optional title and message, set through setters before
 * it is shown. Setup mirrors the alert dialog: the theme is chosen in onCreate, the instance is
 * retained so its unsaved fields survive configuration changes, and empty texts hide their views.
 * Each button calls the optional listener with a flag for which button was pressed and the current
 * time in milliseconds, then dismisses.
 */
package pt.cytafen.core.ggutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import pt.cytafen.core.ggutils.R;

public class GGFragmentConfirm extends DialogFragment
{
    private OnConfirmListenner _listenner;
    private String _title = "";
    private String _msg = "";
    private boolean _darkTeme = false;

    public void setOnConfirmListenner(OnConfirmListenner listenner)
    {
        _listenner = listenner;
    }

    public static GGFragmentConfirm newInstance()
    {
        return new GGFragmentConfirm();
    }

    public void setTitle(String s)
    {
        _title = s;
    }

    public void setMessage(String s)
    {
        _msg = s;
    }

    public void setDark(boolean dark)
    {
        _darkTeme = dark;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // setStyle has to run before super.onCreate and before the dialog is built, so setDark
        // must be called earlier.
        if (_darkTeme)
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GGDialogThemeDark);
        else
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GGDialogTheme);
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.ggutils_fragment_confirm, container, false);
        if (!_title.equals("")) ((TextView) view.findViewById(R.id.tv_title)).setText(_title);
        else view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        if (!_msg.equals("")) ((TextView) view.findViewById(R.id.tv_msg)).setText(_msg);
        else view.findViewById(R.id.tv_msg).setVisibility(View.GONE);

        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel reports false; both buttons take the time from the same wall clock, one
                // through System and one through Calendar.
                if (_listenner != null) _listenner.onConfirm(false,System.currentTimeMillis());
                dismiss();
            }
        });

        view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (_listenner != null)
                    _listenner.onConfirm(true, Calendar.getInstance().getTimeInMillis());
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView()
    {
        if (getDialog() != null && getRetainInstance()) getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        // Tapping outside cancels the dialog without going through either button, so the listener
        // gets no call in that case.
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    // ############# interface

    public interface OnConfirmListenner
    {
        /**
         * time is in epoch milliseconds, taken at the moment of the tap.
         */
        void onConfirm(boolean ok, long time);
    }
}
