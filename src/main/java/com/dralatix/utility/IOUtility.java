/*
 * Static file helpers for an Android app: recursive copy and delete, reading a stream into a
 * String, extracting gzip, tar and zip archives, building flat zip archives, checking paths
 * against patterns or directories, and locating downloaded documents. The tar and zip extractors
 * send every entry name through resolveEntry, which uses isUnder to reject an entry whose
 * canonical path leaves the output directory. isPathValid uses the same isUnder check for app
 * directories. getFilePath and isDocumentExistent both build on getExternalFilesDir, FOLDER_NAME
 * and getUniqueFileNameForDownload, so they agree on where a URL's file lives. No mutable state is
 * shared; only the two constants.
 */
package com.dralatix.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

public class IOUtility {
    /**
     * Fully qualified class name, used as the log tag for QL and Log calls.
     */
    public static final String TAG = IOUtility.class.getName();
    /**
     * Has both a leading and a trailing slash, so getFilePath can concatenate it directly between
     * a directory path and a file name.
     */
    public static final String FOLDER_NAME = "/DralaTix/";

    /**
     * Copies a file or a whole tree, walking depth-first. mkdir creates one level only, so the
     * top-level target's parent must already exist; deeper levels exist because the recursion
     * creates them first. Files are copied byte for byte and overwrite an existing target.
     */
    public static void copyFileOrDirectory(File fileOrDir, File newFile) throws IOException {
        if (fileOrDir.isDirectory()) {
            if (!newFile.exists()) {
                newFile.mkdir();
            }
            // list() returns null when the directory can't be read, and the null check then skips
            // its children.
            String listFile[] = fileOrDir.list();
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    copyFileOrDirectory(new File(fileOrDir, listFile[i]), new File(newFile, listFile[i]));
                }
            }
        } else {
            InputStream input = null;
            OutputStream output = null;
            try {
                byte[] buffer = new byte[1024];
                int readLength = 0;
                input = new FileInputStream(fileOrDir);
                output = new FileOutputStream(newFile);
                // FileInputStream.read blocks until it has at least one byte, so it returns 0 only
                // for an empty buffer; the loop ends on -1 at end of file.
                while ((readLength = input.read(buffer)) > 0)
                    output.write(buffer, 0, readLength);
            } finally {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            }
        }
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. A failed delete returns false, and that result is not read, so it raises no
     * exception.
     */
    public static void deleteFileOrDirectory(File dir) throws IOException {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    deleteFileOrDirectory(new File(dir, children[i]));
                }
            }
        }
        dir.delete();
    }

    /**
     * Reads the stream to its end in memory and decodes the bytes with the platform default
     * charset. Any exception is printed and "" is returned, so an empty result means either an
     * empty stream or a failure. The input stream is left open for the caller.
     */
    public static String getStreamContents(Context context, InputStream is) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readLength = 0;
            while ((readLength = is.read(buffer)) > 0)
                os.write(buffer, 0, readLength);
            String stream = new String(os.toByteArray());
            os.close();
            return stream;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decompresses the gzip file at compressedFile into decompressedFile, overwriting it. It
     * returns true after the copy loop; the finally block still runs before that return. An
     * IOException is logged and gives false. Closing gzin also closes the FileInputStream it
     * wraps.
     */
    public static boolean unGunzipFile(QMContext qmContext, String compressedFile, String decompressedFile) {
        byte[] buffer = new byte[1024];
        GZIPInputStream gzin = null;
        FileOutputStream out = null;
        try {
            FileInputStream in = new FileInputStream(compressedFile);
            gzin = new GZIPInputStream(in);
            out = new FileOutputStream(decompressedFile);

            int len;
            while ((len = gzin.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            return true;
        } catch (IOException e) {
            QL.tag(qmContext, TAG).w("Could not unzip the gzip file");
        } finally {
            if (gzin != null)
                try {
                    gzin.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).w("unable to close");
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).w("unable to close");
                }
        }
        return false;
    }

    public static boolean untarFile(QMContext qmContext, String outputDir, String tarFile) {
        // Appends a trailing slash so outputDir always ends in a separator before it is used.
        if (!outputDir.endsWith("/"))
            outputDir += "/";
        TarInputStream tarInputStream = null;
        FileOutputStream out = null;

        try {
            tarInputStream = new TarInputStream(new BufferedInputStream(
                    new FileInputStream(tarFile)));
        } catch (FileNotFoundException exception) {
            QL.tag(qmContext, TAG).w("Could not untar the gzip file");
            if (tarInputStream != null)
                try {
                    tarInputStream.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).e("Error closing");
                }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            QL.tag(qmContext, TAG).e("Could not untar the gzip file");
            if (tarInputStream != null)
                try {
                    tarInputStream.close();
                } catch (IOException e2) {
                    QL.tag(qmContext, TAG).e("Error closing");
                }
            return false;
        }


        // Second stage: the stream is open, so the entries are read in order until getNextEntry
        // returns null.
        try {
            TarEntry entry;
            int count;
            byte data[] = new byte[2048];

            while (true) {
                entry = tarInputStream.getNextEntry();
                if (entry == null)
                    break;

                // Directory entries are created with mkdirs. FileOutputStream needs the parent
                // directory to exist, otherwise it throws FileNotFoundException. So a file entry
                // listed before its directory entry, with no directory yet on disk, ends
                // extraction with false.
                if (entry.isDirectory()) {
                    resolveEntry(outputDir, entry.getName()).mkdirs();
                } else {
                    try {
                        /*
                         * Create a new output stream for the bytes read from the tarInputStream
                         */
                        out = new FileOutputStream(resolveEntry(outputDir, entry.getName()));
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                                out, data.length);
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each inner loop copies exactly one entry.
                        while ((count = tarInputStream.read(data, 0, data.length)) != -1) {
                            bufferedOutputStream.write(data, 0, count);
                        }
                        // The finally block closes out, not the buffered wrapper. Without this
                        // flush, up to 2048 buffered bytes of the entry would never reach the
                        // file.
                        bufferedOutputStream.flush();

                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                }
            }
        } catch (FileNotFoundException exception) {
            QL.tag(qmContext, TAG).w("Could not untar the gzip file");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            QL.tag(qmContext, TAG).e("Could not untar the gzip file");
            return false;
        } finally {
            if (tarInputStream != null)
                try {
                    tarInputStream.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).e("Error closing");
                }
        }

        // Reached only after every entry has been extracted.
        return true;
    }

    public static boolean unzipFile(QMContext qmContext, String outputDir, String zipFile) {
        if (!outputDir.endsWith("/"))
            outputDir += "/";
        ZipInputStream zipInputStream = null;
        FileOutputStream out = null;
        String infilepath;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(zipFile)));
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
            ZipEntry entry;
            int count = 0;
            byte data[] = new byte[2048];

            // getNextEntry positions the stream at the next entry's data; the read loop below then
            // stops at that entry's end.
            while ((entry = zipInputStream.getNextEntry()) != null) {
                System.out.println();

                // Resolves the entry name against outputDir; an entry outside it throws an
                // IOException, which the handlers below turn into a false result.
                infilepath = resolveEntry(outputDir, entry.getName()).getPath();

                // For both directories and files, infilepath is the resolved, checked path, never
                // the raw entry name.
                if (entry.isDirectory()) {
                    QL.tag(qmContext, TAG).d("Extracting to directory: " + infilepath);
                    File newDir = new File(infilepath);
                    newDir.mkdirs();
                } else {
                    try {
                        // Files are opened at the path resolved against outputDir above.
                        out = new FileOutputStream(infilepath);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                                out, data.length);

                        while ((count = zipInputStream.read(data, 0, data.length)) != -1) {
                            bufferedOutputStream.write(data, 0, count);
                        }
                        // Needed for the same reason as in untarFile: only out is closed below, so
                        // buffered bytes must be pushed through first.
                        bufferedOutputStream.flush();

                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                }
            }
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipInputStream != null)
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    QL.tag(qmContext, TAG).e("Error closing");
                }
        }

        return true;
    }

    /**
     * Example: outputDir "/data/out/" and entry "../x" give the path "/data/out/../x", which
     * canonicalizes to "/data/x". That is not under "/data/out", so an IOException is thrown and
     * the calling extractor returns false.
     */
    private static File resolveEntry(String outputDir, String entryName) throws IOException {
        File base = new File(outputDir);
        File target = new File(base, entryName);
        if (!isUnder(target.getPath(), base))
            throw new IOException("Entry is outside the output directory: " + entryName);
        return target;
    }

    /**
     * Returns the path of the file
     */
    public static String getFilePath(Context context, String url) {
        // Example: base ".../files/Documents" and name "App_12345" give
        // ".../files/Documents/DralaTix/App_12345". The folder is not created here.
        File internalStorage = getExternalFilesDir(context);
        String fileName = getUniqueFileNameForDownload(context, url);
        return internalStorage.getPath() + FOLDER_NAME + fileName;
    }

    /**
     * Returns the name of the file
     * If the url does not include http:// then it will be added
     */
    public static String getUniqueFileNameForDownload(Context context, String url) {
        String fixedUrl = url;
        if (!fixedUrl.startsWith("http"))
            fixedUrl = "http://" + fixedUrl;
        // String.hashCode in decimal; it can be negative, so the name may contain a minus sign,
        // e.g. "App_-123".
        String fileName = String.valueOf(fixedUrl.hashCode());
        // Removes every character that is neither a word character nor whitespace from the app
        // name before it becomes the file-name prefix.
        String appName = context.getString(R.string.AppName).replaceAll("[^\\w\\s]", "");
        return appName + "_" + fileName;
    }

    /**
     * Check to see if the file exists
     */
    public static File isDocumentExistent(Context context, QMContext qmContext, String url) {
        String fixedUrl = url;
        if(!fixedUrl.startsWith("http"))
            fixedUrl = "http://" + fixedUrl;
        File internalStorage = getExternalFilesDir(context);
        File folder = new File(internalStorage.getPath(), FOLDER_NAME);
        //check if folder exists, if not, create it
        if(!folder.exists()) {
            // A missing folder can hold no document, so it is created for later downloads and null
            // is returned right away.
            folder.mkdirs();
            return null;
        }
        String fileName = getUniqueFileNameForDownload(context, fixedUrl);

        // The filter is built from the same generated name that getFilePath uses, so a file saved
        // at that path is found here.
        File[] list = folder.listFiles(new SearchFile(fileName));
        File file = null;
        if (list != null && list.length != 0) {
            file = list[0];
            // With several matches, the first one in listFiles order is used (that order is
            // unspecified) and an error is logged.
            if (list.length > 1)
                QL.tag(qmContext, TAG).e("isDocumentExistent: There are more than one file named in the folder");
        }

        // Null covers no match, a file deleted since the listing, and a matching directory.
        if (file == null || !file.exists() || file.isDirectory())
            return null;

        return file;
    }

    public static void zipFile(File fileToZip, File zipFile) {
        File[] file = new File[1];
        file[0] = fileToZip;

        zipFile(file, zipFile);
    }

    /**
     * Writes each input as a flat entry named only by its file name, with no directory part.
     * Directories are skipped, and so is any input whose name equals the archive's name, so
     * zipping the archive's own folder leaves the archive out. Two inputs with the same name make
     * putNextEntry throw ZipException. That exception, like any other, is printed and ends the
     * loop, leaving a partial archive and no signal to the caller.
     */
    public static void zipFile(File[] fileToZip, File zipFile) {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            byte[] data = new byte[8192];

            for (int i = 0; i < fileToZip.length; i++) {
                File entry = fileToZip[i];
                if (entry.getName().equals(zipFile.getName()))
                    continue;
                if (entry.isDirectory())
                    continue;

                FileInputStream fi = null;

                try {
                    fi = new FileInputStream(entry);
                    // putNextEntry also closes the previous entry, so entries need no explicit
                    // closeEntry between them.
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    int count;

                    while ((count = fi.read(data)) != -1) {
                        out.write(data, 0, count);
                    }

                } finally {
                    if (fi != null)
                        fi.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ZipOutputStream finishes the archive, so it runs on both the success and
            // the failure path.
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("zipFile", "Unable to close");
                }
        }
    }

    public static void zipAllFilesInDirectory(File directoryToZip, File zipFile) {
        // listFiles returns null for a non-directory or on an I/O error; that makes zipFile throw
        // a NullPointerException, which its catch logs. Subdirectories are skipped by zipFile.
        zipFile(directoryToZip.listFiles(), zipFile);
    }

    /**
     * The path passes through TextUtility.removeCRLF first. With no patterns it is returned as is;
     * otherwise the first pattern that matches returns it. With no match, the literal
     * "UNEXPECTED_FILE_PATH" is returned instead of an exception being thrown.
     */
    public static String sanitizedFilePath(String path, String ... allowedPaths) {
        path = TextUtility.removeCRLF(path);
        if (allowedPaths == null || allowedPaths.length == 0)
            return path;
        for (int i = 0; i < allowedPaths.length; i++) {
            String allowedPath = allowedPaths[i];
            if (pathMatches(path, allowedPath))
                return path;
        }
        Log.e(TAG, "Unexpected file path provided.");
        return "UNEXPECTED_FILE_PATH";
    }

    public static boolean pathMatches(String path, String allowedPath) {
        int starIndex = allowedPath.indexOf("*");
        if(starIndex == -1)
            return path.equalsIgnoreCase(allowedPath);
        if(allowedPath.charAt(0) == '*')
            return path.endsWith(allowedPath.substring(1));
        if(starIndex == allowedPath.length() -1) {
            return path.startsWith(allowedPath.substring(0, allowedPath.length() -1));
        } else {
            String begining =  allowedPath.substring(0, starIndex);
            String end = allowedPath.substring(starIndex + 1);
            return path.startsWith(begining) && path.endsWith(end);
        }
    }

    /**
     * Canonicalizes both paths and returns the canonical filename when it starts with the
     * canonical intended directory. A mismatch throws IllegalStateException; IOException comes
     * only from getCanonicalPath.
     */
    public static String validateFilename(String filename, String intendedDir) throws IOException {

        File f = new File(filename);
        String canonicalPath = f.getCanonicalPath();

        File iD = new File(intendedDir);
        String canonicalID = iD.getCanonicalPath();

        if (canonicalPath.startsWith(canonicalID)) {
            return canonicalPath;
        } else {
            throw new IllegalStateException("File is outside extraction target directory");
        }
    }
    public static File moveFile(String inputPath, String outputPath) {
        // renameTo's boolean result is not read, so the returned File points at outputPath whether
        // or not the move happened.
        new File(inputPath).renameTo(new File(outputPath));

        return new File(outputPath);
    }

    public static void deleteFile(String fileName) {
        new File(fileName).delete();
    }

    /**
     * Tries an immediate delete. If that returns false or throws, the file is scheduled for
     * deletion when the VM exits.
     */
    public static void deleteTemporaryFile(String filename) {
            File file = null;
        try {
            file = new File(filename);
            boolean deleted = file.delete();
            if (!deleted) {
                file.deleteOnExit();
            }
        }catch (Exception e) {
            if (file != null) {
                try {
                    file.deleteOnExit();
                } catch (Exception extra) {
                    Log.e("IOUtility", "deleteTemporaryFile : Unable to delete", extra);
                }
            }
        }
    }

    /**
     * Segments are joined left to right with File(parent, child), then canonicalized, which
     * resolves ".." and symlinks. Example: ("/a", "b", "../c") gives "/a/c". A later absolute
     * segment is appended, not restarted: ("/a", "/x") gives "/a/x". Null or no arguments give "".
     */
    public static String mergePath(String ... paths) throws IOException {
        if (paths == null || paths.length <= 0) {
            return "";
        } else {
            File file = new File(paths[0]);
            for (int i = 1; i < paths.length; i++) {
                String path = paths[i];
                file = new File(file, path);
            }
            return file.getCanonicalPath();
        }
    }

    public static File getExternalFilesDir(Context context) {
        final String type;
        // DIRECTORY_DOCUMENTS exists only from KitKat on; older devices get the same folder
        // through a literal name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = Environment.DIRECTORY_DOCUMENTS;
        } else {
            type = "/Documents";
        }
        File file = context.getExternalFilesDir(type);
        // getExternalFilesDir returns null when external storage is unavailable. The internal
        // files dir is then used, so download paths can change with the storage state.
        if (file == null)
            return context.getFilesDir();
        return file;
    }

    public static File getExternalCacheDir(Context context) {
        File file = context.getExternalCacheDir();
        // Same fallback: the internal cache dir is used when the external cache dir is null.
        if (file == null)
            return context.getCacheDir();
        return file;
    }

    public static String getFileProviderAutority(Context context) {
        // The FileProvider authority is the package name plus ".fileprovider"; it must equal the
        // authority the provider is declared with.
        String packageName = context.getPackageName();
        return packageName+".fileprovider";
    }


    // Accepts only paths under the parent of the app's internal or external cache directory
    public static boolean isPathValid(Context context, String path) {
        // The parent of the cache dir is the app's data directory, so every file under it is
        // accepted. Both paths are canonicalized and the prefix test uses a trailing separator, so
        // a sibling directory sharing the same name prefix does not pass.
        File cachePath = context.getCacheDir().getParentFile();
        if (isUnder(path, cachePath))
            return true;

        // The external cache dir is null without external storage; only the internal check can
        // then accept the path.
        File extCachePath = context.getExternalCacheDir();
        if (extCachePath != null) {
            File parentPath = extCachePath.getParentFile();
            if (parentPath != null && isUnder(path, parentPath))
                return true;
            else return false;
        } else
            return false;
    }

    /**
     * Example: base "/data/out" gives the prefix "/data/out/". So "/data/out/a" and "/data/out"
     * pass, while "/data/outside/x" fails. A path that can't be canonicalized gives false, so it
     * is never accepted.
     */
    private static boolean isUnder(String path, File dir) {
        try {
            String target = new File(path).getCanonicalPath();
            String base = dir.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
