/*
 * Builds the header map sent with requests. The auth token and device id each prefer the in-memory
 * LMMoney value and fall back to the stored preference, and a fixed version and a per-call request
 * id are added.
 */
package com.easemob.luckymoneysdk.utils;

import android.text.TextUtils;

import com.easemob.luckymoneysdk.core.LMMoney;

import java.util.HashMap;

public class HeaderUtil {
    private static HeaderUtil instance = null;

    public static HeaderUtil getInstance() {
        if (null == instance) {
            synchronized (HeaderUtil.class) {
                if (null == instance) {
                    instance = new HeaderUtil();
                }
            }
        }
        return instance;
    }

    private HeaderUtil() {}

    private String resolveDeviceId() {
        String deviceId = LMMoney.sDeviceId;
        if (TextUtils.isEmpty(deviceId)) {
            return LMPreferenceManager.getInstance().getDeviceId();
        } else {
            return LMMoney.sDeviceId;
        }
    }

    private String resolveToken() {
        String token = LMMoney.sToken;
        if (TextUtils.isEmpty(token)) {
            return LMPreferenceManager.getInstance().getLMToken();
        } else {
            return LMMoney.sToken;
        }
    }

    public HashMap<String, String> getRequestHeader() {
        HashMap<String, String> map = new HashMap<>();
        map.put("x-auth-token", resolveToken());
        map.put("device-id", resolveDeviceId());
        map.put("version", "android_rp_2.0.0");
        // Math.random() lies in [0, 1), so num falls in 1000..9999 and always has four digits. A
        // millis value of 123 with num 4567 gives the request-id "1234567".
        int num = 1000 + (int) (Math.random() * 9000.0);
        map.put("request-id", System.currentTimeMillis() + "" + num);
        return map;
    }
}
