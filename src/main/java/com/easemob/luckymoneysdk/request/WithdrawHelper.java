/*
 * Reports whether a withdrawal request succeeded, judged only by "code" equal to "0000". Success
 * carries an empty string, and no data from the reply is read.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

public class WithdrawHelper extends ObjectResponseHandler<String> {
    public WithdrawHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            LogUtil.debug("WithdrawHelper",response.toString());
            try {
                if (response.length() > 0 ){
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    if (code.equals("0000")){
                        // The empty string is a completion signal; callers must not expect an
                        // amount or a reference here.
                        notifySuccess("");
                    }else {
                        notifyError(code,msg);
                    }
                }else {
                    // An empty reply is rejected before "code" is read, so it gets this message
                    // rather than the generic exception message.
                    notifyError("Response error msg: ", "response length is zero");
                }
            } catch (Exception e) {
                // Any exception while reading "code" or "message" ends in this single generic
                // error.
                e.printStackTrace();
                notifyError("exception error","exception error");
            }
        }else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
