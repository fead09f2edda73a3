/*
 * Builds a PayInfo from a reply that describes the user's balance, whether a payment password is
 * set, three spending quotas and an optional bound bank card. Unlike the other parsers here, it
 * never compares the "code" value. It decides success only from whether "data" is present and
 * non-empty, and it reads "code" only to label errors.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

public class PayInfoParser extends ObjectResponseHandler<PayInfo> {

    public PayInfoParser(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.debug("PayInfoHelper", response.toString());
            try {
                // A missing or null "data" is reported with the server's code and message; if
                // those keys are also absent, getString throws and the catch reports a generic
                // error.
                if(!response.isNull("data")){
                    PayInfo payInfo = new PayInfo();
                    JSONObject data = response.getJSONObject("data");
                    // An empty data object is reported as "data length is 0" under the server's
                    // code.
                    if(data.length() > 0){
                        // Amounts arrive as strings and go through Double.valueOf, so "12.50"
                        // becomes 12.5, while a non-numeric string throws NumberFormatException,
                        // which the catch on Exception handles.
                        payInfo.balance = Double.valueOf(data.getString("Balance"));
                        payInfo.hasPwd = data.getBoolean("HasPayPwd");
                        // NoPwdQuota, JdQuota and SingleDayQuota must each exist with Total,
                        // Remain and Message; one missing key aborts the whole parse.
                        JSONObject noPwdQuota = data.getJSONObject("NoPwdQuota");
                        payInfo.total= Double.valueOf(noPwdQuota.getString("Total"));
                        payInfo.remain = Double.valueOf(noPwdQuota.getString("Remain"));
                        payInfo.message = noPwdQuota.getString("Message");
                        JSONObject jdQuota = data.getJSONObject("JdQuota");
                        payInfo.jdTotal = Double.valueOf(jdQuota.getString("Total"));
                        payInfo.jdRemain = Double.valueOf(jdQuota.getString("Remain"));
                        payInfo.jdMessage = jdQuota.getString("Message");
                        JSONObject singleDayQuota = data.getJSONObject("SingleDayQuota");
                        payInfo.singleTotal = Double.valueOf(singleDayQuota.getString("Total"));
                        payInfo.singleRemain = Double.valueOf(singleDayQuota.getString("Remain"));
                        payInfo.singleMessage = singleDayQuota.getString("Message");

                        // BankCard itself is required, but a card counts as bound only when it
                        // contains "BankName".
                        JSONObject bankCard = data.getJSONObject("BankCard");
                        if(!bankCard.has("BankName")){
                            // When no card is bound, the card fields of payInfo are left as a new
                            // PayInfo starts them.
                            payInfo.isBindCard = false;
                        } else {
                            payInfo.isBindCard = true;
                            // Once BankName is present, CardSuffix, Telephone and CardId become
                            // required too, and missing any of them fails the parse.
                            payInfo.bankName = bankCard.getString("BankName");
                            payInfo.cardSuffix = bankCard.getString("CardSuffix");
                            payInfo.phoneNo = bankCard.getString("Telephone");
                            payInfo.bankCardId = bankCard.getString("CardId");
                        }
                        notifySuccess(payInfo);
                    } else {
                        notifyError(response.getString("code"), "data length is 0");
                    }
                } else {
                    notifyError(response.getString("code"), response.getString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                notifyError("exception ","exception error");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
