/*
 * Sends a red packet by posting the packet details, sender nickname and avatar, pay password and
 * bill reference to a fixed endpoint. Either a single recipient or a set of group fields is added,
 * and the string result returns through the callback given at construction.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.SendRequest;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.request.SendMoneyParser;

import java.util.HashMap;

public class SendImpl implements SendRequest {
    private Context context;
    private LMValueCallback<String> callback;

    public SendImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void sendMoney(MoneyInfo moneyInfo) {
        SendMoneyParser helper = new SendMoneyParser(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/send";
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", moneyInfo.moneyID);
        params.put("Amount", moneyInfo.moneyAmount);
        params.put("Message", moneyInfo.moneyGreeting);
        params.put("PayPwd", moneyInfo.payPwd);
        params.put("Nickname", moneyInfo.fromNickName);
        // A null or empty sender avatar is sent as the text none; other values pass through
        // unchanged.
        String avatarUrl = TextUtils.isEmpty(moneyInfo.fromAvatarUrl) ? "none" : moneyInfo.fromAvatarUrl;
        params.put("Avatar", avatarUrl);
        params.put("BillRef", moneyInfo.tradeNo);
        // A chat type of 1 sends only the recipient. Any other value sends the group ID, count and
        // group packet type instead, and never the recipient.
        if (moneyInfo.chatType == 1){
            params.put("Recipient", moneyInfo.toUserId);
        }else {
            params.put("GroupId", moneyInfo.toGroupId);
            // Concatenating with an empty string turns the count into text, so a count of 5 is
            // sent as "5".
            params.put("Count", moneyInfo.totalCount+"");
            params.put("Type", moneyInfo.groupMoneyType);
        }
        helper.post(url, params);
    }
}
