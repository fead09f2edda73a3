package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.DetailRequest;
import com.easemob.luckymoneysdk.network.impl.LogUploader;

/**
 * Uploads a log file by name. Both outcomes are ignored, so the caller never learns whether it
 * worked.
 */
public class UploadLogPresenter implements LMValueCallback<String> {
    private DetailRequest mUploadLogModel;

    public UploadLogPresenter(Context context) {
        mUploadLogModel = new LogUploader(context,this);
    }

    @Override
    public void onSuccess(String detailInfo) {

    }

    @Override
    public void onError(String errorCode, String errorMsg) {

    }

    public void uploadLog(String fileName) {
        // fileName is handed to the uploader's queryDetail.
        mUploadLogModel.queryDetail(fileName);
    }
}
