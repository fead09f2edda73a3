/*
 * Claims a red packet by posting its ID and the receiver's nickname and avatar to a fixed
 * endpoint. The reply returns as a string-to-object map through the callback given at
 * construction.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.ReceiveRequest;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.request.ReceiveMoneyParser;

import java.util.HashMap;

public class ReceiveImpl implements ReceiveRequest {
    private Context context;
    private LMValueCallback<HashMap<String, Object>> callback;

    public ReceiveImpl(Context context, LMValueCallback<HashMap<String, Object>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void receiveMoney(MoneyInfo moneyInfo) {
        ReceiveMoneyParser helper = new ReceiveMoneyParser(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/receive";
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", moneyInfo.moneyID);
        params.put("Nickname", moneyInfo.toNickName);
        // TextUtils.isEmpty is true for both null and a zero-length string, so an avatar of null
        // or "" is sent as the text none. Any other value, such as a URL string, is sent
        // unchanged.
        String avatarUrl = TextUtils.isEmpty(moneyInfo.toAvatarUrl) ? "none" : moneyInfo.toAvatarUrl;
        params.put("Avatar", avatarUrl);
        helper.post(url, params);
    }
}
