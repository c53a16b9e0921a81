// Stand-in for com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder (AWS SDK for
// Android, not served by Maven Central; Kinesis is an outside service): keeps the records it is given in
// files under its directory. saveRecord appends to "pending"; submitAllRecords moves them to "submitted",
// the stand-in for the stream. Each line is {"stream": ..., "data": ..., "region": ...}.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.regions.Regions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class KinesisRecorder {
    private final File mPending;
    private final File mSubmitted;
    private final Regions mRegion;

    /**
     * Unlike the SDK recorder, which signs its Kinesis calls with the credentials provider, this
     * one ignores the provider.
     */
    public KinesisRecorder(File directory, Regions region, StaticCredentialsProvider credentialsProvider) {
        File dir = new File(directory, "kinesis_recorder");
        mPending = new File(dir, "pending");
        mSubmitted = new File(dir, "submitted");
        mRegion = region;
    }

    /** Keeps one record for the stream until submitAllRecords. */
    public synchronized void saveRecord(String data, String streamName) {
        try {
            JSONObject record = new JSONObject().put("stream", streamName).put("data", data)
                    .put("region", mRegion.getName());
            append(mPending, (record.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | IOException e) {
            throw new AmazonClientException("Could not save the record", e);
        }
    }

    /** Hands all kept records on (to the "submitted" file) and empties the pending ones. */
    public synchronized void submitAllRecords() {
        if (!mPending.exists()) {
            return;
        }
        try {
            append(mSubmitted, Files.readAllBytes(mPending.toPath()));
            Files.delete(mPending.toPath());
        } catch (IOException e) {
            throw new AmazonClientException("Could not submit the records", e);
        }
    }

    private static void append(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
        }
    }
}
