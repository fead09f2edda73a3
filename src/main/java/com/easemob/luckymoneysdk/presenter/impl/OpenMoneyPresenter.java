/*
 * Queries the history of a money item and then either shows the detail screen or opens the open
 * dialog. The choice depends on the message direction, the chat type and whether an amount is
 * already held. Fields of the MoneyInfo given at construction are copied onto the "head" entry of
 * the result before it is passed on, so the dialog gets both the server data and the caller's
 * display data.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.HistoryRequest;
import com.easemob.luckymoneysdk.network.impl.HistoryImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.OpenMoneyCallback;

import java.util.HashMap;

public class OpenMoneyPresenter implements LMValueCallback<HashMap<String, Object>> {
    private OpenMoneyCallback mCallback;
    private HistoryRequest mMoneyDetailModel;
    private MoneyInfo mMoneyInfo;

    public OpenMoneyPresenter(Context context, MoneyInfo moneyinfo, OpenMoneyCallback callback) {
        mCallback = callback;
        mMoneyInfo = moneyinfo;
        mMoneyDetailModel = new HistoryImpl(context, this);
    }

    public void openMoney(String moneyID, int pageIdx, int pageSize) {
        mMoneyDetailModel.queryHistory(moneyID, pageIdx, pageSize);
    }

    @Override
    public void onSuccess(HashMap<String, Object> map) {
        String msgDirect = mMoneyInfo.moneyMsgDirect;
        int chatType = mMoneyInfo.chatType;
        String nickName = mMoneyInfo.toNickName;
        String avatarUrl = mMoneyInfo.toAvatarUrl;
        String moneyID = mMoneyInfo.moneyID;

        // The result map must hold a MoneyInfo under "head"; a missing entry throws
        // NullPointerException on the next line.
        MoneyInfo moneyinfo = (MoneyInfo) map.get("head");
        String obtainAmount = moneyinfo.myAmount;
        String moneyType = moneyinfo.groupMoneyType;
        // Copy the caller's id, name, avatar, chat type and direction onto the fresh head, so
        // openMoneyDialog receives a complete object.
        moneyinfo.moneyID = moneyID;
        moneyinfo.toNickName = nickName;
        moneyinfo.toAvatarUrl = avatarUrl;
        moneyinfo.chatType = chatType;
        moneyinfo.moneyMsgDirect = msgDirect;

        // msgDirect must not be null. For "SEND", chatType 1 always shows detail. Other chat types
        // show detail when an amount is held or the type is "avg", and open the dialog only for
        // "rand" with no amount; any other type with no amount calls nothing.
        if (msgDirect.equals("SEND")) {
            if (chatType == 1) {
                mCallback.showMoneyDetail(map, chatType, msgDirect, nickName, avatarUrl, moneyType);
            } else {
                if ((!TextUtils.isEmpty(obtainAmount)) || moneyType.equals("avg")) {
                    mCallback.showMoneyDetail(map, chatType, msgDirect, nickName, avatarUrl, moneyType);
                } else if (TextUtils.isEmpty(obtainAmount) && moneyType.equals("rand")) {
                    mCallback.openMoneyDialog(moneyinfo);
                }
            }
        } else {
            // For any other direction, a non-empty amount shows detail and an empty one opens the
            // dialog.
            if (!TextUtils.isEmpty(obtainAmount)) {
                mCallback.showMoneyDetail(map, chatType, msgDirect, nickName, avatarUrl, moneyType);
            } else {
                mCallback.openMoneyDialog(moneyinfo);
            }
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        mCallback.onError(errorCode, errorMsg);
    }
}
