/*
 * Serves four bank lookups: supported banks for a card BIN, provinces, cities in a province, and
 * branches in a city. All of them feed one callback typed as a list of bank info. Each method
 * builds its own helper, gives it the shared callback, and gets its URL from the shared URL
 * builder. The bank lookup calls get while the other three call request, so a change to one
 * helper's call does not carry over to the others.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.PaymentApi;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.request.BankBinHelper;
import com.easemob.luckymoneysdk.request.BankBranchHelper;
import com.easemob.luckymoneysdk.request.BankCityHelper;
import com.easemob.luckymoneysdk.request.BankProvinceHelper;
import com.easemob.luckymoneysdk.utils.UrlBuilder;

import java.util.ArrayList;

public class PaymentApiImpl implements PaymentApi {
    /**
     * Shared by all four methods, so the list from every lookup reaches this same callback.
     */
    private LMValueCallback<ArrayList<BankInfo>> callback;
    private Context context;

    public PaymentApiImpl(Context context, LMValueCallback<ArrayList<BankInfo>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void getBanks(String cardBin) {
        BankBinHelper helper = new BankBinHelper(context);
        helper.setCallback(callback);
        String url = UrlBuilder.getInstance().getBankCardBinUrl(cardBin);
        helper.get(url);
    }

    @Override
    public void getProvinces() {
        BankProvinceHelper helper = new BankProvinceHelper(context);
        helper.setCallback(callback);
        String url = UrlBuilder.getInstance().getProvinceUrl();
        helper.request(url);
    }

    @Override
    public void getCities(String provinceNo) {
        BankCityHelper helper = new BankCityHelper(context);
        helper.setCallback(callback);
        String url = UrlBuilder.getInstance().getCityUrl(provinceNo);
        helper.request(url);
    }

    @Override
    public void getBankBranches(String cityNo, String bankNo, String bankName) {
        BankBranchHelper helper = new BankBranchHelper(context);
        helper.setCallback(callback);
        String url = UrlBuilder.getInstance().getSubBankUrl(cityNo, bankNo, bankName);
        helper.request(url);

    }
}
