/*
 * Multipart request part whose content is a byte array held in memory, with the file name and MIME
 * type taken from the metadata object. Progress is reported only once, as finished, after the
 * whole array has been written to the stream; no intermediate percentages are sent.
 */
package com.dralatix.core.networking.retrofit;

import com.dralatix.core.networking.NetworkManagerMultipartFormMetadata;
import com.dralatix.core.networking.NetworkProgressCallback;

import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedOutput;

public class QPByteArrayTypedOutput implements TypedOutput {

    private NetworkProgressCallback progressCallback;
    private byte[] imageData;
    private NetworkManagerMultipartFormMetadata metadata;

    public QPByteArrayTypedOutput(NetworkManagerMultipartFormMetadata metadata, byte[] imageData, NetworkProgressCallback progressCallback){
        this.metadata = metadata;
        this.imageData = imageData;
        this.progressCallback = progressCallback;
    }

    @Override
    public String fileName() {
        return metadata.fileName;
    }

    @Override
    public String mimeType() {
        return metadata.fileMimeType;
    }

    @Override
    public long length() {
        // Byte count of the array, which Retrofit can use as the part's length.
        return imageData.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(imageData);
        // Called only after the write returns, so a write that throws never signals finished.
        progressCallback.finishedProcessing();
    }

}
