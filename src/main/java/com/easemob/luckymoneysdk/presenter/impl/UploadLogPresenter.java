package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.LogUploadRequest;
import com.easemob.luckymoneysdk.network.impl.LogUploader;

/**
 * Uploads error log JSON. Both outcomes are ignored, so the caller never learns whether it
 * worked.
 */
public class UploadLogPresenter implements LMValueCallback<String> {
    private LogUploadRequest mUploadLogModel;

    public UploadLogPresenter(Context context) {
        mUploadLogModel = new LogUploader(context,this);
    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onError(String errorCode, String errorMsg) {

    }

    public void uploadLog(String logJson) {
        // logJson is handed to the uploader as the request body.
        mUploadLogModel.uploadLog(logJson);
    }
}
