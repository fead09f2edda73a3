/*
 * Sends a money item in two steps: a fresh id is requested and written onto the MoneyInfo, and
 * only then is the send request made. A successful send passes the message to the chat. Errors are
 * sorted into an SMS device-check flow, a wrong-password dialog, or a generic send error.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.SendRequest;
import com.easemob.luckymoneysdk.network.impl.IdImpl;
import com.easemob.luckymoneysdk.network.impl.SendImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.SendMoneyCallback;

import java.util.HashMap;

public class SendMoneyPresenter implements LMValueCallback<String> {
    private Context mContext;
    private SendMoneyCallback mCallback;
    private int mPageTag;
    private SendRequest mSendMoneyModel;

    public SendMoneyPresenter(Context context, SendMoneyCallback sendMoneyCallback, int detailTag) {
        mContext = context;
        mPageTag = detailTag;
        mCallback = sendMoneyCallback;
        mSendMoneyModel = new SendImpl(mContext, this);
    }

    public void sendMoney(MoneyInfo moneyinfo) {
        // The send cannot start here because it needs the id; generateMoneyID chains it.
        generateMoneyID(moneyinfo);

    }

    private void generateMoneyID(final MoneyInfo moneyInfo) {
        // The anonymous listener keeps the MoneyInfo, and the id is set before sendMoney so the
        // request carries it. An id failure goes to sendMoneyError and no send happens.
        new IdImpl(mContext, new LMValueCallback<String>() {
            @Override
            public void onSuccess(String moneyID) {
                    moneyInfo.moneyID = moneyID;
                    mSendMoneyModel.sendMoney(moneyInfo);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                mCallback.sendMoneyError(errorCode, errorMsg);
            }
        }).generateId();
    }

    @Override
    public void onSuccess(String msg) {
        // An empty message is dropped without telling the callback.
        if(!TextUtils.isEmpty(msg)) {
            mCallback.sendMoneyToChat(msg);
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // A null or empty code is ignored and the callback hears nothing.
        if (TextUtils.isEmpty(errorCode)) {
            return;
        }
        if (errorCode.equals("101")) { //异地签约获取短信验证码
            // Code "101" starts a device-change request. Its "billRef" and "phoneNo" are shown in
            // an SMS dialog, and its failure becomes a send error.
            SendSmsPresenter sendSmsPresenter = new SendSmsPresenter(mContext, new LMValueCallback<HashMap<String, String>>() {
                @Override
                public void onSuccess(HashMap<String, String> deviceInfo) {
                    String billRef = deviceInfo.get("billRef");
                    String phoneNo = deviceInfo.get("phoneNo");
                    mCallback.showDeviceSmsDialog(billRef, phoneNo);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    mCallback.sendMoneyError(errorCode, errorMsg);
                }
            });
            sendSmsPresenter.sendSms();
        } else if (errorCode.equals("3003")) {
            // "3003" gets its own dialog, which receives both the code and the message.
            mCallback.showPayPwdErrorDialog(errorCode, errorMsg);
        } else {
            mCallback.sendMoneyError(errorCode, errorMsg);
        }
    }
}
