/*
 * Resets the payment password with the given bank info. On success the result string is ignored
 * and the callback only moves to the next screen; errors pass through with their code and message.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.ResetPayPwdRequest;
import com.easemob.luckymoneysdk.network.impl.ResetPayPwdImpl;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.SetPayPwdCallback;

public class SetPayPwdPresenter implements LMValueCallback<String> {
    private SetPayPwdCallback mCallback;
    private ResetPayPwdRequest mSetPayPwdModel;

    public SetPayPwdPresenter(Context context, SetPayPwdCallback callback) {
        mCallback = callback;
        mSetPayPwdModel = new ResetPayPwdImpl(context, this);
    }

    @Override
    public void onSuccess(String result) {
        mCallback.toChangeActivity();
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        mCallback.onError(errorCode, errorMsg);
    }

    /**
     * The BankInfo goes straight to resetPayPwd and the presenter keeps no reference to it, so a
     * retry must supply it again.
     */
    public void setPayPwd(BankInfo bankinfo) {
        mSetPayPwdModel.resetPayPwd(bankinfo);
    }
}
