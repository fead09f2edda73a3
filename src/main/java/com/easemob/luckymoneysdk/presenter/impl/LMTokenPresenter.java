package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.EasemobTokenRequest;
import com.easemob.luckymoneysdk.network.impl.EasemobTokenImpl;
import com.easemob.luckymoneysdk.bean.TokenData;

/**
 * Forwards the token request's result to the callback given at construction, so this presenter
 * acts as the listener for EasemobTokenImpl and passes each outcome through.
 */
public class LMTokenPresenter implements LMValueCallback<String> {
    private LMValueCallback<String> mCallback;
    private EasemobTokenRequest mLMTokenModel;
    public LMTokenPresenter(Context context, LMValueCallback<String> callback) {
        // Passes itself as listener, so the request's onSuccess and onError land here before
        // reaching mCallback.
        mLMTokenModel = new EasemobTokenImpl(context, this);
        mCallback = callback;
    }

    public void initLMToken(TokenData token) {
        mLMTokenModel.requestEasemobToken(token);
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
