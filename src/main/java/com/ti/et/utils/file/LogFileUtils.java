package com.ti.et.utils.file;

import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;

/**
 * IO file utilities
 */
public class LogFileUtils {
    private static final String TAG = LogFileUtils.class.getSimpleName();

    static {
        new LogFileUtils();
    }

    public LogFileUtils() {
    }

    public static byte[] readBytes(File file) throws IOException {
        byte[] b = null;
        // Files of 4 MiB (4,194,304 bytes) or more are not read; the method then logs an error and
        // returns null, so callers must handle a null result.
        if (file.length() < (1024 * 1024 * 4)) // make sure a very big file
        // will not cause an out of
        // memory
        {
            RandomAccessFile f = new RandomAccessFile(file, "r");
            // The size check above keeps the length well inside int range, so this cast cannot
            // overflow.
            b = new byte[(int) file.length()];
            try {
                f.read(b);
            } finally {
                f.close();
                // Runs after close, whether or not the read threw, and only when the environment
                // asks for a forced collection.
                if (AppEnvironment.shouldForceGc()) {
                    System.gc();
                }
            }
        } else {
            Logger2.error(TAG, "The file size is not allowed to be transfered to the calculator");
        }

        return b;
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "rw");
        try {
            f.write(data);
            // Truncates an existing longer file: writing 40 bytes over a 100-byte file leaves 40
            // bytes, not 40 new ones followed by 60 old.
            f.setLength(data.length);
        } finally {
            f.close();
        }
    }

    public static long checksum(byte[] data) {
        long cs = 0;
        for (int i = 0; i < data.length; i++) {
            // Masking makes each byte unsigned, so {0x01, 0xFF} sums to 256, not 0. An empty array
            // gives 0.
            cs += data[i] & 0xFF;
        }

        return cs;
    }

    /**
     * When passed a file name it will look for 5 possible rotated backups of this file (file.1
     * .file.2 ... file.5). You can call this method from the constructor of the class in which you
     * want to ensure you have some old backups of a file you are going to use (i.e AppLog)
     * 
     * @param fileName the absolute path to the file you want to create backups of
     * @return <code>true</code> if the file existed and was renamed to its first backup
     */
    public static boolean rotateBackups(String fileName) {
        File f;
        if ((f = new File(fileName)).exists()) {
            return rotateBackup(f, 1);
        }

        return false; // no such file, no backup for that
    }

    /**
     * Same as {@link #rotateBackups(String)}: keeps up to 5 backups of a log file or folder.
     */
    public static boolean backupLogPath(String fileName) {
        return rotateBackups(fileName);
    }

    /**
     * Turns a (possibly already %-encoded) file path into the path part of a <code>file:///</code> URI.
     */
    public static String encodePath(String path) {
        // Only spaces are encoded, and existing %xx sequences stay as they are. Example: "C:\My
        // Logs\a.log" becomes "C:/My%20Logs/a.log".
        String uriPath = normalizeSeparators(path).replace(" ", "%20");
        while (uriPath.startsWith("/")) {
            uriPath = uriPath.substring(1);
        }
        return uriPath;
    }

    /**
     * Same as {@link #encodePath(String)}.
     */
    public static String toUriPath(String path) {
        return encodePath(path);
    }

    /**
     * Multiple levels indirection implementation: Private method for rotating backups.
     * 
     * @param f <code>File</code> object to rotate
     * @param index renaming index. Use it to make sure that it is not too high (since the rotating
     *        process is limited
     * @return <code>true</code> if the process was a success, <code>false</code> in any other case
     */
    private static boolean rotateBackup(File f, int index) {
        // only the additional index-extension is added:
        // <filename>, <filename>.1, <filename>.2 and so one and so on

        String path = f.getAbsolutePath();
        // if we already have the index extension, we need to remove that to
        // create the new filename
        if (index > 1) {
            // From the second level on, f is already "<name>.<index-1>", so its last extension is
            // dropped first. Example: "app.log.1" at index 2 becomes "app.log.2".
            path = path.substring(0, path.lastIndexOf("."));
        }

        File n;
        if ((n = new File(path + "." + index)).exists()) {
            if (index != 5) {
                // Older backups are shifted first, so this slot is free before f is renamed into
                // it. The chain stops at .5.
                rotateBackup(n, ++index);
            }
            // At index 5 this discards the oldest backup. At lower levels the recursive rename has
            // normally moved the file already.
            n.delete();
        }

        // Reports only the rename done at this level, not whether the deeper shifts succeeded.
        return f.renameTo(n);
    }

    /**
     * URL Decode a file, if it needs it
     * 
     * @param f
     * @return decoded file
     */
    public static File resolveFile(File f) {
        // Decoding is tried only when the path as given cannot be read. A decoding failure,
        // including a null file, is logged and yields null.
        if (!isReadable(f)) {
            try {
                f = new File(URLDecoder.decode(f.getAbsolutePath(), "UTF-8"));
            } catch (Exception e) {
                Logger2.error(TAG, e.getMessage(), e);
                return null;
            }
        }

        return f;
    }

    /**
     * Check whether we can read a file
     * 
     * @param f
     * @return true if no errors, if it's readable
     */
    public static boolean isReadable(File f) {
        return (f != null && f.exists() && f.canRead());
    }

    /**
     * Check whether we can write a file, or else write in its parent folder
     * 
     * @param file
     * @return 0 if writable, -1 if the file is null, -2 if neither the file nor its folder is writable
     */
    public static int checkWritable(File file) {
        int result = 0;
        if (file != null) {
            if (file.canWrite()) {
                result = 0;
            } else {
                // Any existing file that is not writable also falls through to this parent check,
                // so 0 means "file or its folder is writable".
                if (file.getAbsoluteFile().getParentFile().canWrite()) {
                    // file doesn't exist but I can write in it's folder
                    result = 0;
                } else {
                    result = -2;
                }
            }
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Use this method to ensure you have the right normative pathSeparator to treat a String path.
     * It will replace backlashes "\" with slashes "/" (the same UNIX type)
     * 
     * This replacement is performed on all OS (WIN & Mac & UNIX).
     * 
     * @param filePath in string format that need to be normalized
     * @return Normalized filePath
     */
    public static String normalizeSeparators(String filePath) {
        if (filePath == null) {
            return filePath;
        }

        return filePath.replace("\\", "/");
    }

}
