/*
 * Parses one page of lucky-money packets the user has received into "head", "page" and "list"
 * entries for notifySuccess. The head holds the overall totals, the page holds paging values, and
 * the list holds one MoneyInfo per record. A reply whose data object is empty still succeeds with
 * zeroed totals and an empty list, while null, empty or failed replies go to notifyError.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declared with Map rather than HashMap, so consumers receive the result through the Map
 * interface.
 */
public class ReceivedRecordParser extends ObjectResponseHandler<Map<String, Object>> {

    public ReceivedRecordParser(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.debug("ReceivedRecordHelper", response.toString());
            try {
                String errCode = "";
                String errMsg = "";
                // An empty reply object skips the "code" lookup, which would otherwise throw, and
                // is reported with blank strings.
                if(response.length() > 0){
                    String code = response.getString("code");
                    String message= response.getString("message");
                    PageInfo pageInfo = new PageInfo();
                    MoneyInfo headInfo = new MoneyInfo();
                    ArrayList<MoneyInfo> moneyInfoList = new ArrayList<MoneyInfo>();
                    Map<String,Object> result = new HashMap<String, Object>();
                    // Only the exact string "0000" is treated as success.
                    if(code.equals("0000")){
                        if(!response.isNull("data")){
                            JSONObject jsonObject = response.getJSONObject("data");
                            // An empty data object, for example when nothing has been received,
                            // takes the else branch, which builds a zero-filled result instead of
                            // failing on the missing Offset key.
                            if(jsonObject.length() > 0){
                                // The paging values sit at the top level of data, and all three
                                // are required as ints.
                                pageInfo.offset = jsonObject.getInt("Offset");
                                pageInfo.length = jsonObject.getInt("Length");
                                // RedpacketCount feeds both pageInfo.total and
                                // headInfo.totalCount, so the two always match on this path.
                                pageInfo.total = jsonObject.getInt("RedpacketCount");

                                headInfo.totalMoney = jsonObject.getString("TotalAmount");
                                headInfo.totalCount = jsonObject.getInt("RedpacketCount");
                                // bestCount is read only by this parser; the send-record parser
                                // has no such field.
                                headInfo.bestCount = jsonObject.getInt("MaxRedpacketCount");
                                headInfo.itemType = 0;

                                // List is optional here: if it is missing or null, the result
                                // still succeeds with an empty list.
                                if(!jsonObject.isNull("List")){
                                    JSONArray jsonArray = jsonObject.getJSONArray("List");
                                    if(jsonArray.length() > 0){
                                        for(int i=0; i<jsonArray.length(); i++){
                                            // A non-object element makes the cast throw, which the
                                            // catch on Exception reports as the generic error.
                                            JSONObject record = (JSONObject)jsonArray.get(i);
                                            MoneyInfo moneyInfo = new MoneyInfo();
                                            // Each record fills fromAvatarUrl with "Avatar" and
                                            // toNickName with "Nickname", and takes its own "Type"
                                            // rather than a shared header value.
                                            moneyInfo.fromAvatarUrl = record.getString("Avatar");
                                            moneyInfo.toNickName = record.getString("Nickname");
                                            moneyInfo.moneyAmount = record.getString("Money");
                                            moneyInfo.date = record.getString("DateTime");
                                            moneyInfo.moneyMessage = record.getString("ProductName");
                                            moneyInfo.groupMoneyType = record.getString("Type");
                                            moneyInfo.itemType = 1;
                                            moneyInfoList.add(moneyInfo);
                                        }
                                    }
                                }
                                // The result uses the same three keys as the zero-filled branch,
                                // so consumers read both cases the same way.
                                result.put("head", headInfo);
                                result.put("page", pageInfo);
                                result.put("list", moneyInfoList);
                                notifySuccess(result);
                            } else {
                                // The total is the string "0.00", matching the string form in
                                // which TotalAmount arrives, and every count and paging value is
                                // 0.
                                headInfo.totalMoney = "0.00";
                                headInfo.totalCount = 0;
                                headInfo.bestCount = 0;
                                headInfo.itemType = 0;
                                pageInfo.offset = 0;
                                pageInfo.length = 0;
                                pageInfo.total = 0;
                                result.put("head", headInfo);
                                result.put("page", pageInfo);
                                result.put("list", moneyInfoList);
                                notifySuccess(result);
                            }
                        } else {
                            notifyError(code, "data is null");
                        }
                    }else {
                        notifyError(code, message);
                    }
                } else {
                    // Reached only when the reply object has no keys; the code and message are
                    // blank.
                    notifyError(errCode, errMsg);
                }
            } catch (Exception e) {
                // Any exception, including a ClassCastException from the loop, ends here with a
                // fixed message.
                e.printStackTrace();
                notifyError("exception error","exception error");
            }
        }
        else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
