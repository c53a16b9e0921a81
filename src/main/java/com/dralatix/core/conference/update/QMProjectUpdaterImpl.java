/*
 * Downloads a compressed application XML named by a status-check response, decompresses it into a
 * temporary file, verifies it, records the server timestamp and then swaps the temporary file in
 * as the live application.xml. updateProject drives the sequence. The inner AppXMLFileManipulator
 * does the file work and keeps targetFile and tempFile between unCompressAppXML and finalizeFiles,
 * so those two must be called in that order. While the synchronous download runs, the object is
 * registered on the event bus so the two @Subscribe handlers can pass progress for its own
 * download tag to the progress reporter.
 */
package com.dralatix.core.conference.update;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckPackageData;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.QMApplicationXMLVerifier;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;

public class QMProjectUpdaterImpl implements QMProjectUpdater {

    /**
     * Two-argument format for RPC log details: the app id, then a message, giving for example
     * "[appId: 7] - url is empty".
     */
    static final String LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD = "[appId: %s] - %s";

    private Context mContext;
    private FileDownloader mFileDownloader;
    private QMRPCLogBuilder logBuilder;
    private QMContextProvider mContextProvider;
    private SimpleProgressReporter mProgressReporter;

    private LastServerUpdateDAO mLastServerUpdateDAO;

    /**
     * Created once in the constructor and reused by every updateProject call, so its targetFile
     * and tempFile fields carry over from the last unpack.
     */
    protected AppXMLFileManipulator fileManipulator;
    QMFileManager mFileManager;

    public QMProjectUpdaterImpl(
            Context context,
            QMFileManager fileManager,
            QMContextProvider perContextProvider,
            FileDownloader fileDownloader,
            LastServerUpdateDAO lastServerUpdateDAO,
            QMRPCLogBuilder qplogBuilder,
            SimpleProgressReporter progressReporter
    )
    {
        mContext = context;
        mContextProvider = perContextProvider;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        mFileDownloader = fileDownloader;
        logBuilder = qplogBuilder;
        mProgressReporter = progressReporter;
        fileManipulator = new AppXMLFileManipulator();
        mFileManager = fileManager;
    }

    /**
     * Returns true only when all of these hold: the response asks for an update, the url is
     * non-empty, the download produced an existing file, decompression yielded a path and the
     * verifier accepted it. A null response or an updateStatus of false returns false without
     * touching the bus or any file.
     */
    @Override
    public boolean updateProject(QMDataUpdateStatusCheckPackageData responsePackageData) {

        boolean isUpdated = false;

        if (responsePackageData != null && responsePackageData.updateStatus) {

            String url = responsePackageData.url;

            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i("Will download app XML from = " + url);

            boolean isUrlValid = isValid(url);
            if(!isUrlValid) {
                // Returns before registering, so this path has nothing to unregister.
                return isUpdated;
            }

            // Registration comes before the download so that the progress handlers receive the
            // events posted for this download's tag.
            registerToEventBus();

            File compressedXML = fileManipulator.downloadCompressedAppXml(mContext, url, "application.xml.compressed");
            // A null file means the downloader threw and the base class dropped the path.
            isUpdated = compressedXML != null && compressedXML.exists();
            if (isUpdated) {
                String unCompressedFilePath = fileManipulator.unCompressAppXML(compressedXML, url);
                // Verification parses the temporary file, so the live application.xml is replaced
                // only after the new content passes.
                isUpdated = !TextUtility.isEmpty(unCompressedFilePath) && getApplicationXMLVerifier().parseVerification(unCompressedFilePath);

                if(isUpdated) {
                    // Long.parseLong throws NumberFormatException on a null or non-numeric
                    // lastModTime; the timestamp is then not stored and the update continues.
                    try {
                        mLastServerUpdateDAO.setLastServerUpdate("", LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null, Long.parseLong(responsePackageData.lastModTime));
                    } catch (NumberFormatException e) {
                        QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e("Invalid lastModTime: " + responsePackageData.lastModTime, e);
                    }
                    QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i("app XML download success from = " + responsePackageData.url);
                    // Moves the verified temporary file onto application.xml, using the targetFile
                    // and tempFile set by the unCompressAppXML call above.
                    fileManipulator.finalizeFiles();
                } else {
                    QL.with(mContextProvider.getQMContext(), this).e("Invalid application xml from download");
                }
            }

            // Sends the RPC log entry that unCompressAppXML begins when decompression throws;
            // isValid sends its own entry before returning.
            logBuilder.log();
            // Reached on every path that registered, whether or not the update succeeded, so the
            // handlers stop reacting once this update ends.
            unregisterFromEventBus();
        }
        return isUpdated;
    }

    /**
     * Treats only a null or empty url as invalid and does no format check; on failure it builds
     * and sends an RPC log entry with error number "1".
     */
    protected boolean isValid(String url) {
        boolean isValid = !TextUtils.isEmpty(url);
        if(!isValid) {
            logBuilder.begin()
                    .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown).errorNumber("1")
                    .logMessage("responsePackageData.updateStatus = true but url is empty")
                    .logDetails(String.format(LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD, mContextProvider.getQMContext().getAppId(), "responsePackageData.updateStatus = true but url is: " + url));

            logBuilder.log();
        }
        return isValid;
    }

    /**
     * The same tag is handed to the downloader and checked by both event handlers; app id "42"
     * gives "xml42".
     */
    protected String getDownloadXMLTag() {
        return "xml" + mContextProvider.getQMContext().getAppId();
    }

    /**
     * Forwards a percentage only for events carrying this app's XML tag and only while an app id
     * is set, so progress from other downloads is ignored.
     */
    @Subscribe
    public void onAppXMLDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        if(event.tag.equals(getDownloadXMLTag()) && !TextUtils.isEmpty(appId)) {
            mProgressReporter.updateProgress(event.percentage);
        }
    }

    /**
     * Reports 100 when the matching download completes, whether or not the file later passes
     * verification.
     */
    @Subscribe
    public void onAppXMLDownloadComplete(QMOnFileDownloadCompleteEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        if (event.tag.equals(getDownloadXMLTag()) && !TextUtils.isEmpty(appId)) {
            mProgressReporter.updateProgress(100);
        }
    }

    /**
     * Returns a new verifier on each call; being protected, it can be overridden to supply another
     * verifier.
     */
    protected QMApplicationXMLVerifier getApplicationXMLVerifier() {
        return new QMApplicationXMLVerifier();
    }

    protected void unregisterFromEventBus() {
        QMEventBus.getInstance().unregister(this);
    }

    protected void registerToEventBus() {
        QMEventBus.getInstance().register(QMProjectUpdaterImpl.this);
    }

    protected AppXMLFileManipulator createFileManipulator() {
        return new AppXMLFileManipulator();
    }

    /**
     * As an inner class it uses the outer file manager, downloader, context provider and log
     * builder, and it adds app-XML file names and temporary-file handling to the base
     * download-and-replace step.
     */
    protected class AppXMLFileManipulator extends UpdateFileManipulatorBase {

        protected File targetFile;
        protected File tempFile;

        public File downloadCompressedAppXml(Context context, String url, String fileName) {
            // The compressed file sits in the app root folder under the given name;
            // downloadAndReplaceFile deletes any earlier copy before downloading.
            File localFile = mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, fileName);
            File aFile = downloadAndReplaceFile(context, mFileDownloader, localFile, getDownloadXMLTag(), url);
            // Logs only a non-null file that is missing; a null result means the download failed
            // and logReplaceFileError has already logged it.
            if(aFile != null && !aFile.exists()) {
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("app XML download to %s not found", aFile.getAbsolutePath()));
            }
            return aFile;
        }

        /**
         * Decompresses into application.xml.tmp in the app root and returns that path, or null
         * when decompression returns false or throws; the compressed file is deleted in every
         * case.
         */
        public String unCompressAppXML(File compressedAppXMLFile, String sourceURL) {
            String uncompressedFilePath = null;

            targetFile = mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
            tempFile = mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, targetFile.getName() + ".tmp");

            try {
                // Removes a temporary file left by an earlier run so decompression starts from a
                // fresh, empty file.
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                tempFile.createNewFile();
                boolean uncompressed = mFileManager.decompressToFile(mContextProvider.getQMContext(), compressedAppXMLFile, tempFile);
                if (uncompressed) {
                    uncompressedFilePath = tempFile.getAbsolutePath();
                }
            } catch (Exception e) {
                QL.with(mContextProvider.getQMContext(), this).e("Could not uncompress file at " + compressedAppXMLFile.getAbsolutePath(), e);
                logBuilder.begin()
                        .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown).errorNumber("1")
                        .logMessage("Could not uncompress application.xml file downloaded")
                        .logDetails(String.format(LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD, mContextProvider.getQMContext().getAppId(), "Could not uncompress application.xml file downloaded at " + sourceURL));
            } finally {
                // The download is deleted even when decompression fails, so a retry has to
                // download it again.
                if (compressedAppXMLFile != null) {
                    compressedAppXMLFile.delete();
                }
            }
            return uncompressedFilePath;
        }

        @Override
        public void logReplaceFileError(String url, Exception e) {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e("Error downloading application.xml from " + url, e);
        }

        /**
         * Deletes the current application.xml, then renames the temporary file onto its name. The
         * rename is skipped only if the delete step threw, and the results of delete and renameTo
         * are not checked.
         */
        public void finalizeFiles() {
            boolean oldTargetDeleted = false;
            try {
                if (targetFile != null) {
                    targetFile.delete();
                }
                // Set after the delete attempt whether delete returned true or false.
                oldTargetDeleted = true;
            } catch (Exception e) {
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e("Error deleting the old compressed app.xml file.", e);
            }

            try {
                if (tempFile != null && oldTargetDeleted) {
                    tempFile.renameTo(targetFile);
                }
            } catch (Exception e) {
                QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e("Error renaming the new compressed app.xml file to the old deleted one.", e);
            }
        }

    }

}
