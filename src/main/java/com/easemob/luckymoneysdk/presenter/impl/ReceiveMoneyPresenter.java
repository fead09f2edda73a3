/*
 * Sends a receive request for a money item and shows the returned map. Error code "3013" is turned
 * into a "money out" message chosen by the stored group money type; every other error passes
 * through unchanged.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.ReceiveRequest;
import com.easemob.luckymoneysdk.network.impl.ReceiveImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.ReceiveMoneyCallback;

import java.util.HashMap;

public class ReceiveMoneyPresenter implements LMValueCallback<HashMap<String,Object>>{
    private Context mContext;
    private ReceiveMoneyCallback mCallback;
    private ReceiveRequest mReceiveMoneyModel;
    private String mGroupMoneyType;
    public ReceiveMoneyPresenter(Context context, ReceiveMoneyCallback callback) {
        mContext = context;
        mCallback = callback;
        mReceiveMoneyModel = new ReceiveImpl(mContext, this);
    }

    @Override
    public void onSuccess(HashMap<String, Object> hashMap) {
        mCallback.showReceiveMoney(hashMap);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // errorCode must not be null here. For "3013", a type other than "avg" or "rand" calls
        // nothing.
        if(errorCode.equals("3013")) {
            if(mGroupMoneyType.equals("avg")) {
                mCallback.showAverageMoneyOut();
            }else if(mGroupMoneyType.equals("rand")) {
                mCallback.showRandomMoneyOut();
            }
        }else {
            mCallback.onReceiveMoneyError(errorCode, errorMsg);
        }
    }

    public void receiveMoney(MoneyInfo info) {
        mReceiveMoneyModel.receiveMoney(info);
        // The type is stored after the request is made, and onError reads it. A reply delivered
        // before this line would find null, or the type from the previous call.
        mGroupMoneyType = info.groupMoneyType;
    }
}
