/*
 * A failure that holds the download address given at construction and returns it unchanged.
 */
package com.drabevan.reactor.core.data.failures;

public class APIVersionTooOldFailure implements Failure
{
    private String downloadURL;

    public APIVersionTooOldFailure(String downloadURL)
    {
        this.downloadURL = downloadURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
