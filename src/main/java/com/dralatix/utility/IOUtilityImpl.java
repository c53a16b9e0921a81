/*
 * Gives callers an injectable IOUtilityAdapter instance in place of static calls. Most methods
 * pass their arguments unchanged to the static IOUtility helpers. The only logic of its own turns
 * a MIME type into a file extension and appends that extension to a path when it is missing. The
 * extension comes from Android's MimeTypeMap when the map knows the type, and otherwise from
 * parsing the type string. Both MimeTypeMap lookups sit in protected methods, so a subclass can
 * replace them.
 */
package com.dralatix.utility;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.dralatix.core.QMContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

public class IOUtilityImpl implements IOUtilityAdapter {

    @Inject
    public IOUtilityImpl() {
    }

    @Override
    public void copyFileOrDirectory(File srcFileToBeCopied, File dest) throws IOException {
        IOUtility.copyFileOrDirectory(srcFileToBeCopied, dest);
    }

    @Override
    public String getStreamContents(Context context, InputStream inputStream) {
        return IOUtility.getStreamContents(context, inputStream);
    }

    @Override
    public boolean unzipFile(QMContext qmContext, String zipFile, String dirName) {
        return IOUtility.unzipFile(qmContext, zipFile, dirName);
    }

    @Override
    public boolean unGunzipFile(QMContext qmContext, String compressedFile, String decompressedFile) {
        return IOUtility.unGunzipFile(qmContext, compressedFile, decompressedFile);
    }

    @Override
    public String getFilePath(Context context, String fileName) {
        return IOUtility.getFilePath(context, fileName);
    }

    @Override
    public String getUniqueFileNameForDownload(Context context, String url) {
        return IOUtility.getUniqueFileNameForDownload(context, url);
    }

    @Override
    public File isDocumentExistent(Context context, QMContext qmContext, String docName) {
        return IOUtility.isDocumentExistent(context, qmContext, docName);
    }

    @Override
    public void zipFile(File inFile, File outFile) {
        IOUtility.zipFile(inFile, outFile);
    }

    @Override
    public void zipAllFilesInDirectory(File directory, File outputFile) {
        IOUtility.zipAllFilesInDirectory(directory, outputFile);
    }

    /**
     * Appends the derived extension only when the path does not already end with it. An empty
     * extension leaves the path as is, because every string ends with "". For example, path
     * "report" and a type the map knows as "pdf" give "report.pdf".
     */
    public File getFileWithPathAndMimeType(String filePath, String mimeType) {
        String ext = getFileExtensionFromMimeType(mimeType);
        if ((ext != null) && (!filePath.endsWith(ext))) {
            filePath += ext;
        }
        return new File(filePath);
    }

    /**
     * A known type yields "." plus the map's extension. For an unknown type, the text after the
     * last "/" is kept only when it carries a "; charset=" suffix, which is cut off; any other
     * unknown type yields "". For example, unmapped "text/x-foo; charset=utf-8" gives ".x-foo;
     * charset=utf-8", and the cut leaves ".x-foo".
     */
    @Override
    public String getFileExtensionFromMimeType(String mimeType) {
        String ext = "";
        if (checkHasMimeTypeInMap(mimeType)) {
            ext += "." + getExtensionFromMimeTypeMap(mimeType);
        } else {
            // extract mime type from string form
            ext = "." + mimeType.substring(mimeType.lastIndexOf("/") + 1);

            // sometimes there are elements in the mime type that should not be in the extension
            if (ext.endsWith("; charset=binary")) {
                ext = ext.replace("; charset=binary", "");
            } else if (ext.contains("; charset=")) {
                int index = ext.indexOf("; charset=");
                ext = ext.substring(0, index);
            } else {
                ext = "";
            }
        }
        return ext;
    }

    protected String getExtensionFromMimeTypeMap(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    protected boolean checkHasMimeTypeInMap(String mimeType) {
        return MimeTypeMap.getSingleton().hasMimeType(mimeType);
    }
}
