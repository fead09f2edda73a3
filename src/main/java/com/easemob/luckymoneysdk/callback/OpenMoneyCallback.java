/*
 * Receives the steps of opening a red packet: the open dialog, the amount details with chat type,
 * message direction, sender name, avatar and group packet type, or an error.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.MoneyInfo;

import java.util.HashMap;

public interface OpenMoneyCallback {
    //显示拆红包界面
    void openMoneyDialog(MoneyInfo info);
    //显示金额信息
    void showMoneyDetail(HashMap<String,Object> moneyInfoMap,int chatType,String msgDirect,String nickName,String avatarUrl,String groupMoneyType);
    //请求错误回调
    void onError(String code,String errorMsg);
}
