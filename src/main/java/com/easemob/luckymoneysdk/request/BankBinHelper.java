/*
 * Looks up the bank name for a card from a JSON object and hands it on as a one-element list.
 * Whether "BkIdName" is present and non-null decides success. No "code" field is checked on the
 * success path.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BankBinHelper extends ObjectResponseHandler<ArrayList<BankInfo>> {
    public BankBinHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            LogUtil.debug("BankBin",response.toString());
            // A single BankInfo is built and only its bankName is set, so the list always holds
            // exactly one entry on success.
            BankInfo bankInfo = new BankInfo();
            ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();


            try {
                if (!response.isNull("BkIdName")){
                    bankInfo.bankName = response.getString("BkIdName");
                    bankInfoList.add(bankInfo);
                    notifySuccess(bankInfoList);
                }else {
                    // If the reply lacks "code" or "message" as well, getString throws, and the
                    // catch below reports a parse error instead.
                    notifyError(response.getString("code"),response.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("exception error","json parse error");
            }
        }else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
