/*
 * Receives a withdrawal result: close the dialog and refresh, or show an error.
 */
package com.easemob.luckymoneysdk.callback;

public interface WithdrawToAccountCallback {
    //关闭dialog并刷新界面
    void dismissAndRefresh();
    //请求错误失败回调
    void onError(String code,String errorMsg);
}
