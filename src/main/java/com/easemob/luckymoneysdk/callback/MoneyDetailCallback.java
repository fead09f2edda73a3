/*
 * Receives a red packet's amount details as a map from keys to values.
 */
package com.easemob.luckymoneysdk.callback;

import java.util.HashMap;

public interface MoneyDetailCallback {
    //显示金额信息
    void showMoneyDetail(HashMap<String,Object> moneyInfoMap);
}
