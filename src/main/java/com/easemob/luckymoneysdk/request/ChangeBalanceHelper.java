/*
 * Reads the account balance from a JSON reply and hands it on as the raw string from data.Balance.
 * Success requires a non-empty reply, code "0000" and a non-empty "data". All other cases and any
 * exception become error callbacks.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

public class ChangeBalanceHelper extends ObjectResponseHandler<String> {
    public ChangeBalanceHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            LogUtil.debug("ChangeBalanceHelper",response.toString());
            try {
                if (response.length() > 0){
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    if (code.equals("0000")){
                        if (!response.isNull("data")){
                            JSONObject dataObj = response.getJSONObject("data");
                            if (dataObj.length() > 0){
                                // The value is passed on unparsed; getString returns a number's
                                // text form, so the caller must do any numeric conversion.
                                String balance = dataObj.getString("Balance");
                                notifySuccess(balance);
                            }else {
                                // An empty "data" is an error, so a reply with no balance is never
                                // reported as success.
                                notifyError(code,"data length is zero");
                            }
                        }else {
                            notifyError(code,"data is null");
                        }
                    }else {
                        // A non-"0000" code is forwarded together with the server's message.
                        notifyError(code,msg);
                    }
                }else {
                    notifyError("Response error msg: ", "response length is zero");
                }               
            } catch (Exception e) {
                e.printStackTrace();
                notifyError("exception error","exception error");
            }
        }else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
