/*
 * Queries the settings and hands the returned string array to the callback's initSetting. Errors
 * are swallowed: onError is empty, so the callback hears nothing when the query fails.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.SettingsRequest;
import com.easemob.luckymoneysdk.network.impl.SettingsImpl;
import com.easemob.luckymoneysdk.callback.SettingCallback;

public class SettingPresenter implements LMValueCallback<String[]> {
    private SettingsRequest  mSettingModel;
    private SettingCallback mCallback;
    public SettingPresenter(Context context, SettingCallback callback) {
        mCallback = callback;
        mSettingModel = new SettingsImpl(context, this);
    }

    public void initSetting() {
        mSettingModel.querySettings();
    }

    @Override
    public void onSuccess(String[] msg) {
        mCallback.initSetting(msg);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {

    }

}
