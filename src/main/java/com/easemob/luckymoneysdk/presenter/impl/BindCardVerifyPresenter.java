/*
 * Sends a captcha check for a card binding through VerifyBindCardImpl. A success passes the
 * server's string to toSetPayPwd, and a failure passes the code and message to onError; the
 * presenter keeps no state beyond its two references.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.VerifyBindCardRequest;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.CaptchaVerifyCallback;
import com.easemob.luckymoneysdk.network.impl.VerifyBindCardImpl;

public class BindCardVerifyPresenter implements LMValueCallback<String> {
    private VerifyBindCardRequest mBindCardVerifyModel;
    private CaptchaVerifyCallback mCallback;

    public BindCardVerifyPresenter(Context context, CaptchaVerifyCallback callBack) {
        this.mCallback = callBack;
        mBindCardVerifyModel = new VerifyBindCardImpl(context, this);
    }

    /**
     * The result comes back later through onSuccess or onError, not as a return value.
     */
    public void bindCardVerify(BankInfo info) {
        mBindCardVerifyModel.verifyBindCard(info);
    }

    @Override
    public void onSuccess(String obj) {
        //跳转到设置支付密码界面
        mCallback.toSetPayPwd(obj);
    }

    @Override
    public void onError(String code, String errorMsg) {
        mCallback.onError(code, errorMsg);
    }
}
