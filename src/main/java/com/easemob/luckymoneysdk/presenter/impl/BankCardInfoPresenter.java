/*
 * Loads bank data for the card form through PaymentApiImpl: card bin, provinces, cities and
 * branches. Each load method starts a request and records an event tag; onSuccess then uses that
 * tag to choose which BankInfoCallback list method gets the result. The presenter keeps a single
 * tag, so the latest load's tag decides how any reply is handled. Errors from every request go to
 * onBankInfoError.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.PaymentApi;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.BankInfoCallback;
import com.easemob.luckymoneysdk.network.impl.PaymentApiImpl;

import java.util.ArrayList;

public class BankCardInfoPresenter implements LMValueCallback<ArrayList<BankInfo>>{
    private PaymentApi mBankCardInfoModel;
    private BankInfoCallback mCallback;
    /**
     * Tag of the most recent load call; it picks the branch taken in onSuccess.
     */
    private int mEventTag;

    public BankCardInfoPresenter(Context context,BankInfoCallback callBack){
        this.mCallback = callBack;
        mBankCardInfoModel = new PaymentApiImpl(context, this);
    }

    //获得银行卡bin号信息
    public void loadBankCardBin(String bin, int eventTag) {
        mBankCardInfoModel.getBanks(bin);
        this.mEventTag = eventTag;
    }

    //获得省份列表
    public void loadBankProvince(int eventTag) {
        mBankCardInfoModel.getProvinces();
        this.mEventTag = eventTag;
    }

    //根据省份ID获得城市列表
    public void loadBankCity(String provinceNo, int eventTag) {
        mBankCardInfoModel.getCities(provinceNo);
        this.mEventTag = eventTag;
    }

    //根据城市信息和开户行id获得对应城市信息，得到开户网点的列表
    public void loadBankBranch(String cityNo,String bankNo,String bankName,int eventTag){
        mBankCardInfoModel.getBankBranches(cityNo, bankNo, bankName);
        this.mEventTag = eventTag;
    }

    @Override
    public void onSuccess(ArrayList<BankInfo> array) {
        // An empty list calls no callback method, so the screen gets neither a list nor an error.
        if (array.size() > 0){
            // Tag 266 is dropped here, as is any tag not listed below.
            if (mEventTag == 266){
                //银行头信息不做处理
            }else if(mEventTag == 276){
                //显示获得的省份列表
                mCallback.showProvinceList(array);
            }else if(mEventTag == 286){
                //显示获得的城市列表
                mCallback.showCityList(array);
            }else if(mEventTag == 296){
                //根据后台返回的数据的第一条，获取到公司的名字
                String bankBranch = array.get(0).branchName;
                // Stays empty unless a company name can be cut off the first branch name.
                String bankName = "";
                //公司可能的情况：xx股份有限公司；xx支行；xx股份有限公司xx支行
                //判断是否有公司相关的关键信息
                if (bankBranch.contains("公司")){
                    // The cut point is just past the two characters of 公司: for ABC公司XYZ支行 the
                    // index is 3, the end is 5, the prefix is ABC公司, and every branch name loses
                    // that prefix, giving XYZ支行.
                    int endIndex = bankBranch.indexOf("公司") + 2;
                    // If 公司 ends the name, bankName stays empty and the replace below leaves every
                    // name unchanged.
                    if (bankBranch.length() > endIndex)
                        bankName = bankBranch.substring(0,endIndex);
                    for (int i = 0; i < array.size();i++){
                        array.get(i).branchName = array.get(i).branchName.replace(bankName,"");
                    }
                }
                mCallback.showBankBranchList(array,bankName);
            }
        }
    }

    @Override
    public void onError(String code, String errorMsg) {
        mCallback.onBankInfoError(code,errorMsg);
    }
}
