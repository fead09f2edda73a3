/*
 * Receives the outcome of setting a payment password: move to the change screen, or an error.
 */
package com.easemob.luckymoneysdk.callback;

public interface SetPayPwdCallback {
    //跳转到修改支付密码界面
    void toChangeActivity();
    //失败回调
    void onError(String code,String errorMsg);
}
