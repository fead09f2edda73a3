/*
 * Drives the send-money screen of LMMoneyActivity under Robolectric, from opening it to the result
 * it returns. Each test calls open() to build the screen, types and taps through type(), tap() and
 * click(), waits for a dialog by its fragment tag with dialog(), and reads the returned Intent
 * with finished(). It then checks the stored packet through packet() and the balance through
 * standIn. The fields standIn, screen and activity are shared by the helpers, and open() or
 * recreate() replace the screen and activity that the later helper calls read. The rules tests
 * call the presenters and PayInfo directly, feeding them wallets built by wallet().
 */
package com.easemob.luckymoneyui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.luckymoneystub.RemoteStandIn;
import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.callback.PayInfoCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.network.impl.HistoryImpl;
import com.easemob.luckymoneysdk.network.impl.RechargeImpl;
import com.easemob.luckymoneysdk.presenter.impl.PayInfoPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SendMoneyPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.TestHost;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.activity.LMMoneyActivity;
import com.easemob.luckymoneyui.ui.fragment.SendMoneyFragment;
import com.easemob.luckymoneyui.utils.ClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending a packet from LMMoneyActivity against the stand-in: the single and group screens, each
 * pay dialog the wallet leads to, and the device-change SMS step; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMoneyTest {

    /**
     * Serves as the bound card's phone and as the key for fetching its SMS code; the titles show
     * it masked as its first three and last four digits, giving 138****5678.
     */
    private static final String PHONE = "13812345678";

    /**
     * Created anew in every setUp, so balances, passwords and tokens set by one test do not reach
     * the next; tests seed accounts and read SMS codes through it.
     */
    private RemoteStandIn standIn;
    /**
     * Holds the controller from the latest open(), so recreate() or destroy() act on the screen
     * currently under test.
     */
    private ActivityController<LMMoneyActivity> screen;
    /**
     * Reassigned by open() and by recreate(); every view lookup, dialog() and finished() reads
     * this field, so it must be updated before they run.
     */
    private LMMoneyActivity activity;

    @Before
    public void setUp() throws Exception {
        standIn = TestHost.start();
        TestHost.signIn("alice");
        // The double-tap guard keeps the last tap of an earlier test while the clock starts anew:
        // a guarded call now lets the first tap (a second later) through.
        ClickUtils.isFastClick();
    }

    // ---- jobs

    @Test
    public void singleSendPaysFromChangeWithoutPassword() throws Exception {
        // With change of 100.00 and no pay password, the wallet offers the no-password dialog.
        standIn.setBalance("alice", "100.00");
        open(1);
        type(R.id.et_money_amount, "10");
        tap(R.id.btn_layout);
        // The greeting field keeps its default text, and the same text later comes back in the
        // result extra.
        assertEquals("新年快乐，万事如意", text(R.id.et_greetings));
        tap(R.id.btn_single_put_money);
        click(view(dialog("noPwdPayDialog"), R.id.btn_pay_no_pwd));
        Intent result = finished();
        assertEquals("新年快乐，万事如意", result.getStringExtra("money_greeting"));
        assertEquals("alice", result.getStringExtra("from_user_id"));
        // The typed "10" is stored with two decimals, as 10.00.
        assertEquals("10.00", packet(result.getStringExtra("ID")).moneyAmount);
        // 100.00 minus the 10.00 sent leaves 90.00.
        assertEquals("90.00", standIn.balance("alice"));
    }

    @Test
    public void groupSendsRandomThenFixedShares() throws Exception {
        standIn.setBalance("alice", "100.00");
        open(2);
        // turned while open, the screen keeps one form, and it sends
        activity = screen.recreate().get();
        // One child proves the fragment was not added a second time on recreation.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.money_fragment_container)).getChildCount());
        // The recreated fragment loads its settings again, so the test waits for the 200 limit
        // once more.
        TestHost.waitFor(() -> fragment().limitAmount == 200);
        // The member count comes from the groupMemberCount of 5 set in open().
        assertEquals("本群共5人", text(R.id.tv_group_count));
        type(R.id.et_money_count, "3");
        type(R.id.et_money_amount, "10");
        tap(R.id.btn_group_put_money);
        click(view(dialog("noPwdPayDialog"), R.id.btn_pay_no_pwd));
        MoneyInfo rand = packet(finished().getStringExtra("ID"));
        // Random shares is the default group mode: 3 shares, 10.00 in total.
        assertEquals("rand 3 10.00", rand.groupMoneyType + " " + rand.totalCount + " " + rand.moneyAmount);

        // A new screen is built for the second send; the balance is now 90.00.
        open(2);
        type(R.id.et_money_count, "3");
        type(R.id.et_money_amount, "9");
        tap(R.id.tv_change_type);
        // the typed total becomes the amount of each share
        assertEquals("3.00", text(R.id.et_money_amount));
        // After the switch, the amount label changes to the per-share wording, while tv_money
        // still shows the total of 3 × 3.00 = 9.00.
        assertEquals("单个金额", text(R.id.tv_total_money));
        assertEquals("￥9.00", text(R.id.tv_money));
        tap(R.id.btn_group_put_money);
        click(view(dialog("noPwdPayDialog"), R.id.btn_pay_no_pwd));
        MoneyInfo avg = packet(finished().getStringExtra("ID"));
        assertEquals("avg 3 9.00", avg.groupMoneyType + " " + avg.totalCount + " " + avg.moneyAmount);
        // 100.00 minus 10.00 and 9.00 leaves 81.00.
        assertEquals("81.00", standIn.balance("alice"));
    }

    @Test
    public void changeWithPasswordLetsTheUserRetypeAfterAWrongOne() throws Exception {
        standIn.setBalance("alice", "100.00");
        // A set pay password moves the payment from the no-password dialog to the password dialog.
        standIn.setPayPassword("alice", "123456");
        open(1);
        put("10");
        DialogFragment pwd = dialog("pwdPayDialog");
        final TextView title = (TextView) view(pwd, R.id.tv_pwd_type_title);
        assertEquals("请输入支付密码", text(pwd, R.id.tv_pwd_type_title));
        code(pwd, R.id.et_pay_pwd, "111111");
        // The password check answers asynchronously, so the test polls for the new title.
        TestHost.waitFor(() -> title.getText().toString().equals("支付密码错误，请重试"));
        assertEquals(activity.getResources().getColor(R.color.msg_red), title.getCurrentTextColor());
        // Typing a single digit resets the title to the prompt and its normal wording.
        code(pwd, R.id.et_pay_pwd, "1");
        assertEquals("请输入支付密码", title.getText().toString());
        code(pwd, R.id.et_pay_pwd, "123456");
        finished();
        // Only the correct password moves money, leaving 90.00.
        assertEquals("90.00", standIn.balance("alice"));
    }

    @Test
    public void bankCardPaysWithTheSmsCodeAfterAWrongOne() throws Exception {
        // No change is seeded here, so the bound card becomes the payment route and the dialog
        // asks for an SMS code.
        bindCard();
        open(1);
        put("10");
        DialogFragment pwd = dialog("pwdPayDialog");
        TestHost.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The card label is the bank name plus the last four digits of the bound cardNo
        // 6225880000001234, that is 1234.
        assertEquals("招商银行（尾号1234）", text(pwd, R.id.tv_pay_type_text));
        final TextView title = (TextView) view(pwd, R.id.tv_pwd_type_title);
        assertEquals("请输入手机138****5678收到的验证码", title.getText().toString());
        // The code is read back from standIn under the card's phone number.
        String sms = standIn.smsCode(PHONE);
        // wrong() returns a code that always differs from the real one.
        code(pwd, R.id.et_pay_pwd, wrong(sms));
        TestHost.waitFor(() -> title.getText().toString().equals("验证码错误，请重新输入"));
        assertEquals(activity.getResources().getColor(R.color.msg_red), title.getCurrentTextColor());
        code(pwd, R.id.et_pay_pwd, "1");
        assertEquals("请输入手机138****5678收到的验证码", title.getText().toString());
        code(pwd, R.id.et_pay_pwd, sms);
        assertEquals("10.00", packet(finished().getStringExtra("ID")).moneyAmount);
        // The balance is checked as 0.00 after the card pays the 10.00.
        assertEquals("0.00", standIn.balance("alice"));
    }

    @Test
    public void choosePayDialogGoesBackOrSwitchesToTheCard() throws Exception {
        bindCard();
        // With change available as well, the first dialog is the no-password one.
        standIn.setBalance("alice", "100.00");
        // a send screen opened and left earlier in the app
        open(1);
        screen.pause().stop().destroy();
        // The second open() replaces screen and activity, so every following lookup uses the new
        // instance.
        open(1);
        put("10");
        DialogFragment change = dialog("noPwdPayDialog");
        click(view(change, R.id.layout_pay_change));
        // Choosing another payment method hides the no-password dialog rather than dismissing it.
        assertFalse(change.getDialog().isShowing());
        DialogFragment choose = dialog("choosePayDialog");
        assertEquals("招商银行（尾号1234）", text(choose, R.id.tv_pay_jd));
        click(view(choose, R.id.ib_choose_pay_back));
        // The back button shows the same hidden instance again.
        assertTrue(change.getDialog().isShowing());

        click(view(change, R.id.layout_pay_change));
        // Picking the card from the chooser leads to the SMS-code password dialog.
        click(view(dialog("choosePayDialog"), R.id.layout_pay_jd));
        DialogFragment pwd = dialog("pwdPayDialog");
        assertEquals("请输入手机138****5678收到的验证码", text(pwd, R.id.tv_pwd_type_title));
    }

    @Test
    public void addingACardWhilePayingPaysWithTheNewCard() throws Exception {
        open(1);
        // Without a card and without change, paying shows the add-card dialog.
        put("10");
        click(view(dialog("addCardDialog"), R.id.layout_pay_add_card));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The add-card dialog starts card binding with bind_from_tag 1.
        assertEquals(1, started.intent.getIntExtra("bind_from_tag", 0));
        // Robolectric does not launch the started activity, so the test builds it from the
        // recorded intent.
        final LMBankCardActivity bank = Robolectric.buildActivity(LMBankCardActivity.class, started.intent).setup().get();
        ((EditText) bank.findViewById(R.id.ed_bankcard_number)).setText("6225880000001234");
        ((EditText) bank.findViewById(R.id.ed_real_name)).setText("张三");
        ((EditText) bank.findViewById(R.id.ed_id_card_number)).setText("110101199001011234");
        ((EditText) bank.findViewById(R.id.ed_phone_number)).setText(PHONE);
        // The next-step button is only enabled once the typed fields pass their checks, which
        // happens asynchronously.
        TestHost.waitFor(() -> bank.findViewById(R.id.bind_bankcard_next_step).isEnabled());
        click(bank.findViewById(R.id.bind_bankcard_next_step));
        TestHost.waitFor(bank::isFinishing);
        // The result is handed back to the paying activity by hand, because separately built
        // Robolectric activities do not deliver results to each other.
        shadowOf(activity).receiveResult(started.intent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());

        DialogFragment pwd = dialog("pwdPayDialog");
        assertEquals("请输入手机138****5678收到的验证码", text(pwd, R.id.tv_pwd_type_title));
        // After the new card is bound, its SMS code completes the payment of 10.00.
        code(pwd, R.id.et_pay_pwd, standIn.smsCode(PHONE));
        assertEquals("10.00", packet(finished().getStringExtra("ID")).moneyAmount);
    }

    @Test
    public void tipDialogsForTheCardLimitNoPasswordAndWalletErrors() throws Exception {
        bindCard();
        open(2);
        // 30 fixed shares of 200 come to 6000 in total, beyond the card's remaining amount for the
        // day.
        type(R.id.et_money_count, "30");
        tap(R.id.tv_change_type);
        type(R.id.et_money_amount, "200");
        tap(R.id.btn_group_put_money);
        DialogFragment tip = dialog("tipsDialog");
        assertEquals("超出支付限额", text(tip, R.id.tv_title));
        // 0.01 went on binding the card
        assertEquals("您的招商银行（尾号1234）今日剩余可支付额度为4999.99元", text(tip, R.id.tv_msg));
        click(view(tip, R.id.btn_ok));

        // Change of 10000.00 now covers the 6000, but with no pay password set the tip asks for a
        // card and a password first.
        standIn.setBalance("alice", "10000.00");
        tap(R.id.btn_group_put_money);
        tip = dialog("tipsDialog");
        assertEquals("为保障资金安全，请先绑定本人银行卡并设置支付密码", text(tip, R.id.tv_msg));
        click(view(tip, R.id.btn_ok));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LMBankCardActivity.class.getName(), started.getComponent().getClassName());
        // The OK button starts card binding with bind_from_tag 3.
        assertEquals(3, started.getIntExtra("bind_from_tag", 0));

        // With an expired token, the server's message reaches the user as a toast.
        standIn.expireToken("alice");
        tap(R.id.btn_group_put_money);
        TestHost.waitFor(() -> "token expired".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deviceChangeIsVerifiedBySmsThenTheSendGoesThrough() throws Exception {
        standIn.setBalance("alice", "100.00");
        open(1);
        // The device id is changed after the screen opened, so the send comes from a device
        // unknown to the account and needs SMS verification.
        LMMoney.sDeviceId = "device-2";
        put("10");
        click(view(dialog("noPwdPayDialog"), R.id.btn_pay_no_pwd));
        DialogFragment sms = dialog("SmsDialog");
        // The masked number is the account's phone, not PHONE, and the code is fetched by user id.
        assertEquals("验证码已发送至尾号138****0000的手机", text(sms, R.id.tv_cell_no));
        String code = standIn.smsCode("alice");
        code(sms, R.id.et_sms_code, wrong(code));
        // In this dialog a wrong code is reported by a toast, not by changing the title.
        TestHost.waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        code(sms, R.id.et_sms_code, code);
        assertEquals("10.00", packet(finished().getStringExtra("ID")).moneyAmount);
        assertEquals("90.00", standIn.balance("alice"));
    }

    // ---- rules

    @Test
    public void singleAmountWatcherAndClickChecks() throws Exception {
        open(1);
        View put = activity.findViewById(R.id.btn_single_put_money);
        type(R.id.et_money_amount, "0");
        // A zero amount still shows as ￥0.00, sets the popup message and disables the button.
        assertEquals("￥0.00 红包金额不能为0", text(R.id.tv_money) + " " + popup());
        assertFalse(put.isClickable());
        // The amount field also turns to the light red colour.
        assertEquals(activity.getResources().getColor(R.color.money_red_light),
                ((TextView) activity.findViewById(R.id.et_money_amount)).getCurrentTextColor());
        // the limit is the settings' 200, not the default 100
        type(R.id.et_money_amount, "150");
        assertTrue(put.isClickable());
        type(R.id.et_money_amount, "250");
        assertEquals("￥250.00 单个红包金额不可超过200.00元", text(R.id.tv_money) + " " + popup());
        assertFalse(put.isClickable());
        // Clicking the disabled button still shows the limit message in the popup.
        click(put);
        assertEquals("单个红包金额不可超过200.00元", popup());
        type(R.id.et_money_amount, "12.345");
        // 12.345 is cut to 12.34 rather than rounded to 12.35.
        assertEquals("12.34", text(R.id.et_money_amount));
        type(R.id.et_money_amount, ".5");
        // An amount starting with a dot is cleared.
        assertEquals("", text(R.id.et_money_amount));
        click(put);
        // An empty amount gets its own prompt on click.
        assertEquals("请输入红包金额", popup());
    }

    @Test
    public void groupCountAndPerShareLimits() throws Exception {
        open(2);
        View put = activity.findViewById(R.id.btn_group_put_money);
        type(R.id.et_money_count, "3");
        type(R.id.et_money_amount, "0.02");
        // 0.02 over 3 shares is about 0.0067 per share, below the 0.01 minimum.
        assertEquals("单个红包金额不可低于0.01元", popup());
        type(R.id.et_money_amount, "650");
        // 650 over 3 is about 216.67 per share, above the 200 limit.
        assertEquals("单个红包金额不可超过200.00元", popup());
        assertFalse(put.isClickable());
        type(R.id.et_money_amount, "30");
        assertTrue(put.isClickable());
        // In random mode tv_money shows the typed total as it is.
        assertEquals("￥30.00", text(R.id.tv_money));
        type(R.id.et_money_count, "101");
        // 101 is one more than the 100-share maximum.
        assertEquals("一次最多可发100个红包", popup());
        assertFalse(put.isClickable());
        type(R.id.et_money_count, "0");
        // A count of 0 asks for a count.
        assertEquals("请填写红包个数", popup());
        type(R.id.et_money_count, "2");
        type(R.id.et_money_amount, "300");
        // 300 over 2 shares is 150 each, within 200, so 300 passes even though it is above the
        // per-share limit.
        assertTrue(put.isClickable());
        // a count too large for an int turns the button off, and switching the mode still works
        type(R.id.et_money_count, "99999999999");
        assertFalse(put.isClickable());
        tap(R.id.tv_change_type);
        tap(R.id.tv_change_type);
        // Switching back to random mode leaves the text "300" unformatted.
        assertEquals("300", text(R.id.et_money_amount));
        type(R.id.et_money_count, "2");
        // A valid count enables the button again.
        assertTrue(put.isClickable());
        // a tap while the switch to fixed shares still slides in goes by the random mode still shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No idle runs between these two clicks, so the sliding animation has not ended when the
        // send button is tapped.
        activity.findViewById(R.id.tv_change_type).performClick();
        put.performClick();
        MoneyInfo sent = fragment().moneyInfo;
        // The packet is read from the fragment's moneyInfo instead of the server.
        assertEquals("rand 2 300.00", sent.groupMoneyType + " " + sent.totalCount + " " + sent.moneyAmount);
    }

    @Test
    public void payInfoKeepsItsCardThroughAParcel() {
        // The arguments are balance, hasPwd, remain, jdRemain, singleRemain and the card flag.
        PayInfo info = wallet(10, true, 200, 100, 100, true);
        info.bankName = "招商银行";
        info.cardNo = "6225880000001234";
        info.billRef = "bill-1";
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinding is needed before reading, or the read would start past the written data.
        parcel.setDataPosition(0);
        PayInfo copy = PayInfo.CREATOR.createFromParcel(parcel);
        assertEquals("招商银行 6225880000001234 bill-1 10.0 true", copy.bankName + " " + copy.cardNo + " "
                + copy.billRef + " " + copy.balance + " " + copy.isBindCard);
    }

    @Test
    public void payInfoPresenterPicksTheDialogFromTheWallet() throws Exception {
        final List<String> shown = new ArrayList<>();
        // Each callback records a short label, so the order of the list shows which dialog each
        // wallet produced.
        PayInfoPresenter presenter = new PayInfoPresenter(RuntimeEnvironment.getApplication(), new PayInfoCallback() {
            public void showPayTipDialog(int status, PayInfo info) { shown.add("tip" + status); }
            public void showPwdDialog(MoneyInfo m, PayInfo info) { shown.add("pwd" + info.payType); }
            public void showNoPwdDialog(MoneyInfo m, PayInfo info) { shown.add("noPwd"); }
            public void showAddCardPayDialog(MoneyInfo m, PayInfo info, int tag) { shown.add("addCard" + tag); }
            public void showPayInfoError(String code, String msg) { shown.add("error"); }
        });
        MoneyInfo money = new MoneyInfo();
        money.moneyAmount = "10";
        // the stand-in's wallet: no change, no card
        presenter.getPayInfo(money);
        // The server answer arrives asynchronously and yields addCard0; the onSuccess calls below
        // run synchronously.
        TestHost.waitFor(() -> !shown.isEmpty());
        // balance, has password, no-password remain, card remain, day remain, card bound
        presenter.onSuccess(wallet(50, false, 200, 0, 0, false));
        presenter.onSuccess(wallet(50, false, 200, 0, 5, false));
        // No change but a bound card gives pwd1; with jdRemain 5 below the 10 due, the next one
        // gives tip0.
        presenter.onSuccess(wallet(0, false, 200, 100, 100, true));
        presenter.onSuccess(wallet(0, false, 200, 5, 100, true));
        // Change of 5 with no card gives addCard1, and with a card and a password it gives pwd1.
        presenter.onSuccess(wallet(5, false, 200, 100, 100, false));
        presenter.onSuccess(wallet(5, true, 200, 100, 100, true));
        // Change of 10 covering the amount with a password gives pwd0.
        presenter.onSuccess(wallet(10, true, 200, 100, 100, false));
        // Without a password, a remain of 5 below the 10 gives tip1, and a remain of 10 gives
        // noPwd.
        presenter.onSuccess(wallet(10, false, 5, 100, 100, true));
        presenter.onSuccess(wallet(10, false, 10, 100, 100, true));
        // An amount that is not a number ends in the error callback.
        money.moneyAmount = "ten";
        presenter.onSuccess(wallet(10, false, 10, 100, 100, true));
        assertEquals("[addCard0, tip3, tip2, pwd1, tip0, addCard1, pwd1, pwd0, tip1, noPwd, error]", shown.toString());
    }

    @Test
    public void sendMoneyPresenterErrorCodes() throws Exception {
        open(1);
        SendMoneyPresenter presenter = new SendMoneyPresenter(activity, fragment(), 0);
        // An empty error code shows no tips dialog at all; idling first lets any posted dialog
        // appear before the check.
        presenter.onError("", "ignored");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tipsDialog"));

        // Code 3003 gives a two-button tip.
        presenter.onError("3003", "支付密码错误，请重试");
        DialogFragment tip = dialog("tipsDialog");
        assertEquals("支付密码错误，请重试 忘记密码 重试", text(tip, R.id.tv_msg) + " "
                + text(tip, R.id.btn_cancel) + " " + text(tip, R.id.btn_ok));
        click(view(tip, R.id.btn_cancel));
        // Its cancel button starts the password-reset flow with bind_from_tag 4.
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("bind_from_tag", 0));

        // generate-id answers -1 first
        standIn.expireToken("alice");
        MoneyInfo money = new MoneyInfo();
        money.moneyAmount = "10";
        presenter.sendMoney(money);
        tip = dialog("tipsDialog");
        // A plain error shows only the OK button; the cancel button is set to GONE.
        assertEquals("token expired 我知道了", text(tip, R.id.tv_msg) + " " + text(tip, R.id.btn_ok));
        assertEquals(View.GONE, view(tip, R.id.btn_cancel).getVisibility());
    }

    // ---- helpers: a host opening the screen, a user typing and tapping

    /** Opens the send screen for chat type 1 (to bob) or 2 (a group of 5) and waits for the settings. */
    private void open(int chatType) throws Exception {
        MoneyInfo info = new MoneyInfo();
        info.chatType = chatType;
        // Both the user and the group target are set, so the same intent works for chat type 1 and
        // chat type 2.
        info.toUserId = "bob";
        info.toGroupId = "g1";
        info.groupMemberCount = 5;
        info.fromNickName = "alice";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LMMoneyActivity.class).putExtra("money_info", info);
        screen = Robolectric.buildActivity(LMMoneyActivity.class, intent).setup();
        activity = screen.get();
        final SendMoneyFragment fragment = fragment();
        // A limit of 200 shows that the settings have been loaded into the fragment.
        TestHost.waitFor(() -> fragment.limitAmount == 200);
    }

    private SendMoneyFragment fragment() {
        // The fragment is looked up on every call, so after recreate() it returns the new
        // instance.
        return (SendMoneyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.money_fragment_container);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String text(DialogFragment dialog, int id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /** Types the single packet's amount and taps "塞钱进红包". */
    private void put(String amount) {
        type(R.id.et_money_amount, amount);
        tap(R.id.btn_single_put_money);
    }

    private void tap(int id) {
        click(activity.findViewById(id));
    }

    private String popup() {
        // Reads the fragment's popup view, where the amount and count checks put their messages.
        return fragment().popupMsg.getText().toString();
    }

    /** Taps after a pause, so the double-tap guard lets it through, and lets animations end. */
    private static void click(View view) {
        // Waiting a second before the click lets the double-tap guard pass it, and waiting after
        // lets the click's animations and posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Types into the six-digit grid of a dialog. */
    private static void code(DialogFragment dialog, int gridId, String digits) {
        ((EditText) ((ViewGroup) view(dialog, gridId)).getChildAt(0)).setText(digits);
        // Idling runs the work the grid posts once it holds a full code.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String wrong(String code) {
        // Returns 111111 when the real code is 000000 and 000000 otherwise, so the result never
        // matches.
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Waits until the dialog with this tag is showing. */
    private DialogFragment dialog(final String tag) throws Exception {
        TestHost.waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The dialog must be showing, not merely added, since a hidden dialog stays registered
            // under its tag.
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View view(DialogFragment dialog, int id) {
        // Looks the view up in the dialog fragment's own view tree, not in the activity's.
        return dialog.getView().findViewById(id);
    }

    /** Waits until the activity finished and returns its RESULT_OK data. */
    private Intent finished() throws Exception {
        TestHost.waitFor(() -> activity.isFinishing());
        // Fails if the activity finished without RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static PayInfo wallet(double balance, boolean hasPwd, double remain, double jdRemain, double singleRemain,
                                  boolean card) {
        // Sets only the fields the pay-info choice reads, leaving the rest at their defaults.
        PayInfo info = new PayInfo();
        info.balance = balance;
        info.hasPwd = hasPwd;
        info.remain = remain;
        info.jdRemain = jdRemain;
        info.singleRemain = singleRemain;
        info.isBindCard = card;
        return info;
    }

    /** Binds a card for alice the way a card payment does (recharge request and verify), paying 0.01. */
    private void bindCard() throws Exception {
        PayInfo card = new PayInfo();
        card.cardNo = "6225880000001234";
        card.IDNo = "110101199001011234";
        card.realName = "张三";
        card.phoneNo = PHONE;
        Answer<String> bill = new Answer<>();
        // The request returns a bill reference, which the verify call needs together with the SMS
        // code sent to PHONE.
        new RechargeImpl(RuntimeEnvironment.getApplication(), bill).requestRecharge(card, "0.01");
        card.billRef = bill.get();
        card.smsCode = standIn.smsCode(PHONE);
        Answer<String> trade = new Answer<>();
        new RechargeImpl(RuntimeEnvironment.getApplication(), trade).verifyRecharge(card, "0.01");
        // Blocks until the verification answers, so the card is bound before the test continues.
        trade.get();
    }

    /** The packet as the stand-in stored it (the detail query's head). */
    private static MoneyInfo packet(String id) throws Exception {
        Answer<HashMap<String, Object>> detail = new Answer<>();
        // The detail answer is a map, and its head entry holds the packet.
        new HistoryImpl(RuntimeEnvironment.getApplication(), detail).queryHistory(id, 0, 12);
        return (MoneyInfo) detail.get().get("head");
    }

    /** Waits for an SDK answer and fails on an error. */
    private static final class Answer<T> implements LMValueCallback<T> {
        /**
         * Set by onSuccess; get() waits until either this or error is set.
         */
        private T value;
        private String error;

        @Override
        public void onSuccess(T value) {
            this.value = value;
        }

        @Override
        public void onError(String code, String message) {
            // Keeps the code together with the message, so a failed assertion shows both.
            error = code + " " + message;
        }

        T get() throws Exception {
            TestHost.waitFor(() -> value != null || error != null);
            // Fails with the error text as the assertion message whenever the SDK reported an
            // error.
            assertNull(error, error);
            return value;
        }
    }
}
