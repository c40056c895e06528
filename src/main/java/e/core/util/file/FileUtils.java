/*
 * Checks that a file exists as a regular file with at least one byte; null and directories fail.
 */
package e.core.util.file;

import java.io.File;

/**
 * 文件工具
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * True for an existing, non-empty regular file; an unfinished (empty) download is not valid.
     */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
