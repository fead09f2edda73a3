/*
 * Builds a screen with a status line and five buttons, starts the lucky-money SDK and asks for its
 * token. Each click is routed by the button's label. The two send buttons open LMMoneyActivity for
 * a result, and onActivityResult keeps the new packet's id and chat type in moneyId and
 * moneyChatType. The open button needs that state, so a packet must be sent first.
 * OpenMoneyPresenter then reports back through this activity's OpenMoneyCallback methods: the open
 * dialog, the detail screen or an error.
 */
package com.easemob.luckymoneyui.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.OpenMoneyCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.presenter.impl.OpenMoneyPresenter;
import com.easemob.luckymoneyui.ui.activity.LMChangeActivity;
import com.easemob.luckymoneyui.ui.activity.LMDetailActivity;
import com.easemob.luckymoneyui.ui.activity.LMMoneyActivity;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;
import com.easemob.luckymoneyui.ui.fragment.OpenMoneyDialog;

import java.util.HashMap;

/**
 * The host's part, as a chat screen of an IM app does it: initContext, a token call after the IM
 * login, and buttons that open the SDK's screens (send, open a packet, wallet, records).
 */
public class ExampleActivity extends FragmentActivity implements View.OnClickListener, OpenMoneyCallback {

    /** The signed-in IM user, a friend and a group of the host app. */
    static final String USER_ID = "alice";
    /**
     * Sent to initLMToken with USER_ID given twice, as both the IM user id and the app user id.
     */
    private static final String IM_TOKEN = "im-token-alice";
    private static final String FRIEND_ID = "bob";
    private static final String GROUP_ID = "group-1";
    /**
     * These two values are both the MoneyInfo chat type and the request code for the send screen,
     * so onActivityResult gets the chat type back from requestCode.
     */
    private static final int SEND_SINGLE = 1;
    private static final int SEND_GROUP = 2;

    /**
     * Package-private so that ExampleRun can read it and wait for the token result.
     */
    TextView statusView;
    // The last packet in the chat, as the host keeps it from the send result
    private String moneyId;
    /**
     * Taken from the request code of the send that set moneyId, so it is 1 or 2 once a packet
     * exists.
     */
    private int moneyChatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        statusView = new TextView(this);
        layout.addView(statusView);
        // onClick matches these exact strings, so changing a label here means changing the
        // comparisons there too.
        for (String text : new String[]{"发红包(单聊)", "发红包(群聊)", "拆红包", "零钱", "红包记录"}) {
            Button button = new Button(this);
            button.setText(text);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        setContentView(layout);

        // The context is set before the token request below, which runs right after it.
        LMMoney.getInstance().initContext(this);
        LMMoney.getInstance().setDebugMode(true);
        statusView.setText("红包令牌: 获取中");
        // Both outcomes replace the pending text, and ExampleRun waits for that change before
        // going on.
        LMMoney.getInstance().initLMToken(USER_ID, USER_ID, IM_TOKEN, new LMCallback() {
            @Override
            public void onSuccess() {
                statusView.setText("红包令牌: 已获取 (" + USER_ID + ")");
            }

            @Override
            public void onError(String code, String error) {
                statusView.setText("红包令牌: 失败 " + code + " " + error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String text = ((Button) v).getText().toString();
        // Both send labels build the same MoneyInfo; only the chat-type fields differ.
        if (text.equals("发红包(单聊)") || text.equals("发红包(群聊)")) {
            MoneyInfo info = new MoneyInfo();
            info.fromNickName = USER_ID;
            info.fromAvatarUrl = "";
            if (text.equals("发红包(单聊)")) {
                info.chatType = SEND_SINGLE;
                info.toUserId = FRIEND_ID;
            } else {
                info.chatType = SEND_GROUP;
                info.toGroupId = GROUP_ID;
                // Group sends fill toGroupId and a member count of 5; single sends leave them at
                // "" and 0.
                info.groupMemberCount = 5;
            }
            Intent intent = new Intent(this, LMMoneyActivity.class);
            intent.putExtra("money_info", info);
            // For example, a group send uses request code 2, and onActivityResult stores 2 as
            // moneyChatType.
            startActivityForResult(intent, info.chatType);
        } else if (text.equals("拆红包")) {
            // Before any successful send there is no id to open, so only the status changes.
            if (moneyId == null) {
                statusView.setText("还没有红包");
                return;
            }
            MoneyInfo info = new MoneyInfo();
            info.moneyID = moneyId;
            info.chatType = moneyChatType;
            // "SEND" because the packet being opened is one this user sent.
            info.moneyMsgDirect = "SEND";
            info.toNickName = USER_ID;
            info.toAvatarUrl = "";
            // The presenter answers through this activity's openMoneyDialog, showMoneyDetail or
            // onError.
            new OpenMoneyPresenter(this, info, this).openMoney(moneyId, 0, 12);
        } else {
            // Any label other than the send and open ones counts as the wallet or records button,
            // and both screens get the same two extras.
            Intent intent = new Intent(this, text.equals("零钱") ? LMChangeActivity.class : LMRecordActivity.class);
            intent.putExtra("user_name", USER_ID);
            intent.putExtra("user_to_avatar", "");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled send or a result without data leaves the previous moneyId in place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A real host now posts a money message with these into the chat
            moneyId = data.getStringExtra("ID");
            moneyChatType = requestCode;
            statusView.setText("已发出红包 " + moneyId + ": " + data.getStringExtra("money_greeting")
                    + " (" + data.getStringExtra("from_user_id") + ")");
        }
    }

    @Override
    public void openMoneyDialog(MoneyInfo info) {
        // ExampleRun finds the dialog by the tag "openMoneyDialog", so the tag and that lookup
        // must match.
        OpenMoneyDialog.newInstance(info, new LMCallback() {
            @Override
            public void onSuccess() {
                statusView.setText("已拆开红包 " + moneyId);
            }

            @Override
            public void onError(String code, String error) {
                statusView.setText(error);
            }
        }).show(getSupportFragmentManager(), "openMoneyDialog");
    }

    @Override
    public void showMoneyDetail(HashMap<String, Object> moneyInfoMap, int chatType, String msgDirect,
                                String nickName, String avatarUrl, String groupMoneyType) {
        // Passes the presenter's arguments to the detail screen unchanged, one extra each.
        Intent intent = new Intent(this, LMDetailActivity.class);
        intent.putExtra("money_detail_info", moneyInfoMap);
        intent.putExtra("chat_type", chatType);
        intent.putExtra("message_direct", msgDirect);
        intent.putExtra("to_user_id", nickName);
        intent.putExtra("user_to_avatar", avatarUrl);
        intent.putExtra("group_money_type", groupMoneyType);
        startActivity(intent);
    }

    @Override
    public void onError(String code, String errorMsg) {
        // Shows the presenter's error text in place of the status.
        statusView.setText(errorMsg);
    }
}
