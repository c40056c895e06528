/*
 * Builds a request signature as the lowercase MD5 hex of fixed key parts, request identifiers, OS,
 * timestamp and optional data, joined in a fixed order.
 */
package app.net.common;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RequestSigner
{
    public static final String OS = "Android";
    private static final String REQUEST_KEY_START = "YOUR_REQUEST_KEY_START";
    private static final String REQUEST_KEY_END = "YOUR_REQUEST_KEY_END";
    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * The server must rebuild the same string, so the append order is part of the contract; a null
     * argument is appended as the text "null".
     */
    public static String sign(String sid,
                              String app,
                              String channel,
                              String version,
                              String os,
                              String ts,
                              String data)
    {
        final StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(REQUEST_KEY_START)
                .append(sid)
                .append(app)
                .append(channel)
                .append(version)
                .append(REQUEST_KEY_END)
                .append(os)
                .append(ts);

        // Data is skipped when null or empty, so both of those cases sign the same.
        if (!TextUtils.isEmpty(data))
        {
            stringBuilder.append(data);
        }

        return md5Hex(stringBuilder.toString());
    }


    /**
     * Hashes the string's platform-default bytes, so 16 digest bytes become 32 hex chars; if MD5
     * is unavailable it returns an empty string.
     */
    public static String md5Hex(String string)
    {
        try
        {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash)
            {
                // High nibble first: for byte -85 (0xAB) the unsigned shift and mask give 0xA and
                // the plain mask gives 0xB, so "ab".
                hex.append(HEX[(b >>> 4) & 0x0f]);
                hex.append(HEX[b & 0x0f]);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e)
        {
            return "";
        }
    }
}
