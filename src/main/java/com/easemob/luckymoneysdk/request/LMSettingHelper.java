/*
 * Parses the settings reply. It returns the greeting strings to the caller and keeps the
 * opening-image URL, the background-image URL and the per-item quota in the LMPreferenceManager
 * singleton. All of these values are read before any of them is stored. A missing key therefore
 * throws before the preferences change, and no partial settings are saved. Success requires a
 * non-empty reply, code "0000" and a present "data".
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMSettingHelper extends ObjectResponseHandler<String[]>{
    public LMSettingHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            LogUtil.debug("LMSettingHelper",response.toString());
            try {
                String code = "";
                String message = "";
                if (response.length() > 0){
                    code = response.getString("code");
                    message = response.getString("message");
                    if (code.equals("0000")){
                        if (!response.isNull("data")){
                            JSONObject data = response.getJSONObject("data");
                            JSONArray greetings = data.getJSONArray("Greetings");
                            // The array is sized from the JSON array, so zero greetings gives an
                            // empty array, which is still a success.
                            String[] greetingArr = new String[greetings.length()];
                            for (int i = 0; i < greetingArr.length; i++) {
                                // getString on each index turns non-string entries into their text
                                // form instead of failing.
                                greetingArr[i] = greetings.getString(i);
                            }
                            JSONObject hbImageOpen = data.getJSONObject("HbImageOpen");
                            JSONObject hbImageView = data.getJSONObject("HbImageView");
                            // Only the "1x" entry of each image object is used; other keys in
                            // those objects are ignored.
                            String openUrl = hbImageOpen.getString("1x");
                            String bgUrl = hbImageView.getString("1x");
                            // The quota is stored as the raw string without numeric parsing.
                            String limitValue = data.getString("SingleHbQuota");
                            LMPreferenceManager.getInstance().setOpenUrl(openUrl);
                            LMPreferenceManager.getInstance().setBgUrl(bgUrl);
                            LMPreferenceManager.getInstance().setLimit(limitValue);
                            // The callback fires only after all three preference writes, so code
                            // reacting to it can read the new values.
                            notifySuccess(greetingArr);
                        }else {
                            notifyError(code,"data is null!");
                        }
                    }else {
                        notifyError(code,message);
                    }
                }else {
                    // For an empty reply, code and message are still the empty strings they
                    // started as.
                    notifyError(code,message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("Response error msg: ", "json parse error");
            }
        }else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
