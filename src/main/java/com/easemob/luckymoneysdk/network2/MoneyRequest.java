/*
 * Declares a query for the change balance that takes no parameters.
 */
package com.easemob.luckymoneysdk.network2;

public interface MoneyRequest {
    /**
     * 查询零钱信息
     */
    void requestMoney();
}
