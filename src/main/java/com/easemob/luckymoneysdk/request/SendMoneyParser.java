/*
 * Reads the "ID" string from the data of a successful send-money reply and passes it to
 * notifySuccess. A null or empty reply, a code other than "0000", or missing data goes to
 * notifyError. Only JSONException is caught, so other runtime exceptions thrown here are not
 * turned into an error callback.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMoneyParser extends ObjectResponseHandler<String> {

    public SendMoneyParser(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.debug("SendMoneyHelper", response.toString());
            try {
                String errCode = "";
                String errMsg = "";
                // An empty reply object skips the code lookup and is reported with an empty code
                // and the text "data length is 0".
                if(response.length() > 0){
                    String code = response.getString("code");
                    String message = response.getString("message");
                    if(code.equals("0000")){
                        // isNull is true both when "data" is missing and when it is JSON null, so
                        // a success code without data is still reported as an error.
                        if(!response.isNull("data")){
                            JSONObject jsonObject = response.getJSONObject("data");
                            // A missing "ID" throws JSONException, which the catch below reports
                            // as a JSON parse error.
                            notifySuccess(jsonObject.getString("ID"));
                        }else {
                            notifyError(code, "data is null");
                        }
                    }else {
                        notifyError(code, message);
                    }
                } else {
                    notifyError(errCode, "data length is 0");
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
