/*
 * Requests an IM token through TokenImpl and passes its result unchanged to the LMValueCallback
 * given at construction; LMMoney uses it as the first step of initToken.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.TokenRequest;
import com.easemob.luckymoneysdk.bean.TokenData;
import com.easemob.luckymoneysdk.network.impl.TokenImpl;

public class EMTokenPresenter implements LMValueCallback<String> {
	private TokenRequest mEMTokenModel;
	private LMValueCallback<String> mCallback;

	public EMTokenPresenter(Context context, LMValueCallback<String> callBack) {
		// The model gets this presenter as its listener, so replies land in onSuccess and onError
		// here.
		mEMTokenModel = new TokenImpl(context, this);
		this.mCallback = callBack;
	}

	public void initEMToken(TokenData data) {
		mEMTokenModel.requestToken(data);
	}

	@Override
	public void onSuccess(String data) {
		mCallback.onSuccess(data);
	}

	@Override
	public void onError(String code, String errorMsg) {
		mCallback.onError(code, errorMsg);
	}
}
