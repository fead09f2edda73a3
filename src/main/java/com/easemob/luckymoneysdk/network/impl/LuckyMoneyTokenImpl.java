/*
 * Requests the red packet service token. The shared URL builder turns the token data into a string
 * map, which is posted to a fixed endpoint. The token string returns through the callback given at
 * construction.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.LuckyMoneyTokenRequest;
import com.easemob.luckymoneysdk.bean.TokenData;
import com.easemob.luckymoneysdk.request.LMTokenHelper;
import com.easemob.luckymoneysdk.utils.UrlBuilder;

import java.util.Map;

public class LuckyMoneyTokenImpl implements LuckyMoneyTokenRequest {
    private Context context;
    private LMValueCallback<String> callback;

    public LuckyMoneyTokenImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void requestLuckyMoneyToken(TokenData data) {
        LMTokenHelper helper = new LMTokenHelper(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/token/easemob";
        // The map built from data is the whole form body passed to the post.
        Map<String, String> map = UrlBuilder.getInstance().toTokenHeaderMap(data);
        helper.post(url, map);
    }
}
