/*
 * Sends updated card info through UpdateCardInfoImpl and reports to CompleteCardInfoCallBack. A
 * successful reply's string is dropped and only finishAndRefresh is called, while a failure passes
 * its code and message on.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.UpdateCardInfoRequest;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.CompleteCardInfoCallBack;
import com.easemob.luckymoneysdk.network.impl.UpdateCardInfoImpl;

public class CompleteCardInfoPresenter implements LMValueCallback<String> {
    private UpdateCardInfoRequest mCompleteCardInfoModel;
    private CompleteCardInfoCallBack mCallback;

    public CompleteCardInfoPresenter(Context context,CompleteCardInfoCallBack callBack){
        this.mCallback = callBack;
        mCompleteCardInfoModel = new UpdateCardInfoImpl(context, this);
    }

    //完成银行卡信息
    public void completeCardInfo(WithdrawInfo info) {
        mCompleteCardInfoModel.updateCardInfo(info);
    }

    @Override
    public void onSuccess(String obj) {
        // The reply string is not passed on.
        mCallback.finishAndRefresh();
    }

    @Override
    public void onError(String code, String errorMsg) {
        mCallback.onError(code, errorMsg);
    }
}
