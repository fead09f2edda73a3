/*
 * Parses one page of lucky-money packets the user has sent into "head", "page" and "list" entries
 * for notifySuccess. The head carries the total amount and count, and each list row holds one sent
 * packet with its taken and total counts. A reply with an empty data object still succeeds with
 * zeroed values, while null, empty or failed replies go to notifyError.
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
 * Consumers get the result as a Map and must cast each value by its key.
 */
public class SendRecordParser extends ObjectResponseHandler<Map<String, Object>> {

    public SendRecordParser(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if(response != null){
            LogUtil.debug("SendRecordHelper", response.toString());
            try {
                String errCode = "";
                String errMsg = "";
                // Checking length first keeps an empty object from throwing on the "code" lookup,
                // and the empty object is reported with blank strings.
                if(response.length() > 0){
                    String code = response.getString("code");
                    String message= response.getString("message");
                    PageInfo pageInfo = new PageInfo();
                    MoneyInfo headInfo = new MoneyInfo();
                    ArrayList<MoneyInfo> moneyInfoList = new ArrayList<MoneyInfo>();
                    Map<String,Object> result = new HashMap<String, Object>();
                    // Only the exact string "0000" counts as success; other codes carry the
                    // server's message.
                    if(code.equals("0000")){
                        if(!response.isNull("data")){
                            JSONObject jsonObject = response.getJSONObject("data");
                            // An empty data object takes the else branch and yields a zero-filled
                            // success instead of failing on the missing Offset key.
                            if(jsonObject.length() > 0){
                                pageInfo.offset = jsonObject.getInt("Offset");
                                pageInfo.length = jsonObject.getInt("Length");
                                // RedpacketCount is used for both the page total and the header
                                // count, so the two agree.
                                pageInfo.total = jsonObject.getInt("RedpacketCount");

                                headInfo.totalMoney = jsonObject.getString("TotalAmount");
                                headInfo.totalCount = jsonObject.getInt("RedpacketCount");
                                headInfo.itemType = 0;

                                // List is optional: if it is absent or JSON null, the result is
                                // reported with an empty list.
                                if(!jsonObject.isNull("List")){
                                    JSONArray jsonArray = jsonObject.getJSONArray("List");
                                    if(jsonArray.length() > 0){
                                        for(int i=0; i<jsonArray.length(); i++){
                                            // A non-object element makes the cast throw, and the
                                            // catch on Exception turns that into the generic
                                            // error.
                                            JSONObject record = (JSONObject)jsonArray.get(i);
                                            MoneyInfo moneyInfo = new MoneyInfo();
                                            // Sent rows carry TotalCount and TakenCount per packet
                                            // instead of avatar and nickname, and all six keys are
                                            // required.
                                            moneyInfo.groupMoneyType = record.getString("Type");
                                            moneyInfo.moneyAmount = record.getString("Money");
                                            moneyInfo.date = record.getString("DateTime");
                                            moneyInfo.totalCount = record.getInt("TotalCount");
                                            moneyInfo.takenCount = record.getInt("TakenCount");
                                            moneyInfo.moneyMessage = record.getString("ProductName");
                                            // 1 marks a record row, and 0 marks the header.
                                            moneyInfo.itemType = 1;
                                            moneyInfoList.add(moneyInfo);
                                        }
                                    }
                                }
                                // Both branches put the same three keys, so consumers handle empty
                                // and non-empty pages alike.
                                result.put("head", headInfo);
                                result.put("page", pageInfo);
                                result.put("list", moneyInfoList);
                                notifySuccess(result);
                            } else {
                                // The total is the string "0.00", in the same string form as
                                // TotalAmount, and all counts and paging values are zero.
                                headInfo.totalMoney = "0.00";
                                headInfo.totalCount = 0;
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
                    // Reached only for a reply object with no keys.
                    notifyError(errCode, errMsg);
                }
            } catch (Exception e) {
                // Every exception gets the same fixed message, so only the stack trace shows which
                // key or cast failed.
                e.printStackTrace();
                notifyError("exception error","exception error");
            }
        }
        else
            notifyError("Response error msg: ","response is null!");
    }
}
