package monster.com.lib_gallery.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    /**
     * Minimum Storage space to be kept free (in MB)
     */
    public static final int MIN_FREE_SPACE_MB = 2;
    private static final long BYTES_PER_MB = 1024L * 1024L;

    /**
     * This method interprets the provided filename and returns
     * the file extension from it. If no valid extension can be
     * found {@code null} is returned.
     * This method does *not* check if the specified file exists.
     *
     * @param fileName name or path of the file
     * @return file extension from provided filename
     */

    public static String getFileExtension(String fileName) {
        // get index of last dot
        int idx = fileName.lastIndexOf('.');

        // Get index of last occurrence of one of the file separators
        int idxAux = Math.max(fileName.lastIndexOf('/'), fileName
                .lastIndexOf('\\'));

        // This handles the case when the last dot is before the last file separator
        if (idx > idxAux) {
            // Returns the text after the last dot with its case kept. For example,
            // "/sdcard/a.b/IMG.JPG" gives "JPG", so callers should compare ignoring case.
            return fileName.substring(idx + 1);
        }

        // Returned when there is no dot, or when the last dot is inside a directory name, as in
        // "dir.x/file".
        return null;
    }

    public static boolean isLowOnSpace() {
        // The division is on longs, so the result is already truncated. For example, 5,767,168
        // bytes / 1,048,576 = 5 MB. When storage is unmounted, -1 divides to 0 and the method
        // reports low space.
        int availableSpaceMB = (int) Math.floor(getAvailableBytes() / BYTES_PER_MB);

        // if available space is less than minimum free space to be kept, return true
        return availableSpaceMB < MIN_FREE_SPACE_MB;

    }

    /**
     * Returns -1 when external storage is not mounted.
     */
    private static long getAvailableBytes() {
        StatFs stat;

        // Size in terms of bytes
        long sdAvailSize = -1;

        if (!isExternalStorageMounted()) {
            // external storage is not mounted or available
            return sdAvailSize;
        }

        // if storage is available, get the available size from the storage path
        File path = Environment.getExternalStorageDirectory();

        stat = new StatFs(path.getPath());

        // Before API 18 only the int getters exist. Storing blockSize in a long makes the product
        // a long multiplication.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {

            // getBlockSize() -> The size, in bytes, of a block on the
            // file system.
            long blockSize = stat.getBlockSize();

            // getAvailableBlocks() -> The number of blocks that are free
            // on the file system and available to applications.
            long availableBlocks = stat.getAvailableBlocks();

            // Total size in terms of bytes
            sdAvailSize = availableBlocks * blockSize;
        } else {

            // Use getters which return long instead of those returns int
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();

            // Total size in terms of bytes
            sdAvailSize = availableBlocks * blockSize;
        }

        // return value
        return sdAvailSize;
    }

    /**
     * Returns "ERROR" when storage is unmounted, otherwise the size formatted by formatSize.
     */
    private static String getAvailableSizeText() {

        StatFs stat;

        // Returns available Size as string
        String returnString = "ERROR";

        if (!isExternalStorageMounted()) {
            // external storage is not mounted or available
            return returnString;
        }

        // if storage is available, get the available size from the storage path
        File path = Environment.getExternalStorageDirectory();

        // blockSize is a long, so availableBlocks * blockSize is computed in long.
        stat = new StatFs(path.getPath());

        // getBlockSize() -> The size, in bytes, of a block on the
        // file system.
        long blockSize = stat.getBlockSize();

        // Size of available storage
        returnString = formatSize(stat.getAvailableBlocks() * blockSize);

        // return value
        return returnString;
    }

    /**
     * Method to check whether external storage is mounted or not
     * {@link android.os.Environment#MEDIA_MOUNTED}
     *
     * @return true if mounted, false otherwise
     */
    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Divides by 1024 at most twice, truncating, and then adds a comma every three digits. For
     * example, 5,368,709,120 gives "5,120MB", 1536 gives "1KB", and 512 gives "512" with no
     * suffix.
     */
    private static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Commas are inserted from the right. Each insert is to the left of the remaining offsets,
        // so earlier offsets stay valid.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null)
            resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

}
