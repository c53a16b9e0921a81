// Stand-in for com.amazonaws.AmazonClientException (AWS SDK for Android, not served by Maven Central):
// a failure on the client side of a call to an AWS service.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
