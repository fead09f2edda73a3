/*
 * Requests the red packet token in one step through AuthTokenImpl and forwards the reply unchanged
 * to the LMValueCallback it was built with; LMMoney.initLMAuthToken stores the token on success.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.AuthTokenRequest;
import com.easemob.luckymoneysdk.bean.StringBean;
import com.easemob.luckymoneysdk.network.impl.AuthTokenImpl;

public class LMAuthTokenPresenter implements LMValueCallback<String> {
	private AuthTokenRequest mAuthTokenModel;
	private LMValueCallback<String> mCallback;

	public LMAuthTokenPresenter(Context context, LMValueCallback<String> callBack) {
		mAuthTokenModel = new AuthTokenImpl(context, this);
		this.mCallback = callBack;
	}

	/**
	 * LMMoney fills in the bean's fields before this call.
	 */
	public void initAuthToken(StringBean bean) {
		mAuthTokenModel.requestAuthToken(bean);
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
