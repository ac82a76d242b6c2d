/*
 * Shows a one-button message dialog whose title, message and theme are set through setters before
 * it is shown. onCreate picks the light or dark theme and keeps the instance across configuration
 * changes, which is what preserves these plain fields, since none of them go into the saved state.
 * onCreateView hides the title or message view when its text is empty, and the OK button reports
 * the current wall-clock time to the optional listener before dismissing.
 */
package pt.cytafen.core.ggutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import pt.cytafen.core.ggutils.R;

public class GGFragmentAlert extends DialogFragment
{
    private OnConfirmListenner _listenner;
    private String _title = "";
    private String _msg = "";
    private boolean _darkTeme = false;

    public void setOnConfirmListenner(OnConfirmListenner listenner)
    {
        _listenner = listenner;
    }

    public static GGFragmentAlert newInstance()
    {
        return new GGFragmentAlert();
    }

    public void setTitle(String s)
    {
        _title = s;
    }

    public void setMessage(String s)
    {
        _msg = s;
    }

    /**
     * Takes effect only if called before onCreate, where the style is chosen.
     */
    public void setDark(boolean dark)
    {
        _darkTeme = dark;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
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
        View view = inflater.inflate(R.layout.ggutils_fragment_alert, container, false);

        // Title and message must be non-null; an empty string hides the view instead of leaving a
        // blank gap.
        if (!_title.equals("")) ((TextView) view.findViewById(R.id.tv_title)).setText(_title);
        else view.findViewById(R.id.tv_title).setVisibility(View.GONE);

        if (!_msg.equals("")) ((TextView) view.findViewById(R.id.tv_msg)).setText(_msg);
        else view.findViewById(R.id.tv_msg).setVisibility(View.GONE);

        view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (_listenner != null) _listenner.onConfirm(System.currentTimeMillis());
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // A retained dialog's view is torn down on rotation; dropping its dismiss listener first
        // keeps that teardown from being handled as a dismissal.
        if (getDialog() != null && getRetainInstance()) getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    // ############# interface

    public interface OnConfirmListenner
    {
        void onConfirm(long time);
    }
}
