/*
 * Turns a JSON array of provinces into a list of BankInfo entries, one per element. Each entry
 * carries a display name with a suffix and a province number. The suffix depends on an exact match
 * against four names. A null or empty array is reported as a null response. A parse failure in any
 * element discards everything built so far and sends one generic error.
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

public class BankProvinceHelper extends ArrayResponseHandler<ArrayList<BankInfo>> {
    public BankProvinceHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleArray(JSONArray response) {
        if (response != null && response.length() > 0){
            LogUtil.debug("BankProvince",response.toString());
            ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();
            try {
                int provinceLength = response.length();
                if (provinceLength > 0){
                    for (int i = 0; i < provinceLength; i++) {
                        BankInfo province = new BankInfo();
                        JSONObject bankProvince = response.getJSONObject(i);
                        // "pname" and "pno" must both exist in each element, or getString throws
                        // and the catch reports a parse error.
                        if (!TextUtils.isEmpty(bankProvince.getString("pname"))){
                            String provinceName = bankProvince.getString("pname");
                            // municipalities take the city suffix, all others the province suffix
                            if (provinceName.equals("北京") || provinceName.equals("天津") || provinceName.equals("上海") || provinceName.equals("重庆")){
                                // The match is exact string equality, so "上海" becomes "上海市". Any
                                // other name X, including one that differs only by spacing,
                                // becomes "X省".
                                province.province = provinceName + "市";
                            }else {
                                province.province = provinceName + "省";
                            }

                        }
                        if (!TextUtils.isEmpty(bankProvince.getString("pno"))){
                            province.provinceNo = bankProvince.getString("pno");
                        }
                        // Elements with an empty name or number are still added with those fields
                        // left unset, so positions match the source array.
                        bankInfoList.add(province);
                    }
                    notifySuccess(bankInfoList);
                }else {
                    notifyError("error", "province list length is zero");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("exception error","json parse error ");
            }

        }else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
