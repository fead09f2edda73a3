package com.easemob.luckymoneyui.ui;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.TestHost;
import com.easemob.luckymoneyui.ui.activity.LMMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SendMoneyTest {

    @Test
    public void singleChatScreenShowsTheAmountField() throws Exception {
        TestHost.start();
        TestHost.signIn("alice");
        MoneyInfo info = new MoneyInfo();
        info.chatType = 1;
        info.toUserId = "bob";
        info.fromNickName = "alice";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LMMoneyActivity.class).putExtra("money_info", info);
        LMMoneyActivity activity = Robolectric.buildActivity(LMMoneyActivity.class, intent).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.et_money_amount));
    }
}
