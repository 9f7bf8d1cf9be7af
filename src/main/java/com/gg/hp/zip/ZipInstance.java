/*
 * Extracts one ZIP archive into a destination directory and reports each status change to a
 * listener. extractSync first checks the archive and the destination and can empty the
 * destination. It then streams the entries through ZipInputStream, checking each entry's name,
 * resolved path, size and compression ratio before and after writing. mStatus is shared with
 * cancel(), which may run on another thread, and the copy loops poll it between entries and
 * between buffers. Each run ends by reporting Suc, Cancelled or Error, and a finished instance can
 * be run again.
 */
package com.gg.hp.zip;

import com.gg.hp.utils.Logger;
import com.gg.hp.utils.Pool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipInstance {

    // UPDATE_INTERVAL every 24msec at most
    private static final int UPDATE_INTERVAL = 24;

    /**
     * Read buffer size; one buffer is allocated per run and reused for every entry.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Limit of 2,147,483,648 bytes per entry, checked both against the header size and against the
     * bytes actually written.
     */
    private static final long MAX_FILE_SIZE = 2L * 1024 * 1024 * 1024; // 2GB per file

    /**
     * Upper bound on uncompressed size divided by compressed size. An entry of 2,000,000 bytes
     * stored in 1,000 has a ratio of 2000.0 and is rejected.
     */
    private static final double MAX_COMPRESSION_RATIO = 1000.0; // compression-ratio

    /**
     * Time the last Extracting report was sent. The value 0, set by the constructor and by
     * cancel(), lets the next report through at once.
     */
    private long mZipLastExtractUpdateTimestamp; // used for throttling

    private final GGZipExtractListener mListener;
    private final File mZipFile;
    private final File mZipExtractDir;
    /**
     * When true, extractSync deletes the whole destination tree before extracting.
     */
    private final boolean mZipDestDirRemoveFirst;

    private final boolean mDeleteZipAfterExtract;

    /**
     * Caller's expected total, forwarded as totalBytes in reports; it is never compared with the
     * bytes actually written.
     */
    private final long mZipUncompressedTotalBytes;

    /**
     * Volatile because cancel() may write it from another thread while the extraction thread reads
     * it inside its loops.
     */
    private volatile int mStatus = GGZipExtractStatus.Idle;

    public ZipInstance(String zipPath,
                       String destDirPath,
                       long zipUncompressedTotalBytes,
                       boolean destDirRemoveFirst,
                       boolean deleteZipAfterExtract,
                       GGZipExtractListener listener) {
        this(new File(zipPath),
                new File(destDirPath),
                zipUncompressedTotalBytes,
                destDirRemoveFirst,
                deleteZipAfterExtract,
                listener);
    }

    public ZipInstance(File zipFile,
                       File destDir,
                       long zipUncompressedTotalBytes,
                       boolean destDirRemoveFirst,
                       boolean deleteZipAfterExtract,
                       GGZipExtractListener listener) {
        mZipFile = zipFile;
        mZipExtractDir = destDir;
        mZipUncompressedTotalBytes = zipUncompressedTotalBytes;
        mZipDestDirRemoveFirst = destDirRemoveFirst;
        mDeleteZipAfterExtract = deleteZipAfterExtract;
        mZipLastExtractUpdateTimestamp = 0;
        mListener = listener;
    }

    /**
     * Read without locking; the volatile field gives the latest value written by either thread.
     */
    public int getStatus() {
        return mStatus;
    }

    private void updateStatus(@GGZipExtractStatus int status) {
        updateStatus(status, null);
    }

    private void updateStatus(@GGZipExtractStatus int status, String errMsg) {
        updateStatus(status, errMsg, 0, 0);
    }

    /**
     * Throttles Extracting reports. Calls at 1000, 1010 and 1030 ms send 1000 and 1030 only, since
     * 1010 is within 24 ms of the last one sent. Final statuses skip this throttle. Synchronized
     * with cancel(), and nothing is sent once cancelled, so a report never overwrites Cancelled.
     */
    private synchronized void updateExtractProgress(long totalBytes, long extractedBytes) {
        long curTimestamp = System.currentTimeMillis();
        if (mStatus != GGZipExtractStatus.Cancelled
                && (curTimestamp - mZipLastExtractUpdateTimestamp) >= UPDATE_INTERVAL) {
            mZipLastExtractUpdateTimestamp = curTimestamp;
            updateStatus(GGZipExtractStatus.Extracting, null, totalBytes, extractedBytes);
        }
    }

    /**
     * Stores the status before notifying, and calls the listener on the current thread, which is a
     * pool thread for runs started by extractAsync.
     */
    private void updateStatus(@GGZipExtractStatus int status,
                              String errMsg,
                              long totalBytes,
                              long extractedBytes) {
        mStatus = status;
        if (mListener != null) {
            mListener.onStatusUpdated(mStatus, errMsg, totalBytes, extractedBytes);
        }
    }

    /**
     * Only sets the flag. Extraction sees it at the next entry or buffer read and then reports
     * Cancelled itself. Resetting the timestamp lets the first progress report of a later run
     * through at once.
     */
    public synchronized void cancel() {
        mStatus = GGZipExtractStatus.Cancelled;
        mZipLastExtractUpdateTimestamp = 0;
    }

    /**
     * Returns at once; every listener call for this run happens on a pool thread.
     */
    public void extractAsync() {
        Pool.CachePool.execute(this::extractSync);
    }

    public void extractSync() {
        // A call made while another run is active reports Error instead of starting a second
        // extraction.
        if (mStatus == GGZipExtractStatus.Start || mStatus == GGZipExtractStatus.Extracting) {
            updateStatus(GGZipExtractStatus.Error, "ZIP extraction is in progress: " + mZipFile.getPath());
            return;
        }
        // Start is reported before the checks below, so listeners see Start and then Error when
        // one of those checks fails.
        updateStatus(GGZipExtractStatus.Start);
        // require
        if (mZipFile == null) {
            updateStatus(GGZipExtractStatus.Error, "Zip file object is null.");
            return;
        }

        if (mZipExtractDir == null) {
            updateStatus(GGZipExtractStatus.Error, "Destination file object is null.");
            return;
        }

        if (!mZipFile.exists()) {
            updateStatus(GGZipExtractStatus.Error, "ZIP file does not exist: " + mZipFile.getPath());
            return;
        }

        if (!mZipFile.canRead()) {
            updateStatus(GGZipExtractStatus.Error, "Cannot read ZIP file: " + mZipFile.getPath());
            return;
        }

        // Rejects an empty archive; File.length also returns 0 when the size cannot be read.
        if (mZipFile.length() <= 0) {
            updateStatus(GGZipExtractStatus.Error, "Invalid ZIP file size: " + mZipFile.getPath());
            return;
        }

        // delete first
        if (mZipDestDirRemoveFirst && mZipExtractDir.exists()) {
            // Deletion stops at the first failure, so an Error here can leave the destination
            // partly deleted.
            try {
                deleteRecursively(mZipExtractDir);
            } catch (Exception e) {
                updateStatus(GGZipExtractStatus.Error,
                        String.format(Locale.US, "Cannot delete destination directory: %s due to: %s",
                                mZipExtractDir.getPath(), e.getMessage()));
                return;
            }
        }
        // make sure dest dir exists
        if (!mZipExtractDir.exists() && !mZipExtractDir.mkdirs()) {
            updateStatus(GGZipExtractStatus.Error, "Cannot create destination directory: " + mZipExtractDir.getPath());
            return;
        }
        // make sure directory is writable
        if (!mZipExtractDir.canWrite()) {
            updateStatus(GGZipExtractStatus.Error, "Destination directory is not writable: " + mZipExtractDir.getPath());
            return;
        }


        // init start status
        updateExtractProgress(mZipUncompressedTotalBytes, 0);

        // Both streams close on every exit. Any IOException from the entry checks, the path
        // resolution or the writes ends the run in the catch below as Error, and files already
        // written stay on disk.
        try (FileInputStream fileInputStream = new FileInputStream(mZipFile);
             ZipInputStream zipInputStream = new ZipInputStream(fileInputStream)) {
            ZipEntry entry;
            byte[] buffer = new byte[BUFFER_SIZE];
            // Counts uncompressed bytes written across all entries.
            long totalBytesExtracted = 0;
            // Stops at the end of the archive or after cancel(). The next header is read before
            // the status is tested.
            while ((entry = zipInputStream.getNextEntry()) != null && mStatus != GGZipExtractStatus.Cancelled) {
                // 1. validate zip entry(security first)
                validateZipEntry(entry);
                // 2. get safe target file path (prevent path traversal)
                File targetFile = getSafeTargetFile(mZipExtractDir, entry);
                String entryName = entry.getName();
                // A directory entry only creates its directory, and mkdirs also creates any
                // missing parents.
                if (entry.isDirectory()) {
                    createDirectory(targetFile);
                } else {
                    // ensure parent directory exists
                    File parentDir = targetFile.getParentFile();
                    // A file entry can appear without entries for its parent directories, so the
                    // parents are created here.
                    if (parentDir != null && !parentDir.exists()) {
                        createDirectory(parentDir);
                    }
                    // An existing file at the target path is truncated and overwritten.
                    try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                        int bytesRead;
                        long entryBytesWritten = 0;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive. A cancel stops the copy partway, which leaves a partial file.
                        while ((bytesRead = zipInputStream.read(buffer)) != -1 && mStatus != GGZipExtractStatus.Cancelled) {
                            // An entry whose local header gives no size is held to the limit here.
                            entryBytesWritten += bytesRead;
                            // The test runs before the write, so the buffer that would cross the
                            // limit is never written.
                            if (entryBytesWritten > MAX_FILE_SIZE) {
                                throw new IOException("File too large (>2GB): " + entryName);
                            }
                            outputStream.write(buffer, 0, bytesRead);
                            totalBytesExtracted += bytesRead;
                            // Throttled: with 8192-byte reads, most calls send nothing.
                            updateExtractProgress(mZipUncompressedTotalBytes, totalBytesExtracted);
                        }
                    }
                    // Sizes given only after the data are known now, so the checks run on them.
                    validateZipEntry(entry);
                }
                // Skips any unread data, so the next getNextEntry starts at the following header.
                zipInputStream.closeEntry();
            }
            // Cancelled is reported here, from the extraction thread, not by cancel().
            if (mStatus == GGZipExtractStatus.Cancelled) {
                updateStatus(GGZipExtractStatus.Cancelled);
            } else {
                // Reports the caller's total beside the count actually written. These can differ;
                // for example, the total is 0 when the caller gave none while 5,000 bytes were
                // written.
                updateStatus(GGZipExtractStatus.Suc, null,
                        mZipUncompressedTotalBytes, totalBytesExtracted);
                if (mDeleteZipAfterExtract) {
                    try {
                        // Runs after Suc has been reported. A false return leaves the archive in
                        // place, and a thrown exception is only logged.
                        mZipFile.delete();
                    } catch (Exception e) {
                        Logger.e(e, "Cannot delete zip file: " + mZipFile.getPath());
                        // ignore
                    }
                }
            }
        } catch (Exception e) {
            // The text comes from the exception, so an exception without a message reads
            // "Extraction interrupted: null".
            updateStatus(GGZipExtractStatus.Error, "Extraction interrupted: " + e.getMessage());
        }
    }

    /**
     * Validate ZIP entry for security and correctness
     */
    private void validateZipEntry(ZipEntry entry) throws IOException {
        // Each failed check throws an IOException, which extractSync turns into an Error status
        // whose message names the entry.
        String name = entry.getName();

        // reject null or empty name
        if (name == null || name.trim().isEmpty()) {
            // A name made only of whitespace is rejected as well.
            throw new IOException("Invalid ZIP entry: null or empty name");
        }

        // check path is absolute
        if (name.startsWith("/") || name.startsWith("\\")) {
            throw new IOException("Absolute path not allowed: " + name);
        }
        // check path includes windows volume
        if (name.matches("^[A-Za-z]:[/\\\\].*")) {
            throw new IOException("Drive path not allowed: " + name);
        }

        // reject null bytes in name
        if (name.indexOf('\0') != -1) {
            throw new IOException("Null byte in path: " + name);
        }

        // Check compression ratio
        long compressedSize = entry.getCompressedSize();
        long uncompressedSize = entry.getSize();
        // Streamed entries report -1 for unknown sizes until they are read, so the ratio is tested
        // only when both sizes are positive; extractSync checks them again after reading.
        if (compressedSize > 0 && uncompressedSize > 0) {
            // For example, 5,000 bytes from 10 compressed gives 500.0, which passes.
            double ratio = (double) uncompressedSize / compressedSize;
            if (ratio > MAX_COMPRESSION_RATIO) {
                throw new IOException(String.format(Locale.US,
                        "Suspicious compression ratio (%.1f:1): %s", ratio, name));
            }
        }

        // Check file size
        if (entry.getSize() > MAX_FILE_SIZE) {
            throw new IOException("File too large (>2GB): " + name);
        }
    }

    /**
     * Resolves the entry against destDir and requires the canonical result to lie strictly below
     * the canonical destination.
     */
    private File getSafeTargetFile(File destDir, ZipEntry entry) throws IOException {
        String entryName = entry.getName();
        File targetFile = new File(destDir, entryName);
        // get canonical path (resolve .. and symlinks)
        String canonicalTarget = targetFile.getCanonicalPath();
        String canonicalDest = destDir.getCanonicalPath();

        // Check if target is inside destination directory
        if (!canonicalTarget.startsWith(canonicalDest + File.separator)) {
            throw new IOException(String.format(
                    "Path traversal attempt blocked: %s -> %s", entryName, canonicalTarget));
        }
        // Returns the unresolved File, which is the path written to.
        return targetFile;
    }

    private void createDirectory(File dir) throws IOException {
        // Returns unchanged when the path already exists; otherwise mkdirs creates it along with
        // any missing parents.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory: " + dir.getPath());
        }
    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete fails on
     * a non-empty directory. It throws at the first entry it cannot list or delete, which leaves
     * the rest in place. A path that does not exist is not an error.
     */
    public void deleteRecursively(File fileOrDirectory) throws IOException {
        if (!fileOrDirectory.exists()) return;

        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children == null) {
                throw new IOException("Cannot list directory: " + fileOrDirectory.getAbsolutePath());
            }
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        boolean deleted = fileOrDirectory.delete();
        if (!deleted) {
            throw new IOException("Failed to delete: " + fileOrDirectory.getAbsolutePath());
        }
    }

    /**
     * Start and Extracting mean a run is active and block a new one. Suc, Cancelled and Error end
     * a run, and Idle is only the initial value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GGZipExtractStatus {
        int Idle = 0;
        int Start = 1;
        int Extracting = 2; // extracting
        int Suc = 3;
        int Cancelled = 4;
        int Error = 5;
    }

    /**
     * Called on the thread doing the extraction. Extracting reports arrive while the instance lock
     * is held, so cancel() waits until the listener returns. Reports that carry only a status pass
     * 0 for both byte counts.
     */
    public interface GGZipExtractListener {
        void onStatusUpdated(@GGZipExtractStatus int status,
                             String errMsg,
                             long totalBytes,
                             long extractedBytes);
    }
}
