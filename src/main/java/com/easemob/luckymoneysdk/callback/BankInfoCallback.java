/*
 * Receives bank lookup results from BankCardInfoPresenter, which calls one list method according
 * to its request tag and calls onBankInfoError when a request fails.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.BankInfo;

import java.util.ArrayList;

public interface BankInfoCallback {
    //显示获得的省份列表
    void showProvinceList(ArrayList<BankInfo> provinceArray);
    //显示获得的城市列表
    void showCityList(ArrayList<BankInfo> cityArray);
    //显示获得的银行网点列表
    void showBankBranchList(ArrayList<BankInfo> branchArray, String bankName);
    //请求银行信息失败
    void onBankInfoError(String code,String errorMsg);
}
