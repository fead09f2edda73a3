/*
 * Reads the bill reference and phone-number suffix from the reply to an SMS-code request and
 * passes them as a string map to notifySuccess. It checks that "data" is present and non-empty
 * before it checks the code, and it returns an error for a null reply or for any code other than
 * "0000".
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SendSmsParser extends ObjectResponseHandler<HashMap<String, String>> {

    public SendSmsParser(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.debug("SendSmsHelper", response.toString());
            try {
                // There is no empty-reply check here, so a reply without "code" or "message"
                // throws at once and is reported by the catch with a generic error.
                String code = response.getString("code");
                String message = response.getString("message");
                // When data is missing or null, the server's code and message are reported even if
                // the code is "0000".
                if (!response.isNull("data")) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    if (jsonObject.length() > 0) {
                        // The code is compared only after data is known to be non-empty, so a
                        // failure reply that has an empty data object is reported as "data length
                        // is 0" rather than with its own message.
                        if(code.equals("0000")){
                            HashMap<String,String> map = new HashMap<String, String>();
                            String billRef = jsonObject.getString("BillRef");
                            String telSuffix = jsonObject.getString("TelSuffix");
                            map.put("billRef",billRef);
                            // The key "phoneNo" holds only the telephone suffix from TelSuffix,
                            // not a full number.
                            map.put("phoneNo",telSuffix);
                            notifySuccess(map);
                        } else {
                            notifyError(code, message);
                        }
                    } else {
                        notifyError(code, "data length is 0");
                    }
                } else {
                    notifyError(code, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyError("exception error","exception error");
            }
        } else {
            notifyError("Response error msg: ","response is null!");
        }
    }
}
