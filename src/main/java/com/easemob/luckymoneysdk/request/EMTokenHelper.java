/*
 * Extracts "access_token" from a JSON reply and passes it on, or reports an error. No "code" field
 * is checked.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EMTokenHelper extends ObjectResponseHandler<String> {
    public EMTokenHelper(Context context) {
        super(context);
    }


    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            // the response carries the access token, so its body is not logged
            LogUtil.debug("EMTokenHelper","response received");
            try {
                // getString throws if the key is missing, so a reply without the token reaches the
                // parse-error branch.
                String token = response.getString("access_token");
                // A present but empty token counts as a failure, not as success with an empty
                // value.
                if (TextUtils.isEmpty(token)){
                    notifyError("Response error msg: ", "access_token is null!");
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
