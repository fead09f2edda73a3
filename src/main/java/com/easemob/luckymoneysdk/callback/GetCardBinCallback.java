/*
 * Receives a card number lookup result: the bank name and expected card number length, or an
 * error.
 */
package com.easemob.luckymoneysdk.callback;

public interface GetCardBinCallback {
    //显示银行
    void showBankName(String bankName);
    //设置卡号输入框长度
    void setEditTextLength(int length);
    //显示错误信息
    void onError(String code,String errorMsg);
}
