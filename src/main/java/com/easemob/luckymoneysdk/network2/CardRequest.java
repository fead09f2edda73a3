/*
 * Declares a query for the user's card that takes no parameters.
 */
package com.easemob.luckymoneysdk.network2;

public interface CardRequest {
    /**
     * 查询银行卡
     */
    void queryCard();
}
