/*
 * Shows a Toast from either a string or a string resource id, with long or short duration, through
 * static one-line wrappers. The class is marked deprecated.
 */
package pt.cytafen.core.ggutils;

import android.content.Context;
import android.widget.Toast;

/**
 * To make toas more simple...
 *
 */
@Deprecated
public class GGScreenMsgs {

    public static void ToastLongMsg(Context ctx, String msg){
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    public static void ToastLongMsg(Context ctx, int msg_id){
        Toast.makeText(ctx, msg_id, Toast.LENGTH_LONG).show();
    }

    public static void ToastShortMsg(Context ctx, String msg){
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastShortMsg(Context ctx, int msg_id){
        Toast.makeText(ctx, msg_id, Toast.LENGTH_SHORT).show();
    }
}
