/*
 * Shows a page in a dialog whose title resource and URL are set through setters before it is
 * shown. The title is only replaced when a resource id was given, and the web view is only loaded
 * when a URL was given. Unlike the other dialogs here, the instance is not retained, so after the
 * fragment is recreated its fields are back at their defaults.
 */
package pt.cytafen.core.ggutils.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import pt.cytafen.core.ggutils.R;

public class GGFragmentWebView extends DialogFragment
{
    /**
     * -1 marks no title, leaving the layout's own text.
     */
    private int _titleRes = -1;
    private String _url = null;
    private boolean _darkTeme = false;

    public static GGFragmentWebView newInstance()
    {
        return new GGFragmentWebView();
    }

    public void setTitle(int res)
    {
        _titleRes = res;
    }

    public void setHTML(String url)
    {
        _url = url;
    }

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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.ggutils_fragment_webview, container, false);
        if (_titleRes != -1) ((TextView) view.findViewById(R.id.tv_title)).setText(_titleRes);
        if (_url != null)
        {
            WebView web_view = view.findViewById(R.id.web_view);
            // The transparent background lets the dialog theme's colour show behind the page.
            web_view.setBackgroundColor(Color.TRANSPARENT);
            web_view.loadUrl(_url);
        }
        return view;
    }

    @Override
    public void onResume()
    {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
