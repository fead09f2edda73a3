/*
 * Checks the server's reply to a log upload and reports success with an empty string when the code
 * is "0000". Any other code, an empty reply, a null reply or a parse exception goes to
 * notifyError. Nothing else in the reply is read.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

public class UploadLogParser extends ObjectResponseHandler<String> {

    public UploadLogParser(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.error("UploadLog", response.toString());
            try{
                // Checking length first stops an empty object from failing on the missing "code"
                // and gives it its own fixed message.
                if(response.length() > 0){
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if(code.equals("0000")){
                        // The success payload is an empty string; callers receive only the fact
                        // that the upload was accepted.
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
