/*
 * Lets the user pick a date, a time or both in a dialog, and writes the choice back into a
 * Calendar. Both pickers are always initialised from the calendar, or from the current time if
 * none was set, and the mode only hides one of them and retitles the dialog. Confirming sets the
 * fields from both pickers into that same Calendar object, so a caller that passed its own
 * calendar sees it changed in place, and then hands it to the optional callback. Cancelling leaves
 * the calendar untouched.
 */
package pt.cytafen.core.ggutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import pt.cytafen.core.ggutils.R;

@Deprecated
public class GGFragmentDateTimePicker extends DialogFragment
{

    public static final int MODE_DATE_AND_TIME = 1;
    public static final int MODE_DATE          = 2;
    public static final int MODE_TIME          = 3;

    private Calendar _calendar;
    /**
     * MODE_DATE hides the time picker and MODE_TIME hides the date picker; any other value,
     * including the default, shows both.
     */
    private int _mode = MODE_DATE_AND_TIME;
    private OnDateTimeConfirm _callback;
    private boolean _darkTeme = false;

    public static GGFragmentDateTimePicker newInstance()
    {
        return new GGFragmentDateTimePicker();
    }

    public void setMode(int mode)
    {
        _mode = mode;
    }

    public void setCalendar(Calendar calendar)
    {
        _calendar = calendar;
    }

    public void setOnDateTimeConfirm(OnDateTimeConfirm callback)
    {
        _callback = callback;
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
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.ggutils_fragment_date_time, container, false);

        if (_calendar == null) _calendar = Calendar.getInstance();
        final DatePicker dp_date = view.findViewById(R.id.dp_date);
        // Calendar.MONTH and DatePicker months are both zero-based, so the value passes through
        // with no offset; the null listener means picker changes are only read back on confirm.
        dp_date.init(_calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH) , _calendar.get(Calendar.DAY_OF_MONTH) , null);

        if (_mode == MODE_TIME)
        {
            dp_date.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.fragment_date_time_h);
        }

        final TimePicker tp_time = view.findViewById(R.id.tp_time);
        // Hours are shown from 0 to 23, matching the HOUR_OF_DAY field used to load and store
        // them.
        tp_time.setIs24HourView(true);
        tp_time.setHour(_calendar.get(Calendar.HOUR_OF_DAY));
        tp_time.setMinute(_calendar.get(Calendar.MINUTE));

        if (_mode == MODE_DATE )
        {
            tp_time.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.fragment_date_time_d);
        }

        Button bt_ok = view.findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In MODE_DATE the hidden time picker still holds the calendar's hour and minute,
                // so the time part is kept. Seconds are forced to 0, while milliseconds keep their
                // previous value because this setter does not touch them.
                _calendar.set(dp_date.getYear(), dp_date.getMonth(), dp_date.getDayOfMonth(), tp_time.getHour(), tp_time.getMinute(), 0);

                if (_callback != null) _callback.onConfirm(_calendar);
                dismiss();
            }
        });

        final Button bt_cancel = view.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            dismiss();
                                        }

                                    }
        );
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
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface OnDateTimeConfirm
    {
        void onConfirm(Calendar cal);
    }
}
