/*
 * Declares the request for an auth token, built from a string bean.
 */
package com.easemob.luckymoneysdk.network2;

import com.easemob.luckymoneysdk.bean.StringBean;

public interface AuthTokenRequest {
    /**
     * 获取token接口
     * @param token token信息
     */
    void requestAuthToken(StringBean token);
}
