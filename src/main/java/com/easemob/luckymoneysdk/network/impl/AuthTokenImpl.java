/*
 * Requests an auth token. Each call builds a fresh helper and hands it the callback given at
 * construction. The shared URL builder turns the string bean into a string map, and that map is
 * posted to a fixed endpoint. The result comes back only through the callback, which this class
 * never calls itself.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.AuthTokenRequest;
import com.easemob.luckymoneysdk.bean.StringBean;
import com.easemob.luckymoneysdk.request.LMAuthTokenHelper;
import com.easemob.luckymoneysdk.utils.UrlBuilder;

import java.util.Map;

public class AuthTokenImpl implements AuthTokenRequest {
    /**
     * Kept only so that each new helper can be built against it.
     */
    private Context context;
    private LMValueCallback<String> callback;

    public AuthTokenImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void requestAuthToken(StringBean params) {
        LMAuthTokenHelper helper = new LMAuthTokenHelper(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/auth-token";
        // The sign values are filled in by LMMoney.initLMAuthToken; the map is sent as is.
        Map<String, String> map = UrlBuilder.getInstance().toSignHeaderMap(params);
        helper.post(url, map);
    }
}
