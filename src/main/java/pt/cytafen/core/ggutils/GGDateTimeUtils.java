package pt.cytafen.core.ggutils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Data and Time Utils.
 *
 */
public class GGDateTimeUtils {

    /**
     * Get the Date format by the devie local settings
     * @param c Context.
     * @param d Date.
     * @return String with the formated date.
     */
    public static String getFormatedDate(Context c, Date d){
        // Uses the medium date style from the device locale settings. A new formatter is built on
        // every call.
        DateFormat df = android.text.format.DateFormat.getMediumDateFormat(c);
        return df.format(d);
    }

    /**
     * Get the Date format
     * @param df DateFormat.
     * @param d Date.
     * @return String with the formated date.
     */
    public static String getFormatedDate(DateFormat df, Date d){
        return df.format(d);
    }

    /**
     * Get the Time format by the devie local settings
     * @param c Context.
     * @param d Date.
     * @return String with the formated time.
     */
    public static String getFormatedTime(Context c, Date d){
        DateFormat df = android.text.format.DateFormat.getTimeFormat(c);
        return df.format(d);
    }

    /**
     * Get the Date and Time format by the devie local settings
     * @param c Context.
     * @param d Date.
     * @return String with the formated date and time.
     */
    public static String getFormatedDateTime(Context c, Date d){
        // Date and time are joined with a single space, each in the device's own style.
        return getFormatedDate(c, d) + " " + getFormatedTime(c, d);
    }

    /**
     * Get the DateTime in the given pattern, using the default locale.
     * @param format SimpleDateFormat pattern.
     * @param d Date.
     * @return String with the formated date and time.
     */
    public static String getFormatedDateTime(String format, Date d){
        // The pattern uses the default locale, so month and day names follow the device language.
        SimpleDateFormat src_df = new SimpleDateFormat(format, Locale.getDefault());
        return src_df.format(d);
    }

    /**
     * Get the elapsed time representation in "Xh Ym Zs " format
     * @param millis elapsed time in milliseconds.
     * @return elapsed time with hours, minutes and seconds
     */
    public static final String getFormatedTimeElapsed(final long millis) {
        int seconds, minutes, hours;

        // For example, 3,725,000 ms gives 5 s, 2 min and 1 h, so the result is "1h 2m 5s ".
        seconds = (int) (millis / 1000) % 60;
        minutes = (int) ((millis / (1000 * 60)) % 60);
        // Hours do not wrap at 24: 90,000,000 ms (25 h) yields "25h ".
        hours = (int) (millis / (1000 * 60 * 60));

        // Zero parts are skipped and each part ends with a space. Anything under 1000 ms returns
        // an empty string.
        String f = "";
        if(hours>0)
            f += String.format(Locale.US,"%dh ", hours);
        if(minutes>0)
            f += String.format(Locale.US,"%dm ", minutes);
        if(seconds>0)
            f += String.format(Locale.US,"%ds ", seconds);

        return f;
    }


}
