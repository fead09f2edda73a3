package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Builds PayInfo from balance, password flag, three quota blocks and an optional bound bank card.
 */
public class PayInfoParser extends ObjectResponseHandler<PayInfo> {

    public PayInfoParser(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.debug("PayInfoHelper", response.toString());
            try {
                // This parser does not check "code"; null data, not the code, decides between
                // success and error.
                if(!response.isNull("data")){
                    PayInfo payInfo = new PayInfo();
                    JSONObject jsonObject = response.getJSONObject("data");
                    if(jsonObject.length() > 0){
                        // Amounts arrive as strings; Double.valueOf throws on non-numeric text,
                        // and the catch below turns that into an error.
                        payInfo.balance = Double.valueOf(jsonObject.getString("Balance"));
                        payInfo.hasPwd = jsonObject.getBoolean("HasPayPwd");
                        // NoPwdQuota, JdQuota, SingleDayQuota and BankCard are all required; if
                        // one is missing the whole parse fails.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("NoPwdQuota");
                        payInfo.total= Double.valueOf(jsonObject1.getString("Total"));
                        payInfo.remain = Double.valueOf(jsonObject1.getString("Remain"));
                        payInfo.message = jsonObject1.getString("Message");
                        JSONObject jsonObject2 = jsonObject.getJSONObject("JdQuota");
                        payInfo.jdTotal = Double.valueOf(jsonObject2.getString("Total"));
                        payInfo.jdRemain = Double.valueOf(jsonObject2.getString("Remain"));
                        payInfo.jdMessage = jsonObject2.getString("Message");
                        JSONObject jsonObject3 = jsonObject.getJSONObject("SingleDayQuota");
                        payInfo.singleTotal = Double.valueOf(jsonObject3.getString("Total"));
                        payInfo.singleRemain = Double.valueOf(jsonObject3.getString("Remain"));
                        payInfo.singleMessage = jsonObject3.getString("Message");

                        JSONObject jsonObject4 = jsonObject.getJSONObject("BankCard");
                        // A card counts as bound only when BankName is present, and its other
                        // fields are read only then.
                        if(!jsonObject4.has("BankName")){
                            payInfo.isBindCard = false;
                        } else {
                            payInfo.isBindCard = true;
                            payInfo.bankName = jsonObject4.getString("BankName");
                            payInfo.cardSuffix = jsonObject4.getString("CardSuffix");
                            payInfo.phoneNo = jsonObject4.getString("Telephone");
                            payInfo.bankCardId = jsonObject4.getString("CardId");
                        }
                        notifySuccess(payInfo);
                    } else {
                        // If "code" is missing here, getString throws and the catch reports a
                        // generic error.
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
