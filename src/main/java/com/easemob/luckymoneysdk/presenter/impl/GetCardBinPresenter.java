/*
 * Looks up a card number through BankCardImpl and, on success, passes two fields of the returned
 * BankInfo to GetCardBinCallback: the bank name to show and the card number length for the input
 * box.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.BankCardRequest;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.GetCardBinCallback;
import com.easemob.luckymoneysdk.network.impl.BankCardImpl;

public class GetCardBinPresenter implements LMValueCallback<BankInfo>{
    private BankCardRequest mGetBankMessageModel;
    private GetCardBinCallback mCallback;

    public GetCardBinPresenter(Context context,GetCardBinCallback callBack){
        this.mCallback = callBack;
        mGetBankMessageModel = new BankCardImpl(context, this);
    }

    //获取银行卡的bin号
    public void getCardBin(String cardNum) {
        mGetBankMessageModel.queryBankCard(cardNum);
    }

    @Override
    public void onSuccess(BankInfo bankInfo) {
        //显示出银行的名字
        mCallback.showBankName(bankInfo.bankName);
        // Called after showBankName, so the length limit is set once the bank name is shown.
        mCallback.setEditTextLength(bankInfo.cardNoLength);
    }

    @Override
    public void onError(String code, String errorMsg) {
        mCallback.onError(code, errorMsg);
    }
}
