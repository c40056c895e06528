/*
 * Guesses whether a local path or URL is a video, image or audio file from its extension alone.
 * Each check lower-cases the extension and looks it up in a fixed set. A path with no extension
 * gives an empty string, which is in no set, so all three checks return false for it and for null.
 */
package e.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 按文件扩展名判断媒体类型（本地路径或 URL，忽略 ?query 和 #fragment）
 */
public final class MediaTypes {

    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3g2", "mkv", "webm", "mov", "avi", "flv", "ts", "wmv", "mpeg", "mpg"));
    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "webp", "gif", "bmp", "heic", "heif"));
    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "wma", "opus"));

    private MediaTypes() {
    }

    public static boolean isVideo(String path) {
        return VIDEO.contains(extension(path));
    }

    public static boolean isImage(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isAudio(String path) {
        return AUDIO.contains(extension(path));
    }

    /**
     * The lower-case extension of the last path segment, or "" when there is none.
     */
    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        String clean = path;
        // The fragment is cut before the query; for "v.mp4?a=b#c" this leaves "v.mp4?a=b", then
        // "v.mp4".
        int cut = clean.indexOf('#');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        cut = clean.indexOf('?');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        int slash = clean.lastIndexOf('/');
        int dot = clean.lastIndexOf('.');
        // A dot only in a folder name does not count: "dir.v1/file" gives "" because the last dot
        // comes before the last slash.
        if (dot < 0 || dot < slash) {
            return "";
        }
        // Everything after the last dot, lower-cased with a fixed locale: "clip.MP4" gives "mp4",
        // and "name." gives "", which matches nothing.
        return clean.substring(dot + 1).toLowerCase(Locale.US);
    }
}
