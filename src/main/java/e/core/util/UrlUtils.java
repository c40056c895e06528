/*
 * Derives a file name from a URL, falling back to a hash-based name when the path has no last
 * segment.
 */
package e.core.util;

import android.net.Uri;

/**
 * URL 工具
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The last path segment of the URL without query or fragment, e.g. "a.mp4" for
     * "https://host/v/a.mp4?x=1". Without a usable segment, a name made from the URL's hash.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        if (segment == null || segment.isEmpty()) {
            // toHexString treats the hash as unsigned, so the name never has a minus sign, and the
            // same URL always gives the same name.
            return "file_" + Integer.toHexString(url.hashCode());
        }
        return segment;
    }
}
