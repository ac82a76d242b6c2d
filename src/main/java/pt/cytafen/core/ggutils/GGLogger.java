/*
 * Writes Android log messages at error, debug, warning and info levels, each only when
 * BuildConfig.DEBUG is true, so these methods print nothing otherwise. Every tag gets the prefix
 * "******* ", and log_exception tags with the class name and logs the exception type followed by
 * its message.
 */
package pt.cytafen.core.ggutils;

import android.util.Log;

/**
 * Log utils.
 *
 */
public class GGLogger
{
    public static void log_e(final String tag, final String msg){
        if(BuildConfig.DEBUG)
            Log.e("******* " + tag, msg);
    }

    public static void log_exception(final Class c, final Exception e){
        if(BuildConfig.DEBUG)
            Log.e("******* " + c.getName(), e.getClass().getName() + ": " + e.getMessage());
    }

    public static void log_d(final String tag, final String msg){
        if(BuildConfig.DEBUG)
            Log.d("******* " + tag, msg);
    }

    /**
     * Without a tag, messages go under the fixed tag "******* GGLogger.DEBUG".
     */
    public static void log_d(final String msg){
        if(BuildConfig.DEBUG)
            Log.d("******* GGLogger.DEBUG", msg);
    }

    public static void log_w(final String tag, final String msg){
        if(BuildConfig.DEBUG)
            Log.w("******* " + tag, msg);
    }

    public static void log_i(final String tag, final String msg){
        if(BuildConfig.DEBUG)
            Log.i("******* " + tag, msg);
    }
}
