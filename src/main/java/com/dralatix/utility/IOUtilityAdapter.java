/*
 * Declares the file operations that other classes call on an injected instance: copying, reading a
 * stream to text, zip and gzip handling, and naming or finding downloaded files.
 */
package com.dralatix.utility;

import android.content.Context;

import com.dralatix.core.QMContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Instance view of the IOUtility file helpers (implemented by IOUtilityImpl), so they can be
 * injected.
 */
public interface IOUtilityAdapter {

    void copyFileOrDirectory(File srcFileToBeCopied, File dest) throws IOException;

    String getStreamContents(Context context, InputStream inputStream);

    /**
     * unzipFile and unGunzipFile report failure through their boolean result, while
     * copyFileOrDirectory declares IOException instead.
     */
    boolean unzipFile(QMContext qmContext, String zipFile, String dirName);

    boolean unGunzipFile(QMContext qmContext, String compressedFile, String decompressedFile);

    String getFilePath(Context context, String fileName);

    String getUniqueFileNameForDownload(Context context, String url);

    File isDocumentExistent(Context context, QMContext qmContext, String docName);

    void zipFile(File inFile, File outFile);

    void zipAllFilesInDirectory(File directory, File outputFile);

    String getFileExtensionFromMimeType(String mimeType);
}
