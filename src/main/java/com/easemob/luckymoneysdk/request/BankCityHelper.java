/*
 * Turns a JSON array of cities into a list of BankInfo entries, one per element, each holding a
 * display name and a city number. Empty and null arrays both end in the "response is null!" error.
 * A missing key in any element throws and discards the whole list.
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

public class BankCityHelper extends ArrayResponseHandler<ArrayList<BankInfo>> {
    public BankCityHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleArray(JSONArray response) {
        if (response != null && response.length() > 0){
            LogUtil.debug("BankCity",response.toString());
            ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();
            try {
                int cityLength = response.length();
                if (cityLength > 0){
                    for (int i = 0; i < cityLength; i++) {
                        BankInfo city = new BankInfo();
                        JSONObject bankCity = response.getJSONObject(i);
                        // Both "cname" and "cno" must be present in every element, because
                        // getString throws on a missing key even when the value would be skipped.
                        if (!TextUtils.isEmpty(bankCity.getString("cname"))){
                            // The city suffix is appended to the raw name; for example, cname "X"
                            // becomes "X市".
                            city.city = bankCity.getString("cname") + "市";
                        }
                        if (!TextUtils.isEmpty(bankCity.getString("cno"))){
                            city.cityNo = bankCity.getString("cno");
                        }
                        // Entries whose name or number is empty are still added and keep those
                        // fields at their defaults. The list therefore stays index-aligned with
                        // the array.
                        bankInfoList.add(city);
                    }

                    notifySuccess(bankInfoList);
                }else {
                    notifyError("error", "city list length is zero");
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
