package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.LuckyMoneyTokenRequest;
import com.easemob.luckymoneysdk.network.impl.LuckyMoneyTokenImpl;
import com.easemob.luckymoneysdk.bean.TokenData;

/**
 * Forwards the token request's result to the callback given at construction, so this presenter
 * acts as the listener for LuckyMoneyTokenImpl and passes each outcome through.
 */
public class LMTokenPresenter implements LMValueCallback<String> {
    private LMValueCallback<String> mCallback;
    private LuckyMoneyTokenRequest mLMTokenModel;
    public LMTokenPresenter(Context context, LMValueCallback<String> callback) {
        // Passes itself as listener, so the request's onSuccess and onError land here before
        // reaching mCallback.
        mLMTokenModel = new LuckyMoneyTokenImpl(context, this);
        mCallback = callback;
    }

    public void initLMToken(TokenData token) {
        mLMTokenModel.requestLuckyMoneyToken(token);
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
