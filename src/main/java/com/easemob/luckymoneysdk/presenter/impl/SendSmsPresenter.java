/*
 * Starts a device-change request, used as the SMS step when sending money, and relays the result
 * map or the error unchanged to the callback given at construction. Callers read "billRef" and
 * "phoneNo" from that map.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.ChangeDeviceRequest;
import com.easemob.luckymoneysdk.network.impl.ChangeDeviceImpl;

import java.util.HashMap;

public class SendSmsPresenter implements LMValueCallback<HashMap<String,String>> {
    private ChangeDeviceRequest mSendSmsModel;
    private LMValueCallback<HashMap<String,String>> mCallback;

    public SendSmsPresenter(Context context, LMValueCallback<HashMap<String,String>> callback) {
        mCallback = callback;
        mSendSmsModel = new ChangeDeviceImpl(context, this);
    }

    public void sendSms() {
        mSendSmsModel.changeDevice();
    }

    @Override
    public void onSuccess(HashMap<String, String> result) {
        mCallback.onSuccess(result);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        mCallback.onError(errorCode, errorMsg);
    }
}
