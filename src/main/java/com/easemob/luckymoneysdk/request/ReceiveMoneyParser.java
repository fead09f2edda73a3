package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has the same layout as MoneyDetailParser and returns head, page and list for a packet being
 * received.
 */
public class ReceiveMoneyParser extends ObjectResponseHandler<HashMap<String, Object>> {

    public ReceiveMoneyParser(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.debug("ReceiveMoneyHelper", response.toString());
            try {
                String errCode = "";
                String errMsg = "";
                // An empty object is reported with an empty code and message.
                if(response.length() > 0){
                    String code = response.getString("code");
                    String message = response.getString("message");
                    MoneyInfo headInfo = new MoneyInfo();
                    PageInfo pageInfo = new PageInfo();
                    ArrayList<MoneyInfo> moneyInfos = new ArrayList<MoneyInfo>();
                    HashMap<String,Object> moneyDetailInfo = new HashMap<String, Object>();
                    // Only "0000" counts as success, and null data then gives "data is null".
                    if(code.equals("0000")){
                        if(!response.isNull("data")){
                            JSONObject jsonObject = response.getJSONObject("data");
                            // Status is required; if it is missing, the exception ends the parse
                            // with an error.
                            headInfo.status = jsonObject.getInt("Status");
                            if(!jsonObject.isNull("Info")){
                                JSONObject jsonObject1 = jsonObject.getJSONObject("Info");
                                headInfo.moneyID = jsonObject1.getString("ID");
                                headInfo.moneyGreeting = jsonObject1.getString("Message");
                                headInfo.fromUserId = jsonObject1.getString("SenderDuid");
                                headInfo.fromNickName = jsonObject1.getString("SenderNickname");
                                headInfo.fromAvatarUrl = jsonObject1.getString("SenderAvatar");
                                headInfo.groupMoneyType = jsonObject1.getString("Type");
                                // Statistics is optional; when it is absent the counts and amounts
                                // keep their defaults.
                                if(!jsonObject1.isNull("Statistics")){
                                    JSONObject jsonObject2 = jsonObject1.getJSONObject("Statistics");
                                    headInfo.takenCount = jsonObject2.getInt("Taken");
                                    headInfo.totalCount = jsonObject2.getInt("Total");
                                    headInfo.moneyAmount = jsonObject2.getString("Amount");
                                    headInfo.takenMoney = jsonObject2.getString("TakenAmount");
                                    headInfo.myAmount = jsonObject2.getString("MyAmount");
                                    headInfo.timeLength = jsonObject2.getString("TimeLength");
                                }
                                // itemType 0 marks the header row; recipients below use 1.
                                headInfo.itemType = 0;
                            }

                            if(!jsonObject.isNull("RecipientsGroup")){
                                JSONObject jsonObject3 = jsonObject.getJSONObject("RecipientsGroup");
                                pageInfo.offset = jsonObject3.getInt("Offset");
                                pageInfo.length = jsonObject3.getInt("Length");
                                JSONArray jsonArray = jsonObject3.getJSONArray("List");
                                // An empty recipient list still gives success with an empty
                                // "list".
                                if(jsonArray.length() > 0){
                                    for(int i=0;i<jsonArray.length();i++){
                                        // The cast throws if an element is not a JSON object.
                                        JSONObject jsonObject4 = (JSONObject)jsonArray.get(i);
                                        MoneyInfo moneyData = new MoneyInfo();
                                        moneyData.toUserId = jsonObject4.getString("UserId");
                                        moneyData.toNickName = jsonObject4.getString("Nickname");
                                        moneyData.moneyAmount = jsonObject4.getString("Money");
                                        moneyData.date = jsonObject4.getString("DateTime");
                                        moneyData.toAvatarUrl = jsonObject4.getString("Avatar");
                                        moneyData.isBest = jsonObject4.getBoolean("IsMaxAmount");
                                        // Recipients inherit the packet type from the header,
                                        // which is null when Info was absent.
                                        moneyData.groupMoneyType = headInfo.groupMoneyType;
                                        moneyData.itemType = 1;
                                        moneyInfos.add(moneyData);
                                    }
                                }
                            }

                            moneyDetailInfo.put("head", headInfo);
                            moneyDetailInfo.put("page",pageInfo);
                            moneyDetailInfo.put("list", moneyInfos);
                            notifySuccess(moneyDetailInfo);
                        } else {
                            notifyError(code, "data is null");
                        }
                    }else {
                        notifyError(code, message);
                    }
                } else {
                    notifyError(errCode, errMsg);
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
