/*
 * Receives running byte counts while a stream is written, then one completion call.
 */
package com.dralatix.utility;

/**
 * Progress of a stream being written to a file.
 */
public interface IOUtilityWriteStreamCallback {

    /** @param bytesWritten total bytes written so far */
    void onFileWrite(int bytesWritten);

    void onFileWriteCompleted();
}
