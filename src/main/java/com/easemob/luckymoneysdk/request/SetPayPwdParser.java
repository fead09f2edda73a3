/*
 * Checks the reply to a set-payment-password request and reports success with an empty string when
 * the code is "0000". Any other code, an empty reply, a null reply or a parse exception goes to
 * notifyError. No data fields are read.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

public class SetPayPwdParser extends ObjectResponseHandler<String> {

    public SetPayPwdParser(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.error("setPayPwdHelper", response.toString());
            try{
                // An empty object is reported with fixed text before the "code" lookup, which
                // would otherwise throw.
                if(response.length() > 0){
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if(code.equals("0000")){
                        // The success payload is an empty string, so callers learn only that the
                        // call succeeded.
                        notifySuccess("");
                    }else {
                        notifyError(code, message);
                    }
                }else {
                    notifyError("Response error msg: ", "response length is zero");
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyError("exception error","exception error");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }

}
