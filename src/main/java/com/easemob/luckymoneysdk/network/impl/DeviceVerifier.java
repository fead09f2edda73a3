package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.UserRequest;
import com.easemob.luckymoneysdk.request.VerifySmsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Verifies a device change with a captcha and a bill reference.
 */
public class DeviceVerifier implements UserRequest {

    private Context context;

    private LMValueCallback<String> callback;

    public DeviceVerifier(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void verifyUser(String captcha, String billRef) {
        // Each call builds its own helper and request; the captcha goes out as "Captcha" and
        // billRef as "BillRef", so callers must pass them in that order.
        VerifySmsHelper helper = new VerifySmsHelper(context);
        helper.setCallback(callback);
        Map<String, String> params = new HashMap<>();
        params.put("Captcha", captcha);
        params.put("BillRef", billRef);
        helper.post("https://api.service.example/api/hongbao/payment/change-device-verify", params);
    }
}
