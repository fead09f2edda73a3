/*
 * Tells the screen where to go after a card info query: to withdrawal, or to card binding with a
 * form type of 0 or 1 chosen by GetUserCardInfoPresenter.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.WithdrawInfo;

public interface GetUserCardInfoCallBack {
    //跳转到银行卡信息输入页面
    void toBindBankCard(int formType);
    //跳转到提现界面
    void toWithdrawMoney(WithdrawInfo info);
    //银行卡信息请求失败回调
    void onInfoError(String code,String errorMsg);
}
