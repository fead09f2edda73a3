/*
 * Turns a JSON array of bank branches into a list of BankInfo entries with one entry per array
 * element. A null or empty array is reported with the same fixed message as the case of no
 * matching branches. A parse failure on any element drops the whole list and reports one error, so
 * the caller never gets a partial list.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.network.ArrayResponseHandler;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankBranchHelper extends ArrayResponseHandler<ArrayList<BankInfo>> {
    public BankBranchHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleArray(JSONArray response) {
        if (response != null && response.length() > 0){
            LogUtil.debug("BankBranchHelper",response.toString());
            ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();
            try {
                int branchLength = response.length();
                if (branchLength > 0){
                    for (int i = 0; i < branchLength; i++) {
                        BankInfo branch = new BankInfo();
                        // getJSONObject throws if an element is not an object, which ends the loop
                        // and reaches the catch.
                        JSONObject bankBranch = response.getJSONObject(i);
                        // "sbname" must exist in every element, or getString throws; "sbno" is
                        // read only when the name is non-empty.
                        if (!TextUtils.isEmpty(bankBranch.getString("sbname"))){
                            branch.branchName = bankBranch.getString("sbname");
                            branch.branchCode = bankBranch.getString("sbno");
                        }
                        // An entry is added even when its name is empty, so the list length always
                        // equals the array length. Such entries keep their branch fields at their
                        // defaults.
                        bankInfoList.add(branch);
                    }
                    notifySuccess(bankInfoList);
                }else {
                    notifyError("error","该城市没有您查询的分行");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("exception error","json parse error");
            }

        }else {
            notifyError("error","该城市没有您查询的分行");
        }
    }
}
