/*
 * Declares the request for the red packet service token from token data.
 */
package com.easemob.luckymoneysdk.network2;

import com.easemob.luckymoneysdk.bean.TokenData;

public interface LuckyMoneyTokenRequest {
    /**
     * 获取红包服务的token接口
     * @param data token信息
     */
    void requestLuckyMoneyToken(TokenData data);
}
