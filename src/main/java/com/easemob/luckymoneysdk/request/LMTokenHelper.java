/*
 * Extracts a token from the "data" object of a JSON reply. Success depends only on "data" being
 * present and non-empty. The "code" value is never compared, so any code with a filled "data"
 * leads to notifySuccess.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

public class LMTokenHelper extends ObjectResponseHandler<String> {
    public LMTokenHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            // the response carries the token, so its body is not logged
            LogUtil.debug("LMTokenHelper", "response received");
            try {

                // "code" and "message" must still be present, because a missing one throws and
                // ends in the generic parse error.
                String code = response.getString("code");
                String msg = response.getString("message");
                String token = "";
                if (!response.isNull("data")){
                    JSONObject dataObj = response.getJSONObject("data");
                    if (dataObj.length() > 0){
                        token = dataObj.getString("token");
                        notifySuccess(token);
                    }else {
                        // The reply's code is forwarded even though it was not checked, so an
                        // error may carry a code that elsewhere means success.
                        notifyError(code,"data length is 0");
                    }

                }else {
                    notifyError(code,"data is null");
                }

            } catch (Exception e) {
                e.printStackTrace();
                notifyError("exception error","parse exception!");
            }

        }else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
