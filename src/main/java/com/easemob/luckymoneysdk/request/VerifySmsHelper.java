/*
 * Reports whether an SMS verification reply succeeded, judged only by "code" equal to "0000".
 * Success passes the fixed string "success".
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

public class VerifySmsHelper extends ObjectResponseHandler<String> {

    public VerifySmsHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            LogUtil.debug("VerifySmsHelper",response.toString());
            try {
                // There is no length check first, so an empty object throws here and ends in the
                // generic error below.
                String code = response.getString("code");
                String message = response.getString("message");
                if (code.equals("0000")){
                    notifySuccess("success");
                }else {
                    // Any other code is forwarded with the server's message.
                    notifyError(code,message);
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
