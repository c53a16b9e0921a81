/*
 * Stores, copies, moves, replaces, deletes and decompresses files under the app's data directory,
 * laid out as base/events/<app id>/<folder>/<name>. Every path comes from constructFilePath, which
 * joins getBaseFilePath with the QMContext app id, the folder name of a LOCAL_STORAGE_FOLDER_TYPE
 * and the file name, and skips any part that is null or empty. getFile(context, type, name) also
 * passes that path through IOUtility.sanitizedFilePath with a list of wildcard patterns, while
 * copyFile and moveFile build File objects from the raw path. replaceFile chains moveFile,
 * fileExists and removeFileIfExists into a backup-and-restore sequence.
 */
package com.dralatix.core.tools.file;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.IOUtilityAdapter;
import com.dralatix.utility.IOUtilityImpl;
import com.dralatix.utility.IOUtilityWriteStreamCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.inject.Inject;

public class QMFileManagerCore extends QMBaseFileManager
{

    @Inject
    public QMFileManagerCore(Context context)
    {
        super(context);
    }

    @Override
    public boolean createFileWithContent(QMContext context,
            LOCAL_STORAGE_FOLDER_TYPE type, String path, InputStream input)
            throws Exception
    {
        // Delegates with a null callback, so no progress or completion events are sent.
        return createFileWithContent(context, type, path, input, null);
    }

    @Override
    public boolean createFileWithContent(QMContext context,
            LOCAL_STORAGE_FOLDER_TYPE type, String path, InputStream input,
            IOUtilityWriteStreamCallback callback) throws Exception
    {
        // failed is set in the catch block so that the finally block can tell success from failure
        // and skip onFileWriteCompleted.
        boolean failed = false;
        OutputStream out = null;
        File newFile = getFile(context, type, path);
        // An existing file at the target is removed before writing, and missing parent folders are
        // created so the FileOutputStream can open the path.
        if (newFile.exists())
        {
            newFile.delete();
        }
        File parentFile = getFile(newFile.getParent());

        if (!parentFile.exists())
        {
            parentFile.mkdirs();
        }

        try
        {
            out = new FileOutputStream(newFile);
            // Copies in 1024-byte chunks until read returns 0 or -1. offset is the running byte
            // total passed to the callback after each chunk, so a 2500-byte stream read in full
            // chunks reports 1024, 2048 and 2500. The input stream is not closed here.
            byte[] buf = new byte[1024];
            int len;
            int offset = 0;
            while ((len = input.read(buf)) > 0)
            {
                out.write(buf, 0, len);
                offset += len;
                if (callback != null)
                {
                    callback.onFileWrite(offset);
                }
            }
            out.close();
        } catch (Exception e)
        {
            // On any failure the error is logged, the output is closed quietly, the partial file
            // is deleted and the original exception is rethrown, so the method does not return
            // true.
            QL.with(context, this).e(String.format(
                    "Could not read data from input string to path %s",
                    newFile.getAbsolutePath()), e);
            failed = true;
            try
            {
                if (out != null)
                {
                    out.close();
                }
            } catch (Exception e2)
            {
            }
            newFile.delete();
            throw e;
        } finally
        {
            // Runs on both paths, but signals completion only when the copy finished without an
            // exception.
            if (callback != null && !failed)
            {
                callback.onFileWriteCompleted();
            }
        }
        return true;
    }

    @Override
    public String getCompleteFilePath(QMContext context,
            LOCAL_STORAGE_FOLDER_TYPE type, String name)
    {
        // Prefixes the plain path from getFilePath with the file: scheme.
        return "file:" + getFilePath(context, type, name);
    }

    @Override
    public String getFilePath(QMContext context,
            LOCAL_STORAGE_FOLDER_TYPE type, String name)
    {
        return constructFilePath(context, type, name);
    }

    @Override
    public File getFile(String path)
    {
        return new File(path);
    }

    @Override
    public File getFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type,
            String fileName)
    {
        String fullPath = getFilePath(context, type, fileName);
        // The constructed path is passed to IOUtility.sanitizedFilePath together with wildcard
        // patterns rooted at the data directory. These cover the cache database, each event's
        // application.xml and descriptor.txt, its app-root, database, artifacts and offline-cache
        // folders, the shared-preferences folder and the events root. The returned string becomes
        // the File. fileName is appended to several patterns, so those patterns change with each
        // call.
        return getFile(IOUtility.sanitizedFilePath(fullPath,
                mContext.getFilesDir().getParent() + "/QAcachedb.*",
                mContext.getFilesDir().getParent()
                        + "/events/*/application.xml",
                mContext.getFilesDir().getParent()
                        + "/events/*/descriptor.txt",
                mContext.getFilesDir().getParent() + "/events/*/"
                        + LOCAL_STORAGE_FOLDER_TYPE.AppRoot.getFolderName(),
                mContext.getFilesDir().getParent() + "/events/*/"
                        + LOCAL_STORAGE_FOLDER_TYPE.Database.getFolderName()
                        + "/" + fileName,
                mContext.getFilesDir().getParent() + "/events/*/"
                        + LOCAL_STORAGE_FOLDER_TYPE.Artifacts.getFolderName()
                        + "/" + fileName,
                mContext.getFilesDir().getParent() + "/events/*/"
                        + LOCAL_STORAGE_FOLDER_TYPE.WebsiteOfflineCache
                                .getFolderName() + "/" + fileName,
                mContext.getFilesDir().getParent() + "/"
                        + LOCAL_STORAGE_FOLDER_TYPE.SharedPreferences
                                .getFolderName() + "/" + fileName,
                mContext.getFilesDir().getParent() + "/events/",
                mContext.getFilesDir().getParent() + "/events/*/" + fileName));
    }

    @Override
    public boolean copyFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type,
            LOCAL_STORAGE_FOLDER_TYPE newType, String name) throws Exception
    {
        // Paths are built directly rather than through getFile, so no sanitizing step applies.
        // Only an IOException becomes a logged false; any other exception propagates.
        String currentPath = constructFilePath(context, type, name);
        String newPath = constructFilePath(context, newType, name);

        File currentFile = getFile(currentPath);
        File newFile = getFile(newPath);

        try
        {
            copyFileOrDirectory(currentFile, newFile);
            return true;
        } catch (IOException e)
        {
            QL.with(context, this).e(
                    String.format("Error copying %s to %s", currentPath,
                            newPath), e);
            return false;
        }
    }

    private void copyFileOrDirectory(File currentFile, File newFile)
            throws IOException
    {
        // Regular files are streamed in 1024-byte chunks, overwriting the destination. Directories
        // are recreated with mkdir, which makes only the last level, and then each child is copied
        // recursively under the same name.
        if (!currentFile.isDirectory())
        {
            InputStream in = new FileInputStream(currentFile);
            OutputStream out = new FileOutputStream(newFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } else
        {
            // do the directory thing
            if (!newFile.exists())
            {
                newFile.mkdir();
            }
            // list() returns child names only, so each name is joined again with both the source
            // and the destination directory.
            String[] files = currentFile.list();
            for (int i = 0; i < files.length; i++)
            {
                copyFileOrDirectory(new File(currentFile, files[i]), new File(
                        newFile, files[i]));
            }
        }
    }

    @Override
    public boolean fileExists(QMContext context,
            LOCAL_STORAGE_FOLDER_TYPE type, String fileName) throws Exception
    {
        // Resolves through the sanitized getFile, so it checks the same path that
        // createFileWithContent and removeFile use.
        File blorf = getFile(context, type, fileName);
        return blorf.exists();
    }

    @Override
    public boolean moveFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type,
            String name, LOCAL_STORAGE_FOLDER_TYPE newType, String newName)
            throws Exception
    {
        // Rename-based move: an existing destination is deleted and its parent folders are created
        // first. The result is renameTo's boolean, which is false when the source does not exist
        // or the rename fails; no exception is raised for a failed rename.
        String currentPath = constructFilePath(context, type, name);
        String newPath = constructFilePath(context, newType, newName);
        File currentFile = new File(currentPath);
        File newFile = new File(newPath);
        if (newFile.exists())
        {
            newFile.delete();
        }
        File parentFile = newFile.getParentFile();
        if (!parentFile.exists())
        {
            parentFile.mkdirs();
        }
        return currentFile.renameTo(newFile);
    }

    @Override
    public boolean removeFile(QMContext context,
            LOCAL_STORAGE_FOLDER_TYPE type, String fileName) throws Exception
    {
        File file = getFile(context, type, fileName);
        // delete throws FileNotFoundException when File.delete fails, which includes a file that
        // does not exist. So true is returned only after a successful removal.
        delete(file);
        return true;
    }

    @Override
    public boolean removeFileIfExists(QMContext context,
            LOCAL_STORAGE_FOLDER_TYPE type, String fileName) throws Exception
    {
        File file = getFile(context, type, fileName);
        // The exists check avoids the exception that delete raises for a missing file; the result
        // is true either way.
        if (file.exists())
        {
            delete(file);
        }
        return true;
    }

    public boolean removeDirectory(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type) throws Exception {
        // An empty name makes constructFilePath stop at the folder, as in
        // <base>events/7/<folder>/, so the whole folder is removed recursively.
        File file = getFile(context, type, "");
        if (file.exists())
        {
            delete(file);
            return true;
        }
        return true;
    }

    public boolean removeAllFromDirectoryExceptFiles(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String[] filenamesToKeep) throws Exception {
        // Uses the same folder lookup as removeDirectory, but removes only entries whose names are
        // not in filenamesToKeep.
        File file = getFile(context, type, "");
        if (file.exists())
        {
            deleteExcept(file, filenamesToKeep);
            return true;
        }
        return true;
    }

    private void delete(File f) throws IOException
    {
        // Depth-first: children are deleted before their directory, because File.delete cannot
        // remove a non-empty directory.
        if (f.isDirectory())
        {
            for (File c : f.listFiles())
            {
                delete(c);
            }
        }
        if (!f.delete())
            throw new FileNotFoundException("Failed to delete file: " + f);
    }

    private void deleteExcept(File f, String[] filenamesToKeep) throws IOException
    {
        if (f.isDirectory())
        {
            for (File c : f.listFiles())
            {
                // Names are matched at every depth, so a kept name protects a file or a whole
                // subdirectory anywhere in the tree. Other subdirectories are emptied recursively
                // but left in place, and the results of file deletes are not checked.
                if (!Arrays.asList(filenamesToKeep).contains(c.getName())) {
                    if(c.isDirectory()) {
                        deleteExcept(c, filenamesToKeep);
                    } else {
                        c.delete();
                    }
                }
            }
        }

    }

    @Override
    public boolean replaceFile(QMContext context,
            LOCAL_STORAGE_FOLDER_TYPE type, String name,
            LOCAL_STORAGE_FOLDER_TYPE newType, String newName) throws Exception
    {
        // Backup-and-swap: the current target becomes newName.bak, the source is moved into place,
        // and success is judged by whether the target now exists. On success the backup is
        // dropped. Otherwise any leftover target is removed, the backup is renamed back and false
        // is returned. For example, replacing data.db with data.tmp first renames data.db to
        // data.db.bak.
        String backupFileName = newName + ".bak";
        moveFile(context, newType, newName, newType, backupFileName);
        moveFile(context, type, name, newType, newName);
        if (fileExists(context, newType, newName))
        {
            removeFileIfExists(context, newType, backupFileName);
            return true;
        } else
        {
            removeFileIfExists(context, newType, newName);
            moveFile(context, newType, backupFileName, newType, newName);
            return false;
        }
    }

    @Override
    public String getBaseFilePath()
    {
        // The parent of getFilesDir is the app's private data directory. The trailing slash lets
        // constructFilePath append segments directly.
        return mContext.getFilesDir().getParent() + "/";
    }

    // Builds the absolute path of a file inside the given event and folder.
    private String constructFilePath(QMContext context,
            LOCAL_STORAGE_FOLDER_TYPE type, String name)
    {
        return constructFilePath(context, type, name, false);
    }

    private String constructFilePath(
            QMContext context,
            LOCAL_STORAGE_FOLDER_TYPE type, String name, boolean isBackup)
    {
        // Example: app id 7, a type whose folder name is db and the name a.txt give
        // <base>events/7/db/a.txt. With a null context the events segment is dropped, giving
        // <base>db/a.txt. When isBackup is true, backup/ follows the base.
        StringBuffer sb = new StringBuffer();
        sb.append(getBaseFilePath());
        if (isBackup) {
            sb.append("backup/");
        }
        if (context != null && !TextUtils.isEmpty(context.getAppId()))
        {
            sb.append(String.format("events/%s/", context.getAppId()));
        }
        if (type != null && !TextUtils.isEmpty(type.getFolderName()))
        {
            sb.append(type.getFolderName() + "/");
        }
        if (!TextUtils.isEmpty(name))
        {
            sb.append(name);
        }
        return sb.toString();
    }

    @Override
    public boolean decompressToFile(QMContext context, File in, File out)
            throws Exception
    {
        // Returns false without touching the disk when the output has no path or the input is
        // missing; otherwise it returns the result of unGunzipFile.
        if (out == null || TextUtils.isEmpty(out.getAbsolutePath()))
            return false;
        if (in == null || !in.exists())
            return false;

        return getIOUtility().unGunzipFile(context, in.getAbsolutePath(),
                out.getAbsolutePath());
    }

    /**
     *
     * @param file
     * @return byte[]
     * @throws IOException if we can't find the file.
     */
    public byte[] readFile(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        // The array is sized from available() and filled by repeated read calls until read returns
        // 0 or -1.
        byte[] content = new byte[in.available()];
        while (in.read(content) > 0)
        {
        }
        in.close();
        return content;
    }

    IOUtilityAdapter getIOUtility()
    {
        // A new adapter instance is created on each call.
        return new IOUtilityImpl();
    }

    @Override
    public boolean createFolderStructureForContext(QMContext context) {
        // Both folder-structure hooks do no work and return false.
        return false;
    }

    @Override
    public boolean destroyFolderStructureForContext(QMContext context) {
        return false;
    }
}
