package com.ti.et.smartview;

import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Ensures that only one instance of the application is started at any given
 * time.
 *
 * The application holds an exclusive {@link FileLock} on a file opened through
 * a {@link RandomAccessFile}. If the lock cannot be acquired, another instance
 * is already running.
 *
 * <b>Note:</b> You must ensure the {@link File} path you use is a reliable file
 * to lock and support file locking.
 */
public class SingleInstanceFileLock implements ISingleInstanceApp {

    private final String logTag = SingleInstanceFileLock.class.getSimpleName();
    private File lockFile = null;
    private RandomAccessFile lockFileAccess = null;
    private FileLock fileLock = null;

    /**
     * Sets the {@link #lockFile} that is used to attempt to acquire the file
     * lock.
     *
     * @param lockFile the {@link java.io.File} to be locked.
     */
    public final void setLockFile(File lockFile)
    {
        this.lockFile = lockFile;
    }

    @Override
    public boolean startApp() {
        // Returns true only when this call acquired the lock. With no lock file set, it returns
        // false without logging.
        boolean flag = false;
        try {
            if (lockFile != null) {
                // open the lock file and try to lock it
                this.lockFileAccess = new RandomAccessFile(this.lockFile, "rw");
                // tryLock returns null when another process holds the lock. It throws
                // OverlappingFileLockException when this JVM already holds it, for example if
                // startApp runs twice.
                this.fileLock = this.lockFileAccess.getChannel().tryLock();
                // check if we have acquired the lock
                if (this.fileLock != null) {
                    flag = true;
                } else {
                    // Closes the file when the lock is not acquired, so a failed attempt leaves it
                    // closed.
                    this.lockFileAccess.close();
                }
            }
        } catch (FileNotFoundException fnfe) {
            Logger2.error(logTag, "File lock was not acquired.\n", fnfe);
            flag = false;
        } catch (IOException ioe) {
            Logger2.error(logTag, "File lock was not acquired.\n", ioe);
            flag = false;
        } catch (OverlappingFileLockException ofle) {
            Logger2.error(logTag, "File lock was not acquired.\n", ofle);
            flag = false;
        } catch (IllegalArgumentException iae) {
            Logger2.error(logTag, "File lock was not acquired.\n", iae);
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean closeApp() {
        // False when no lock was held, so it cannot be told apart from a failed release.
        boolean flag = false;
        try {
            // release the lock and close the file if the lock is held
            if (this.fileLock != null && this.lockFileAccess != null) {
                // release file lock
                this.fileLock.release();
                // close file channel associated with the file lock/access
                this.lockFileAccess.close();
                flag = true;
            }

        } catch (ClosedChannelException cce) {
            Logger2.error(logTag, "File lock was not released.\n", cce);
            flag = false;
        } catch (IOException ioe) {
            Logger2.error(logTag, "File lock was not released.\n", ioe);
            flag = false;
        }

        return flag;
    }
}
