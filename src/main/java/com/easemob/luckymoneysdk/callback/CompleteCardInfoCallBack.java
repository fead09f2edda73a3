/*
 * Receives the outcome of updating a user's card info; success carries no data.
 */
package com.easemob.luckymoneysdk.callback;

public interface CompleteCardInfoCallBack {
    //完成银行卡信息显示
    void finishAndRefresh();
    //请求失败显示
    void onError(String code,String errorMsg);
}
