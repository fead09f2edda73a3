/*
 * Requests one page of a money item's history and shows the returned map through the detail
 * callback. On failure it only shows a short toast with the message. The presenter hands itself to
 * HistoryImpl as the listener, so its own onSuccess and onError receive the query outcome.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.HistoryRequest;
import com.easemob.luckymoneysdk.network.impl.HistoryImpl;
import com.easemob.luckymoneysdk.callback.MoneyDetailCallback;

import java.util.HashMap;

public class MoneyDetailPresenter implements LMValueCallback<HashMap<String, Object>> {
    private MoneyDetailCallback mMoneyDetailCallback;
    private HistoryRequest mMoneyDetailModel;
    private Context mContext;
    public MoneyDetailPresenter(Context context, MoneyDetailCallback callback) {
        mContext = context;
        mMoneyDetailCallback = callback;
        mMoneyDetailModel = new HistoryImpl(mContext, this);
    }

    public void getMoneyDetail(String moneyID, int pageIdx, int pageSize) {
        mMoneyDetailModel.queryHistory(moneyID, pageIdx, pageSize);
    }

    @Override
    public void onSuccess(HashMap<String, Object> map) {
        mMoneyDetailCallback.showMoneyDetail(map);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // An empty message or a null context skips the toast, so the error is dropped silently.
        // Nothing reaches mMoneyDetailCallback on failure.
        if(!TextUtils.isEmpty(errorMsg) && mContext != null) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
