/*
 * Declares the request for a change-device verification code.
 */
package com.easemob.luckymoneysdk.network2;

public interface ChangeDeviceRequest {
    /**
     * 发送更改设备请求(验证码)
     */
    void changeDevice();
}
