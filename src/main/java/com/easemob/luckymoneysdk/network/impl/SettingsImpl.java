/*
 * Fetches the red packet settings with a parameterless GET to a fixed endpoint. The result arrives
 * as a string array through the callback given at construction, which is handed to a new helper on
 * each call.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.SettingsRequest;
import com.easemob.luckymoneysdk.request.LMSettingHelper;

public class SettingsImpl implements SettingsRequest {
    private Context context;
    private LMValueCallback<String[]> callback;

    public SettingsImpl(Context context, LMValueCallback<String[]> callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void querySettings() {
        LMSettingHelper helper = new LMSettingHelper(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/settings";
        helper.get(url);
    }
}
