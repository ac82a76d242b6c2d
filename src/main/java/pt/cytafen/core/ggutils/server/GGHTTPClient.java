/*
 * Static helpers for blocking HTTP calls over HttpURLConnection: a raw-body POST, a multipart POST
 * of a text field plus images, a GET returning text and a GET decoded into a Bitmap. Each method
 * opens its own connection with 30-second connect and read timeouts, reads the body through
 * read_response only on HTTP 200, and logs other codes. URL and I/O failures are logged and turn
 * into a null return, so callers must null-check. Because the calls block, they must be made off
 * Android's main thread, for example from the executors in this package.
 */
package pt.cytafen.core.ggutils.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import pt.cytafen.core.ggutils.GGLogger;

public class GGHTTPClient {

    /**
     * CRLF line terminator, which multipart/form-data needs after boundaries, headers and part
     * content.
     */
    private final static String LINE_FEED = "\r\n";
    /**
     * Both timeouts are in milliseconds: 30000 ms is 30 seconds for connecting and again for each
     * read.
     */
    private static final int CONN_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Sends input_data as the raw request body and returns the status code with the body text. The
     * body is an empty string for non-200 codes, and the whole pair is null when an exception is
     * caught.
     */
    public static Pair<Integer, String> post(String url, String input_data, ArrayList<Pair<String, String>> connProps) {

        int servRespCode;
        HttpURLConnection conn = null;
        String response = "";

        GGLogger.log_d("GGHTTPClient.DEBUG", " NEW POST TO: " + url);
        GGLogger.log_d("GGHTTPClient.DEBUG", "   WITH DATA: " + input_data);

        try {

            URL req_url = new URL(url);
            conn = (HttpURLConnection) req_url.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONN_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Redirects are not followed, so a 3xx reply comes back as its own code with an empty
            // body.
            conn.setInstanceFollowRedirects(false);

            // Headers must be set before connect() below, because HttpURLConnection rejects them
            // after connecting. A repeated name replaces the earlier value.
            if (connProps != null) {
                GGLogger.log_d("GGHTTPClient.DEBUG", "WITH HEADERS: ");
                for (Pair<String, String> prop : connProps) {
                    GGLogger.log_d("GGHTTPClient.DEBUG", "  - " + prop.first + " | " + prop.second);
                    conn.setRequestProperty(prop.first, prop.second);
                }
            }

            // Encoded with the platform default charset, unlike the explicit UTF-8 used by
            // post_data_and_files.
            byte[] req_data = input_data.getBytes();

            conn.connect();

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(req_data);
            dos.flush();
            dos.close();

            // getResponseCode completes the exchange and reads the status line, so the body has to
            // be fully written and closed first.
            servRespCode = conn.getResponseCode();

            if (servRespCode == HttpURLConnection.HTTP_OK) {
                response = read_response(conn.getInputStream());
            } else {
                GGLogger.log_e("GGHTTPClient.ERROR", "HTTP ERROR " + servRespCode + ": " + conn.getResponseMessage());
            }

            conn.disconnect();


            GGLogger.log_d("GGHTTPClient.DEBUG", " RESPONSE IS: " + response);

            return new Pair<>(servRespCode, response);


        } catch (MalformedURLException ex) {
            GGLogger.log_e("GGHTTPClient.ERROR", "MalformedURLException: " + ex.getMessage());
        } catch (IOException ex) {
            GGLogger.log_e("GGHTTPClient.ERROR", "IOException: " + ex.getMessage());
        } finally {
            if (conn != null) conn.disconnect();
        }

        return null;

    }

    /**
     * Builds a multipart/form-data body by hand: one text part named jdata, then one part per
     * entry of files, named df_1, df_2 and so on. Each entry must be a File or a Bitmap; any other
     * type logs an error and returns null at once. files must not be null, because its size is
     * logged first.
     */
    public static Pair<Integer, String> post_data_and_files(String url, String input_data, ArrayList<?> files, ArrayList<Pair<String, String>> connProps) {

        GGLogger.log_d("GGHTTPClient.DEBUG", " NEW POST TO: " + url);
        GGLogger.log_d("GGHTTPClient.DEBUG", "   WITH DATA: " + input_data);
        GGLogger.log_d("GGHTTPClient.DEBUG", "   AND FILES: " + files.size());

        int servRespCode;
        HttpURLConnection conn = null;
        String response = null;

        // Timestamp-based boundary: twenty dashes followed by the current milliseconds. The same
        // string must appear in the Content-Type header and before every part.
        String boundary = "--------------------" + System.currentTimeMillis();

        try {
            URL req_url = new URL(url);
            conn = (HttpURLConnection) req_url.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONN_TIMEOUT);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary + "; charset=utf-8");


            if (connProps != null) {
                GGLogger.log_d("GGHTTPClient.DEBUG", "WITH EXTRA HEADERS: ");
                for (Pair<String, String> prop : connProps) {
                    GGLogger.log_d("GGHTTPClient.DEBUG", "  - " + prop.first + " | " + prop.second);
                    conn.setRequestProperty(prop.first, prop.second);
                }
            }

            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());

            // DATA
            outputStream.writeBytes("--" + boundary + "\r\n");
            // The jdata part's header is followed by a blank line and then its UTF-8 content.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"jdata\"" + "\r\n");
            outputStream.writeBytes("\r\n");
            outputStream.write(input_data.getBytes(StandardCharsets.UTF_8));
            outputStream.writeBytes("\r\n");

            // FILES
            int count = 1;
            // Each read chunk is capped at 1 MiB (1024 * 1024 bytes).
            int maxBufferSize = 1024 * 1024 * 1;
            for (Object o : files) {
                outputStream.writeBytes("--" + boundary + "\r\n");

                if (o instanceof File) {
                    File f = (File) o;
                    // Holds the extension taken from the path, for example jpg for photo.jpg,
                    // which becomes the subtype in "Content-Type: image/jpg".
                    String mimetype = MimeTypeMap.getFileExtensionFromUrl(f.getAbsolutePath());

                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + "df_" + count + "\"; filename=\"" + f.getName() + "\"\r\n");
                    outputStream.writeBytes("Content-Type: image/" + mimetype + "\r\n");
                    outputStream.writeBytes("\r\n");

                    FileInputStream fInputStream = new FileInputStream(f);

                    try {
                        // The buffer is sized once from available(), up to 1 MiB. Each later read
                        // asks for at most the current available() count, and the loop ends when a
                        // read returns 0 or -1.
                        int bufferSize = Math.min(fInputStream.available(), maxBufferSize);
                        byte[] buffer = new byte[bufferSize];

                        int bytesRead = fInputStream.read(buffer);

                        while (bytesRead > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                            bufferSize = Math.min(fInputStream.available(), maxBufferSize);
                            bytesRead = fInputStream.read(buffer, 0, bufferSize);
                        }
                    } finally {
                        fInputStream.close();
                    }
                } else if (o instanceof Bitmap) {
                    Bitmap b = (Bitmap) o;

                    // Bitmaps get a generated file name; for example, the second entry is sent as
                    // f_2.png in field df_2.
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + "df_" + count + "\"; filename=\"" + "f_" + count + ".png" + "\"\r\n");
                    outputStream.writeBytes("Content-Type: image/png\r\n");
                    outputStream.writeBytes("\r\n");

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 100 does not change the bytes.
                    b.compress(Bitmap.CompressFormat.PNG,100, stream);
                    byte[] byteArray = stream.toByteArray();
                    outputStream.write(byteArray);

                } else {
                    GGLogger.log_e("GGHTTPClient.ERROR", "!! post_data_and_files !! - Invalid file type to send");
                    return null;
                }

                // The CRLF ends the part content before the next boundary line.
                outputStream.writeBytes(LINE_FEED);

                count++;
            }

            // end
            outputStream.writeBytes("--" + boundary + "--" + LINE_FEED);
            outputStream.flush();

            servRespCode = conn.getResponseCode();
            if (servRespCode == HttpURLConnection.HTTP_OK) {
                response = read_response(conn.getInputStream());
            } else {
                GGLogger.log_e("GGHTTPClient.ERROR", "HTTP ERROR " + servRespCode + ": " + conn.getResponseMessage());
            }

            conn.disconnect();
            // Here the response stays null for non-200 codes, whereas post returns an empty
            // string.
            return new Pair<>(servRespCode, response);

        } catch (MalformedURLException ex) {
            GGLogger.log_e("GGHTTPClient.ERROR", "MalformedURLException: " + ex.getMessage());
        } catch (IOException ex) {
            GGLogger.log_e("GGHTTPClient.ERROR", "IOException: " + ex.getMessage());
        } finally {
            if (conn != null) conn.disconnect();
        }

        return null;
    }


    /**
     * A plain GET that returns the body text. The result is null both for non-200 codes and for
     * failures, so callers can't tell the two apart from the return value.
     */
    public static String get(String url) {
        HttpURLConnection conn = null;
        String response = null;

        GGLogger.log_d("GGHTTPClient.DEBUG", "NEW GET TO: " + url);

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONN_TIMEOUT);

            // getResponseCode sends the request using the default method, GET, with the
            // connection's default redirect behaviour.
            int servRespCode = conn.getResponseCode();
            if (servRespCode == HttpURLConnection.HTTP_OK) {
                response = read_response(conn.getInputStream());
            } else {
                GGLogger.log_e("GGHTTPClient.ERROR", "HTTP ERROR " + servRespCode + ": " + conn.getResponseMessage());
            }

            conn.disconnect();

            return response;

        } catch (MalformedURLException ex) {
            GGLogger.log_e("GGHTTPClient.ERROR", "MalformedURLException: " + ex.getMessage());
        } catch (IOException ex) {
            GGLogger.log_e("GGHTTPClient.ERROR", "IOException: " + ex.getMessage());
        }
        if (conn != null) conn.disconnect();
        return null;
    }


    /**
     * Downloads and decodes an image. Null means a non-200 code, a failure, or data that
     * BitmapFactory could not decode.
     */
    public static Bitmap getimage(String url) {
        HttpURLConnection conn = null;
        Bitmap response = null;

        GGLogger.log_d("GGHTTPClient.DEBUG", "Download image from: " + url);

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONN_TIMEOUT);

            int servRespCode = conn.getResponseCode();
            if (servRespCode == HttpURLConnection.HTTP_OK) {
                response = BitmapFactory.decodeStream(conn.getInputStream());
            } else {
                GGLogger.log_e("GGHTTPClient.ERROR", "HTTP ERROR " + servRespCode + ": " + conn.getResponseMessage());
            }

            conn.disconnect();

            return response;

        } catch (MalformedURLException ex) {
            GGLogger.log_e("GGHTTPClient.ERROR", "MalformedURLException: " + ex.getMessage());
        } catch (IOException ex) {
            GGLogger.log_e("GGHTTPClient.ERROR", "IOException: " + ex.getMessage());
        }
        if (conn != null) conn.disconnect();
        return null;
    }


    /**
     * Reads the stream to its end in 1 KB chunks into memory and decodes the bytes with the
     * platform default charset. An IOException during the read is logged and yields null, and the
     * bytes already read are discarded.
     */
    private static String read_response(InputStream is) {
        String result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }

            result = baos.toString();
        } catch (IOException ex) {
            GGLogger.log_e("GGHTTPClient.ERROR", "IOException: " + ex.getMessage());
        }
        return result;
    }


}
