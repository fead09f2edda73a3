/*
 * Declares the request for an IM service token from organization, app and user credentials.
 */
package com.easemob.luckymoneysdk.network2;

import com.easemob.luckymoneysdk.bean.TokenData;

public interface TokenRequest {
    /**
     * 获取IM服务的token接口
     * @param data tokenData(orgName/appName/imUserId/imPwd)
     */
    void requestToken(TokenData data);
}
