/*
 * Wraps RechargeImpl, with itself as the listener, and maps the two outcomes onto the verify-pay
 * callback. verifyPay is the only entry point and forwards the PayInfo and amount string
 * unchanged.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.RechargeRequest;
import com.easemob.luckymoneysdk.network.impl.RechargeImpl;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.callback.VerifyPayCallback;

/**
 * Verifies a recharge of the given amount and returns the order ID or the error to the callback.
 */
public class VerifyPayPresenter implements LMValueCallback<String> {
    private RechargeRequest mPayModel;
    private VerifyPayCallback mCallback;

    public VerifyPayPresenter(Context context, VerifyPayCallback callback) {
        mCallback = callback;
        mPayModel = new RechargeImpl(context, this);
    }

    @Override
    public void onSuccess(String orderId) {
        mCallback.verifyPaySuccess(orderId);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        mCallback.verifyPayError(errorCode, errorMsg);
    }

    /**
     * The amount stays a string; this presenter does no parsing or range check on it before
     * handing it on.
     */
    public void verifyPay(PayInfo payInfo, String amount){
        mPayModel.verifyRecharge(payInfo,amount);
    }
}
