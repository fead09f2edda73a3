/*
 * Transfers an amount to a bank account through WithdrawRequester, with this presenter as its
 * listener. Success logs a line at error level and asks the callback to dismiss and refresh; the
 * returned string is ignored. Errors pass through with their code and message.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.TransferRequest;
import com.easemob.luckymoneysdk.network.impl.WithdrawRequester;
import com.easemob.luckymoneysdk.callback.WithdrawToAccountCallback;

public class WithdrawToAccountPresenter implements LMValueCallback<String> {
    private TransferRequest mWithdrawToAccountModel;
    private WithdrawToAccountCallback mCallback;

    public WithdrawToAccountPresenter(Context context , WithdrawToAccountCallback callback){
        mCallback = callback;
        mWithdrawToAccountModel = new WithdrawRequester(context, this);
    }


    @Override
    public void onSuccess(String s) {
        Log.e("withdraw","onSuccess: ");
        mCallback.dismissAndRefresh();
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        mCallback.onError(errorCode, errorMsg);
    }

    /**
     * Argument order bankId, payPwd, amount must match transfer.
     */
    public void withdrawToAccount(String bankId,String payPwd,String amount){
        // The arguments go through unchanged; this presenter does no check on the password or
        // amount.
        mWithdrawToAccountModel.transfer(bankId,payPwd,amount);
    }
}
