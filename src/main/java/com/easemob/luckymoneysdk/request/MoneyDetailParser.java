/*
 * Turns the server's JSON reply for a single lucky-money packet into a map with "head", "page" and
 * "list" entries and passes it to notifySuccess, or reports a code and message through
 * notifyError. handleObject first rejects a null or empty reply. It then requires code "0000" and
 * a non-null "data" object before reading the sender header and then the page of recipients. A
 * missing required field or a wrong type throws inside the try block, so the caller gets a generic
 * error instead of a partial result.
 */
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
 * The type argument makes the payload a HashMap whose values are of mixed types (a MoneyInfo, a
 * PageInfo and an ArrayList), so consumers must cast each value according to its key.
 */
public class MoneyDetailParser extends ObjectResponseHandler<HashMap<String, Object>> {

    public MoneyDetailParser(Context context) {
        super(context);
    }

    /**
     * Called with the parsed reply body; each branch ends in a call to notifySuccess or
     * notifyError, so null, empty, failed and malformed replies all produce an outcome.
     */
    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.debug("MoneyDetailHelper", response.toString());
            try {
                // errCode and errMsg stay empty and are used only to report an empty reply object
                // with a blank code and message.
                String errCode = "";
                String errMsg = "";
                // An empty JSON object has length 0 and so skips the getString calls below, which
                // would throw on the missing "code".
                if(response.length() > 0){
                    // getString throws if "code" or "message" is absent, so a non-empty reply
                    // without them ends in the catch block.
                    String code = response.getString("code");
                    String message = response.getString("message");
                    // The containers are built before the code check; only the success path fills
                    // them, and the error paths discard them.
                    MoneyInfo headInfo = new MoneyInfo();
                    PageInfo pageInfo = new PageInfo();
                    ArrayList<MoneyInfo> moneyInfos = new ArrayList<MoneyInfo>();
                    HashMap<String,Object> moneyDetailInfo = new HashMap<String, Object>();
                    // Only the exact string "0000" counts as success; any other code goes to
                    // notifyError with the server's message.
                    if(code.equals("0000")){
                        // isNull is true both when "data" is missing and when it holds JSON null;
                        // in that case the server's code and message are reported even though the
                        // code was "0000".
                        if(!response.isNull("data")){
                            JSONObject data = response.getJSONObject("data");
                            headInfo.status = data.getInt("Status");
                            // Without "Info", headInfo carries only status on top of whatever a
                            // new MoneyInfo starts with, and itemType is not set by this method.
                            if(!data.isNull("Info")){
                                JSONObject info = data.getJSONObject("Info");
                                headInfo.moneyID = info.getString("ID");
                                headInfo.moneyGreeting = info.getString("Message");
                                headInfo.fromUserId = info.getString("SenderDuid");
                                headInfo.fromNickName = info.getString("SenderNickname");
                                headInfo.fromAvatarUrl = info.getString("SenderAvatar");
                                headInfo.groupMoneyType = info.getString("Type");
                                // Statistics is optional, but when present all six keys must
                                // exist; getInt also accepts numeric strings such as "3" and
                                // yields 3.
                                if(!info.isNull("Statistics")){
                                    JSONObject statistics = info.getJSONObject("Statistics");
                                    headInfo.takenCount = statistics.getInt("Taken");
                                    headInfo.totalCount = statistics.getInt("Total");
                                    headInfo.moneyAmount = statistics.getString("Amount");
                                    headInfo.takenMoney = statistics.getString("TakenAmount");
                                    headInfo.myAmount = statistics.getString("MyAmount");
                                    headInfo.timeLength = statistics.getString("TimeLength");
                                }
                                // itemType 0 marks the header and 1 marks recipient rows, so both
                                // kinds of MoneyInfo can be told apart when kept in one list.
                                headInfo.itemType = 0;
                            }

                            // The paging values sit inside RecipientsGroup here, whereas the
                            // record parsers read them from the top level of data.
                            if(!data.isNull("RecipientsGroup")){
                                JSONObject recipientsGroup = data.getJSONObject("RecipientsGroup");
                                pageInfo.offset = recipientsGroup.getInt("Offset");
                                pageInfo.length = recipientsGroup.getInt("Length");
                                JSONArray jsonArray = recipientsGroup.getJSONArray("List");
                                // "List" must exist or getJSONArray throws; an empty array leaves
                                // moneyInfos empty but still reports success.
                                if(jsonArray.length() > 0){
                                    for(int i=0;i<jsonArray.length();i++){
                                        // The cast throws ClassCastException for a non-object
                                        // element, and the catch on Exception turns it into the
                                        // generic error.
                                        JSONObject recipient = (JSONObject)jsonArray.get(i);
                                        MoneyInfo moneyData = new MoneyInfo();
                                        moneyData.toUserId = recipient.getString("UserId");
                                        moneyData.toNickName = recipient.getString("Nickname");
                                        moneyData.moneyAmount = recipient.getString("Money");
                                        moneyData.date = recipient.getString("DateTime");
                                        moneyData.toAvatarUrl = recipient.getString("Avatar");
                                        moneyData.isBest = recipient.getBoolean("IsMaxAmount");
                                        // Each row copies the packet type from the header, so the
                                        // Info block must be parsed first; without Info the row
                                        // gets headInfo's unset value.
                                        moneyData.groupMoneyType = headInfo.groupMoneyType;
                                        moneyData.itemType = 1;
                                        moneyInfos.add(moneyData);
                                    }
                                }
                            }

                            // Consumers must read the result with these exact keys; the map is
                            // filled even when Info or RecipientsGroup was absent.
                            moneyDetailInfo.put("head", headInfo);
                            moneyDetailInfo.put("page",pageInfo);
                            moneyDetailInfo.put("list", moneyInfos);
                            notifySuccess(moneyDetailInfo);
                        } else {
                            notifyError(code, message);
                        }
                    }else {
                        notifyError(code, message);
                    }
                } else {
                    notifyError(errCode, errMsg);
                }
            } catch (Exception e) {
                // Any exception ends here with a fixed message, including one thrown by the
                // notifySuccess call above, so the real cause appears only in the printed stack
                // trace.
                e.printStackTrace();
                notifyError("exception error","exception error");
            }
        } else {
            // A null reply is reported with fixed text and never reaches the logging or parsing
            // above.
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
