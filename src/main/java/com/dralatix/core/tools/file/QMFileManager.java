/*
 * Contract for the app's local files, addressed by a QMContext, a folder type and a name rather
 * than by a raw path. The context picks the event directory and the folder type picks the
 * subfolder, so callers do not assemble paths themselves. Creation, copy, move and removal report
 * success as a boolean and may also throw. decompressToFile is the exception: it takes File
 * objects that the caller has already resolved.
 */
package com.dralatix.core.tools.file;

import com.dralatix.core.QMContext;
import com.dralatix.utility.IOUtilityWriteStreamCallback;

import java.io.File;
import java.io.InputStream;

/**
 * Files of the app on local storage. A path is
 * {@code <filesDir.parent>/[events/<appId>/][<folder>/]<name>}, the folder given by a
 * {@link LOCAL_STORAGE_FOLDER_TYPE}.
 */
public interface QMFileManager {

    /**
     * The storage folders; each one's name is the directory under the base path (or under the
     * event's directory when an app id is given).
     */
    enum LOCAL_STORAGE_FOLDER_TYPE {
        /** The event's own directory (application.xml, descriptor.txt, the unzipped package). */
        AppRoot(""),
        /**
         * Each constant's string is the directory segment placed between the base or event path
         * and the file name.
         */
        Database("db"),
        Artifacts("artifacts"),
        Temporary("temp"),
        WebsiteOfflineCache("webcache"),
        SharedPreferences("shared_prefs"),
        /**
         * Directory holding the per-event directories, the events/ segment of the path pattern.
         */
        Events("events");

        /**
         * Relative directory name; it is empty for AppRoot, so those files sit directly in the
         * event's directory.
         */
        private final String folderName;

        LOCAL_STORAGE_FOLDER_TYPE(String folderName) {
            this.folderName = folderName;
        }

        public String getFolderName() {
            return folderName;
        }
    }

    boolean createFileWithContent(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String path, InputStream input)
            throws Exception;

    /**
     * Same as the four-argument form, with a callback that is handed on to the stream write.
     */
    boolean createFileWithContent(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String path, InputStream input,
                                  IOUtilityWriteStreamCallback callback) throws Exception;

    String getCompleteFilePath(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String name);

    String getFilePath(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String name);

    File getFile(String path);

    File getFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileName);

    /**
     * Copies name from folder type to newType and keeps the same name.
     */
    boolean copyFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, LOCAL_STORAGE_FOLDER_TYPE newType, String name)
            throws Exception;

    boolean fileExists(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileName) throws Exception;

    /**
     * Moves and can rename in one call: the source is type plus name, the target is newType plus
     * newName.
     */
    boolean moveFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String name,
                     LOCAL_STORAGE_FOLDER_TYPE newType, String newName) throws Exception;

    boolean removeFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileName) throws Exception;

    boolean removeFileIfExists(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileName) throws Exception;

    /**
     * Same argument order as moveFile: source folder and name first, then target folder and name.
     */
    boolean replaceFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String name,
                        LOCAL_STORAGE_FOLDER_TYPE newType, String newName) throws Exception;

    String getBaseFilePath();

    /**
     * Works on File objects directly, so the caller resolves both paths first, for example with
     * getFile.
     */
    boolean decompressToFile(QMContext context, File in, File out) throws Exception;

    /**
     * Both take only the context, so they act on one event's whole folder tree rather than on a
     * single folder type.
     */
    boolean createFolderStructureForContext(QMContext context);

    boolean destroyFolderStructureForContext(QMContext context);
}
