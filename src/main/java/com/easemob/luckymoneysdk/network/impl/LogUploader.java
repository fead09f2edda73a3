/*
 * Posts a raw log body to the log endpoint through a new UploadLogParser, and the result goes to
 * the callback given at construction.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.LogUploadRequest;
import com.easemob.luckymoneysdk.request.UploadLogParser;

/**
 * Uploads a log body to the server.
 */
public class LogUploader implements LogUploadRequest {

    private Context context;

    private LMValueCallback<String> callback;

    public LogUploader(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void uploadLog(String requestBody) {
        UploadLogParser helper = new UploadLogParser(context);
        helper.setCallback(callback);
        // The body is sent as it is, with the common request headers, and each call builds its own
        // helper.
        helper.postString("https://api.service.example/log", requestBody);
    }
}
