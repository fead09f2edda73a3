/*
 * Obtains a new ID from the server by posting to a fixed endpoint with a null parameter map. The
 * ID arrives as a string through the callback given at construction, which a new parser receives
 * on each call.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.IdRequest;
import com.easemob.luckymoneysdk.request.MoneyIdParser;

public class IdImpl implements IdRequest {
    private Context context;
    private LMValueCallback<String> callback;

    public IdImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void generateId() {
        MoneyIdParser helper = new MoneyIdParser(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/generate-id";
        // Posted without form parameters, so no body is sent.
        helper.post(url, null);
    }
}
