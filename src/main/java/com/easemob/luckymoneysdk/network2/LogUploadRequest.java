package com.easemob.luckymoneysdk.network2;

/**
 * uploadLog returns nothing, so callers learn of no failure through it.
 */
public interface LogUploadRequest {
    /**
     * Posts the log body to the server.
     */
    void uploadLog(String requestBody);
}
