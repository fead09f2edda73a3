/*
 * Asks MoneyImpl for the account balance and passes the reply to GetBalanceCallback: the balance
 * string on success, the code and message on failure. getBalance returns nothing; the result
 * reaches the screen only through these callback methods.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.MoneyRequest;
import com.easemob.luckymoneysdk.callback.GetBalanceCallback;
import com.easemob.luckymoneysdk.network.impl.MoneyImpl;

public class GetBalancePresenter implements LMValueCallback<String>{
    private MoneyRequest mGetBalanceModel;
    private GetBalanceCallback mCallback;

    public GetBalancePresenter(Context context,GetBalanceCallback callBack){
        this.mCallback = callBack;
        mGetBalanceModel = new MoneyImpl(context, this);
    }

    //查询余额
    public void getBalance() {
        mGetBalanceModel.requestMoney();
    }

    @Override
    public void onSuccess(String fundsAcctBalance) {
        mCallback.showBalance(fundsAcctBalance);
    }

    @Override
    public void onError(String code, String errorMsg) {
        mCallback.onError(code, errorMsg);
    }
}
