/*
 * Sends a card binding request through BindCardImpl and routes the reply by the event tag fixed at
 * construction. Tag 1001 sends the result to toPhoneCaptcha; any other tag sends it to
 * startCountdown. Failures go to onError whatever the tag.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.BindCardRequest;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.BindBankCardCallback;
import com.easemob.luckymoneysdk.network.impl.BindCardImpl;

public class BindBankCardPresenter implements LMValueCallback<String> {
    /**
     * Set once in the constructor, so every reply this presenter gets takes the same branch.
     */
    private int eventTag;                               //标志位
    private BindCardRequest mBindBankCardModel;
    private BindBankCardCallback mCallback;

    public BindBankCardPresenter(Context context, int eventTag,BindBankCardCallback callBack) {
        this.mCallback = callBack;
        this.eventTag = eventTag;
        mBindBankCardModel = new BindCardImpl(context, this);
    }

    //银行卡绑定操作
    public void bindBankCard(BankInfo bankInfo) {
        mBindBankCardModel.bindCard(bankInfo);
    }

    @Override
    public void onSuccess(String obj) {
        if (eventTag == 1001){
            //跳转到填写验证码的界面
            mCallback.toPhoneCaptcha(obj);
        }else {
            //手机验证码请求成功，向用户发送验证码
            mCallback.startCountdown(obj);
        }
    }

    @Override
    public void onError(String code, String errorMsg) {
        mCallback.onError(code,errorMsg);
    }
}
