/*
 * Reads the "BillRef" string from the data of a successful payment-verification reply and passes
 * it to notifySuccess. A null or empty reply, a code other than "0000", or missing data goes to
 * notifyError. Only JSONException is caught, so other runtime exceptions thrown here are not
 * turned into an error callback.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPayParser extends ObjectResponseHandler<String> {

    public VerifyPayParser(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.debug("VerifyPayHelper", response.toString());
            try {
                String errCode = "";
                // An empty reply object skips the "code" lookup and is reported with an empty
                // code.
                if(response.length() > 0){
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if(code.equals("0000")){
                        // A success code whose data is missing or JSON null is reported as "data
                        // is null".
                        if(!response.isNull("data")){
                            JSONObject jsonObject = response.getJSONObject("data");
                            // A missing "BillRef" throws JSONException, which the catch reports as
                            // a JSON parse error.
                            notifySuccess(jsonObject.getString("BillRef"));
                        } else {
                            notifyError(code, "data is null");
                        }
                    }else {
                        notifyError(code, message);
                    }
                } else {
                    notifyError(errCode, "response length is 0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("exception error :", "json parse error!");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
