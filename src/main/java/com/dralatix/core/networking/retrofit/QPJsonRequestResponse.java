/*
 * Parsed JSON-RPC style reply holding success, id, result and error, plus a flag for whether the
 * reply met the expected format.
 */
package com.dralatix.core.networking.retrofit;

public class QPJsonRequestResponse {
    public boolean success;
    public String id;
    public String result;
    public String error;
    //whether the response followed the expected JSON RPC format
    public boolean isValidFormat;

    public QPJsonRequestResponse(String success, String id, String result, String error, boolean isValidFormat){
        // Only the exact string "true" counts as success; "false", "" or "TRUE" all give false.
        this.success = success.equals("true");
        this.id = id;
        this.result = result;
        this.error = error;
        this.isValidFormat = isValidFormat;
    }
}
