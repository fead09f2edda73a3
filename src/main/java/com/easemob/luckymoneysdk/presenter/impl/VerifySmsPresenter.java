package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.UserRequest;
import com.easemob.luckymoneysdk.network.impl.DeviceVerifier;

/**
 * Checks an SMS code and passes the result or the error to the given callback.
 */
public class VerifySmsPresenter implements LMValueCallback<String> {
    private UserRequest mVerifySmsModel;
    private LMValueCallback<String> mCallback;
    public VerifySmsPresenter(Context context, LMValueCallback<String> callback) {
        mCallback = callback;
        mVerifySmsModel = new DeviceVerifier(context, this);
    }

    public void verifySmsCode(String smsCode,String billRef) {
        // smsCode and billRef go to verifyUser in that order.
        mVerifySmsModel.verifyUser(smsCode, billRef);
    }

    @Override
    public void onSuccess(String result) {
        mCallback.onSuccess(result);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        mCallback.onError(errorCode, errorMsg);
    }
}
