/*
 * Saves an HTTP response body to a file instead of parsing it, and serializes request objects to
 * JSON with Gson. fromBody returns null for empty, JSON or "application/unknown" MIME types. For
 * any other type it picks a file extension and appends it to filePath, then streams the body into
 * a temp file in the same folder while reporting percentage progress. It logs the outcome, and on
 * success it replaces any existing file with the temp file. filePath is instance state that
 * fromBody changes, so the longer path stays for later calls on the same instance.
 */
package com.dralatix.core.networking.retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkCallLogBuilder;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.networking.NetworkRequestResponseLogger;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.IOUtilityImpl;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import org.apache.commons.io.FilenameUtils;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class QMFileConverter implements Converter {
    private Context mContext;
    QMContext mQMContext;
    private final Gson gson;
    /**
     * Used only to guess a file extension when the MIME type gives none.
     */
    private String url;
    /**
     * Target path for the download; fromBody may append an extension to it in place.
     */
    private String filePath;
    /**
     * Charset used by toBody both to encode the JSON bytes and to label the MIME type.
     */
    private String encoding;
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private NetworkProgressCallback callback;

    public QMFileConverter(Context context, QMContext qmContext, Gson gson, String filePath, String url, NetworkProgressCallback callback) {
        // Defaults the request encoding to UTF-8.
        this(context, qmContext, gson, "UTF-8", filePath, url, callback);
    }

    public QMFileConverter(Context context, QMContext qmContext, Gson gson, String encoding, String filePath, String url, NetworkProgressCallback callback) {
        this.mContext = context;
        this.mQMContext = qmContext;
        this.callback = callback;
        this.gson = gson;
        this.encoding = encoding;
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String mimeType = body.mimeType();
        // These types carry nothing to save as a file, so the callback is told processing finished
        // and no file is returned.
        if (TextUtils.isEmpty(mimeType)
                || mimeType.equalsIgnoreCase("application/json")
                || mimeType.equalsIgnoreCase("application/unknown")) {
            callback.finishedProcessing();
            return null;
        } else {
            // The extension comes from the MIME type first. Only if that gives none is the URL's
            // own extension used, and only when Android's MimeTypeMap knows it: a URL ending in
            // "report.pdf" yields "pdf", while an unknown extension yields nothing.
            String suggestedExtension = new IOUtilityImpl().getFileExtensionFromMimeType(mimeType);
            if(TextUtility.isEmpty(suggestedExtension)) {
                String extension = FilenameUtils.getExtension(url);
                if(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) != null){
                    suggestedExtension = extension;
                }
            }

            // A dot is added only when the extension lacks one: "/x/report" with "pdf" or ".pdf"
            // both become "/x/report.pdf". The endsWith test is plain text, so "/x/report.pdf" is
            // left as it is.
            if(!TextUtility.isEmpty(suggestedExtension) && !filePath.endsWith(suggestedExtension)){
                filePath += suggestedExtension.contains(".")?"":".";
                filePath += suggestedExtension;

            }

            // If IOUtility rejects the path, nothing is written and null is returned.
            if(!IOUtility.isPathValid(mContext, filePath)){
                return null;
            }

            // Denominator for the progress percentage.
            long contentSize = body.length();
            InputStream in = null;
            OutputStream output = null;
            File file = new File(filePath);
            // The body goes to the temp file first, so an existing file at the final path is
            // untouched until the download succeeds.
            File tempDLFile = getDownloadTempFile(file);
            // Despite its name, this collects the start of the body text for the log, whether or
            // not an error happened.
            String errorMessage = "";
            boolean success = true;
            try {
                //Create path to file if it doesn't exist
                File parent = file.getParentFile();
                if(!parent.exists()){
                    parent.mkdirs();
                }
                in = body.in();
                output = new FileOutputStream(tempDLFile.getCanonicalPath());
                byte[] buffer = new byte[2048];

                int n = 0;
                int processedAmount = 0;
                // The loop ends when read returns 0 or -1.
                while((n = in.read(buffer)) > 0) {
                    //keep only the start of the response for the log
                    if(errorMessage.length() < NetworkRequestResponseLogger.LOG_RESPONSE_LIMIT) {
                        errorMessage = errorMessage + new String(buffer, 0, n, Charset.defaultCharset());
                    }
                    output.write(buffer, 0, n);
                    processedAmount += n;
                    // The percentage is bytes so far over the content length; for example, 1024 of
                    // 4096 bytes reports 25.
                    callback.processing((int) (processedAmount * 100.0F / (float)contentSize));
                }
            } catch (Exception e) {
                // Any read or write failure is swallowed here; it only clears success, so the
                // method returns null instead of throwing.
                success = false;
            } finally {
                try {
                    if(in != null) {
                        in.close();
                    }
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                } catch (Exception e) {
                    // A failure while closing also counts as a failed download.
                    success = false;
                }
            }

            // The logged body is replaced with a fixed message when nothing was read, or when the
            // text parses as JSON.
            if(TextUtils.isEmpty(errorMessage)){
                errorMessage = "Warning, no response returned from request. Error may have occured.";
            } else if(TextUtility.isJSONString(errorMessage)) {
                errorMessage = "Warning, raw json string returned";
            }
            NetworkCallLogBuilder networkCallLogBuilder = new NetworkCallLogBuilder(mQMContext, filePath, false);
            networkCallLogBuilder.logValueSameLine("FilePath", filePath);
            networkCallLogBuilder.logValueSameLine("MimeType", body.mimeType());
            networkCallLogBuilder.logValueSameLine("Success", String.valueOf(success));
            networkCallLogBuilder.logValueSeparateLine("Body", errorMessage);
            networkCallLogBuilder.log();

            // Success alone is not enough; the temp file must also exist to be moved into place.
            if(success && tempDLFile.exists()) {
                // Any previous file is deleted only once the download succeeded, so a failed
                // download keeps it.
                if (file.exists()) {
                    QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkRequest).d(String.format("Download File will delete previous file at %s before writing again.", file.getAbsoluteFile()));
                    file.delete();
                }
                tempDLFile.renameTo(file);
            } else {
                // Any failure makes the method return null.
                file = null;
            }

            callback.finishedProcessing();
            return file;

        }
    }

    /**
     * Temp file sits beside the target with a wrapped name; for example, "/x/report.pdf" becomes
     * "/x/_report.pdf_dlTemp".
     */
    public static File getDownloadTempFile(File file) {
        String downloadFileName = "_"+file.getName()+"_dlTemp";
        return new File(file.getParent()+"/"+downloadFileName);
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            return new JsonTypedOutput(this.gson.toJson(object).getBytes(this.encoding), this.encoding);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fixed JSON request body: its length is the byte count, its MIME type names the charset (for
     * example "application/json; charset=UTF-8"), and it has no file name.
     */
    private static class JsonTypedOutput implements TypedOutput {
        private final byte[] jsonBytes;
        private final String mimeType;

        JsonTypedOutput(byte[] jsonBytes, String encode) {
            this.jsonBytes = jsonBytes;
            this.mimeType = "application/json; charset=" + encode;
        }

        @Override
        public String fileName() {
            return null;
        }

        @Override
        public String mimeType() {
            return this.mimeType;
        }

        @Override
        public long length() {
            return this.jsonBytes.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(this.jsonBytes);
        }
    }
}
