/*
 * Runs a recharge request through RechargeImpl and reports to ApplyPayCallback. applyPay keeps the
 * given BankInfo so the success path can write the returned bill reference into it and hand that
 * same object back.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.RechargeRequest;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.ApplyPayCallback;
import com.easemob.luckymoneysdk.network.impl.RechargeImpl;

public class ApplyPayPresenter implements LMValueCallback<String> {
    private RechargeRequest mJDPayModel;
    private ApplyPayCallback mCallback;
    private BankInfo mBankInfo;

    public ApplyPayPresenter(Context context, ApplyPayCallback callBack) {
        this.mCallback = callBack;
        mJDPayModel = new RechargeImpl(context, this);
    }

    //申请支付操作
    public void applyPay(BankInfo info, String amount) {
        // Stored before the request so onSuccess has it when the reply arrives.
        mBankInfo = info;
        mJDPayModel.requestRecharge(info, amount);
    }

    @Override
    public void onSuccess(String bankFlowWaterSn) {
        // The caller's BankInfo object is changed in place, not copied.
        mBankInfo.billRef = bankFlowWaterSn;
        mCallback.applyPaySuccess(mBankInfo);
    }

    @Override
    public void onError(String code, String errorMsg) {
        mCallback.applyPayError(code, errorMsg);
    }
}
