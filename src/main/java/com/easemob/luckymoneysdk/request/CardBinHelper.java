/*
 * Reads a card-prefix lookup reply into a BankInfo holding the bank name and the expected
 * card-number length. Success requires a non-empty reply, code "0000" and a non-empty "data"
 * object. Both fields are read before notifySuccess is called, so the callback never receives a
 * half-filled object.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

public class CardBinHelper extends ObjectResponseHandler<BankInfo> {
    public CardBinHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            LogUtil.debug("CardBinHelper",response.toString());
            try {
                // These start empty and are only assigned once the reply is known to be non-empty.
                String code = "";
                String msg = "";
                BankInfo info;
                if (response.length() > 0){
                    code =response.getString("code");
                    msg = response.getString("message");
                    if (code.equals("0000")){
                        if (!response.isNull("data")){
                            JSONObject dataObj = response.getJSONObject("data");
                            if (dataObj.length() > 0){
                                // A new BankInfo is created only on the success path, so no object
                                // is built for error replies.
                                info = new BankInfo();
                                // "BankName" must exist, or getString throws and the generic error
                                // is sent before any success callback.
                                info.bankName = dataObj.getString("BankName");
                                // getInt throws on a non-numeric "CardNoLen", and the generic
                                // catch then reports an error.
                                info.cardNoLength = dataObj.getInt("CardNoLen");
                                notifySuccess(info);
                            }else {
                                notifyError(code,"data length is 0");
                            }

                        }else {
                            notifyError(code,"data is null");
                        }
                    } else {
                        // Any code other than "0000" is forwarded with the server's message.
                        notifyError(code,msg);
                    }

                }else {
                    notifyError("Response error msg: ", "response length is zero");
                }
            } catch (Exception e) {
                // Because the catch takes any Exception, a bad CardNoLen and a missing key produce
                // the same "exception error" report.
                e.printStackTrace();
                notifyError("exception error","exception error");
            }
        }else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
