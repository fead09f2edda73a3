/*
 * Extracts a top-level "token" from a JSON reply and passes it on. An empty reply or a missing key
 * leads to an error callback, and no "code" field is checked.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LMAuthTokenHelper extends ObjectResponseHandler<String> {
    public LMAuthTokenHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            // the response carries the dealer token, so its body is not logged
            LogUtil.debug("LMAuthTokenHelper","response received");
            try {
                // A missing key throws JSONException and ends in the parse-error callback below.
                String token = response.getString("token");
                // An empty token string is reported with its own message, kept apart from the
                // missing-key case.
                if (TextUtils.isEmpty(token)){
                    notifyError("Response error msg: ", "dealer token is null!");
                }else {
                    notifySuccess(token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("Response error msg: ", "json parse error!");
            }
        }else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
