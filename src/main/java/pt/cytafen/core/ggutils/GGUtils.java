/*
 * Static helpers for resource lookup by name, device identifiers, null-to-empty text, Integer and
 * Boolean mapping, SQL literal quoting, MD5 and SHA-1 hex digests, and latitude and longitude
 * formatting. MD5 and SHA1 share convertToHex, and formatLatLon builds on formatCoordinate. The
 * IMEI and digest helpers log their failures through GGLogger and return null instead of throwing.
 */
package pt.cytafen.core.ggutils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * General Utils.
 *
 */
public class GGUtils {

    /**
     * Looks up a string resource by name in the app's own package. When none exists, getIdentifier
     * gives 0 and the name itself is returned, so "app_title" with no such resource yields
     * "app_title".
     */
    public static String getStringResourceByName(Context ctx, String s) {
        int transID = ctx.getResources().getIdentifier(s, "string", ctx.getPackageName());
        if(transID == 0) { // not found
            return s;
        } else {
            return ctx.getString(transID);
        }
    }

    @Deprecated
    public static String getImei(Context ctx) {
        // The device id is read only when READ_PHONE_STATE is granted and a TelephonyManager is
        // available; otherwise the method logs and returns null.
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager mngr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if(mngr != null) {
                return mngr.getDeviceId();
            }
        }
        GGLogger.log_e("******* GGUtils.ERROR", "Requires READ_PHONE_STATE permission");
        return null;
    }

    public static String getAndroidID(Context ctx){
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Null and "" both give "", and any other string comes back unchanged.
     */
    public static String getRepresentation(String str){
        return (str == null || str.equals("")) ? "" : str;
    }

    public static String getRepresentation(Integer integer){
        return (integer == null) ? "" : ( "" + integer );
    }

    public static String getRepresentation(Float flt){
        return (flt == null) ? "" : ( "" + flt );
    }

    /**
     * Positive values map to true, while zero and negatives map to false, so -1 gives false; null
     * stays null.
     */
    public static Boolean int2bool(Integer input){
        if(input == null) return null;
        else return (input > 0);
    }

    public static Integer bool2int(Boolean input){
        if(input == null) return null;
        else return (!input) ? 0 : 1;
    }

    /**
     * Builds a SQL literal. Null becomes the bare word null, single quotes are doubled and CRLF
     * becomes LF, so O'Neil gives 'O''Neil'.
     */
    public static String getSQLStr(final String str){
        if(str == null){
            return "null";
        }
        return "'" + str.replace("'", "''").replace("\r\n", "\n") + "'";
    }

    public static String MD5(final String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // ISO-8859-1 writes each char as one byte, so text.length() equals the byte count and
            // the whole input is hashed.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] md5hash = md.digest();
            return convertToHex(md5hash);
        }catch (NoSuchAlgorithmException e) {
            GGLogger.log_e("******* GGUtils.ERROR", "NoSuchAlgorithmException: " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            GGLogger.log_e("******* GGUtils.ERROR", "UnsupportedEncodingException: " + e.getMessage());
        }
        return null;
    }

    public static String SHA1(final String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] sha1hash = md.digest();
            return convertToHex(sha1hash);
        }catch (NoSuchAlgorithmException e) {
            GGLogger.log_e("******* GGUtils.ERROR", "NoSuchAlgorithmException: " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            GGLogger.log_e("******* GGUtils.ERROR", "UnsupportedEncodingException: " + e.getMessage());
        }
        return null;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first, so 0x3A gives "3a". The
     * do-while runs twice per byte, and the second pass uses the low nibble.
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
    }
    
    public static String formatLatLon(double d_lat, double d_lon){
        // The suffixes are always N and W, so the degrees are written without a sign: (38.5, -9.25)
        // reads 38º 30' 0''N   9º 15' 0''W.
        return formatCoordinate(Math.abs(d_lat)) + "N   " + formatCoordinate(Math.abs(d_lon)) + "W";
    }

    /**
     * Location.convert with FORMAT_SECONDS gives "degrees:minutes:seconds". Any comma in the
     * seconds is changed to a dot before parsing, and the value is then rounded to whole seconds,
     * so 9.25 gives 9º 15' 0''.
     */
    private static String formatCoordinate(double coor){
        String[] fcords = Location.convert(coor, Location.FORMAT_SECONDS).split(":");
        float secs = Float.parseFloat(fcords[2].replace(",","."));
        return String.format("%s\u00ba %s' %.0f''", fcords[0], fcords[1], secs);
    }
}
