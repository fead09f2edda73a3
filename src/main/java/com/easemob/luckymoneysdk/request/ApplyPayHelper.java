/*
 * Turns the JSON reply to a pay request into a bill reference, or into an error callback.
 * handleObject checks, in order, that the reply exists, that it is not empty, that "code" equals
 * "0000" and that "data" is present. Only then does it pass data.BillRef to notifySuccess. Any
 * other case goes to notifyError.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPayHelper extends ObjectResponseHandler<String>{
    public ApplyPayHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            LogUtil.debug("ApplyPayHelper",response.toString());
            try {
                String code = "";
                String message = "";
                String billRef = "";
                if (response.length() > 0){
                    // "message" is read before the code is tested, so a reply without it fails
                    // parsing even when the code is "0000".
                    code = response.getString("code");
                    message = response.getString("message");
                    if (code.equals("0000")){
                        if (!response.isNull("data")){
                            JSONObject dataObj = response.getJSONObject("data");
                            billRef = dataObj.getString("BillRef");
                            notifySuccess(billRef);
                        }else {
                            notifyError(code,"data is null");
                        }

                    }else {
                        notifyError(code,message);
                    }
                }else {
                    // code is still the empty string it started as, because an empty object never
                    // reaches the line that reads it.
                    notifyError(code,"response length is 0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // getString throws JSONException for a missing key; here that ends every path in
                // one generic error.
                notifyError("exception error :","json parse error!");
            }

        }else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
