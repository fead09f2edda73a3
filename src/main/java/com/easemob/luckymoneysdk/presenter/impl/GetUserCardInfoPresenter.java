/*
 * Queries the user's card state through CardImpl and picks the next screen from it.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.CardRequest;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.GetUserCardInfoCallBack;
import com.easemob.luckymoneysdk.network.impl.CardImpl;

public class GetUserCardInfoPresenter implements LMValueCallback<WithdrawInfo>{
    private CardRequest mGetUserCardInfoModel;
    private GetUserCardInfoCallBack mCallback;

    public GetUserCardInfoPresenter(Context context,GetUserCardInfoCallBack callBack){
        this.mCallback = callBack;
        mGetUserCardInfoModel = new CardImpl(context, this);
    }

    //获得用户的银行卡信息
    public void getUserCardInfo() {
        mGetUserCardInfoModel.queryCard();
    }

    @Override
    public void onSuccess(WithdrawInfo obj) {
        // Bound with payPwd 1 goes to withdrawal, bound with 0 goes to binding with form type 0,
        // and anything else goes to form type 1; for example isBindCard true with payPwd 2 gives
        // toBindBankCard(1). payPwd must not be null when isBindCard is true, or equals throws.
        if (obj.isBindCard && obj.payPwd.equals("1")){
            //已经绑过卡，并且设置了支付密码
            mCallback.toWithdrawMoney(obj);
        }else if (obj.isBindCard && obj.payPwd.equals("0")){
            //绑过卡，没有设置支付密码
            mCallback.toBindBankCard(0);
        }else{
            //没有绑过卡
            mCallback.toBindBankCard(1);
        }
    }

    @Override
    public void onError(String code, String errorMsg) {
        mCallback.onInfoError(code, errorMsg);
    }
}
