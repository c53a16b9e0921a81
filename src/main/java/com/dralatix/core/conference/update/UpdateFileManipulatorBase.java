/*
 * Gives update file handlers a shared download step: delete any existing local file, download
 * synchronously to the same path, and let subclasses decide how to log a network failure.
 */
package com.dralatix.core.conference.update;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.download.FileDownloader;

import java.io.File;

public abstract class UpdateFileManipulatorBase {

    public File downloadAndReplaceFile(Context context, FileDownloader fileDownloader, File localFile, String serviceTag, String serviceUrl) {
        File file = localFile;
        if(file != null) {
            if(file.exists()) {
                file.delete();
            }
            try {
                fileDownloader.downloadFileSynchronous(context, serviceUrl, file.getAbsolutePath(), serviceTag);
            } catch (NetworkManagerException e) {
                logReplaceFileError(serviceUrl, e);
                // A null return tells callers the download failed; by then the old file is already
                // deleted.
                file = null;
            }
        }
        return file;
    }

    public abstract void logReplaceFileError(String serviceUrl, Exception e);

}
