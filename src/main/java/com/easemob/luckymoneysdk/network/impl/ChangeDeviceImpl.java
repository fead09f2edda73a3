/*
 * Asks the server for a change-device verification code by posting with a null parameter map. A
 * new parser gets the callback given at construction, whose value type is a string-to-string map.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.ChangeDeviceRequest;
import com.easemob.luckymoneysdk.request.SendSmsParser;

import java.util.HashMap;

public class ChangeDeviceImpl implements ChangeDeviceRequest {
    private Context context;
    private LMValueCallback<HashMap<String, String>> callback;

    public ChangeDeviceImpl(Context context, LMValueCallback<HashMap<String, String>> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 发送更改设备请求(验证码)
     */
    @Override
    public void changeDevice() {
        // A new parser is made on each call, so repeated calls never reuse one parser object.
        SendSmsParser helper = new SendSmsParser(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/payment/change-device-request";
        // Posted without form parameters, so no body is sent.
        helper.post(url, null);

    }
}
