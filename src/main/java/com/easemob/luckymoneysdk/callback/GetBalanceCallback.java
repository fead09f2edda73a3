/*
 * Receives the account balance as a string, or an error code and message.
 */
package com.easemob.luckymoneysdk.callback;

public interface GetBalanceCallback {
    //显示余额
    void showBalance(String fundsAcctBalance);
    //显示错误信息
    void onError(String code,String errorMsg);
}
