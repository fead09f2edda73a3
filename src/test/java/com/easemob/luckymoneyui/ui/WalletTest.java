/*
 * Drives the wallet screen (LMChangeActivity) and the card-binding screen (LMBankCardActivity)
 * under Robolectric, acting only through views: tap, setText and typePassword change the UI, then
 * idle or TestHost.waitFor advance the main looper until a server reply has changed a view, a
 * fragment or a toast. Server-side state is prepared and read back through the RemoteStandIn
 * object that setUp gets from TestHost.start(). The binding flow is chained as fillForm, toCaptcha
 * and toPassword, and bindCard reuses that chain so the withdraw tests begin with a bound card.
 * Fragments are looked up by their manager tags, and started activities are checked through their
 * int extras.
 */
package com.easemob.luckymoneyui.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.luckymoneystub.RemoteStandIn;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.BankInfoCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.presenter.impl.BankCardInfoPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.TestHost;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.activity.LMChangeActivity;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;
import com.easemob.luckymoneyui.ui.activity.LMWebViewActivity;
import com.easemob.luckymoneyui.utils.ClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet (balance, withdraw, card branch info) and binding a card with its pay password
 * (LMBankCardActivity tags 2, 3, 4), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The signed-in user; also the name walletIntent puts in user_name, which the records page
     * receives unchanged.
     */
    private static final String USER = "dave";
    /**
     * The number fillForm types into the phone field; smsCode(PHONE) reads the code sent to it,
     * and the captcha screen shows it grouped 3-4-4.
     */
    private static final String PHONE = "13800000000";
    /**
     * Assigned in setUp for each test; used to set the balance, expire the token and set a pay
     * password, and to read back smsCode and balance.
     */
    private RemoteStandIn standIn;

    /**
     * Runs before each test: start, then sign in, then give the user a balance of 100.00, which
     * the wallet shows as ￥100.00 and withdrawals are measured against.
     */
    @Before
    public void setUp() throws Exception {
        standIn = TestHost.start();
        TestHost.signIn(USER);
        standIn.setBalance(USER, "100.00");
    }

    @Test
    public void walletShowsTheBalanceAndOpensItsPages() throws Exception {
        // openWallet has already waited until the balance left ￥0.00, so the text is the loaded
        // value.
        LMChangeActivity a = openWallet();
        assertEquals("￥100.00", text(a, R.id.tv_change_balance));
        tap(a.findViewById(R.id.btn_my_money_records));
        // With an empty extra name, getIntExtra falls back to -1, so only the target class is
        // checked here; the returned intent then shows the user extras passed through from
        // walletIntent.
        Intent records = assertStarted(a, LMRecordActivity.class, "", -1);
        assertEquals(USER + " avatar-dave", records.getStringExtra("user_name") + " " + records.getStringExtra("user_to_avatar"));
        tap(a.findViewById(R.id.tv_check_apps));
        assertStarted(a, LMWebViewActivity.class, "webview_from", 1003);
        // The title bar's right text opens the web page with code 1006, while the link above uses
        // 1003.
        tap(a.findViewById(R.id.title_right_text_layout));
        assertStarted(a, LMWebViewActivity.class, "webview_from", 1006);
        tap(a.findViewById(R.id.btn_change_password));
        assertStarted(a, LMBankCardActivity.class, "bind_from_tag", 4);
        // The left title area finishes the wallet activity.
        tap(a.findViewById(R.id.title_left_layout));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedBalanceShowsTheNetworkErrorWithRetry() throws Exception {
        standIn.expireToken(USER);
        // Saved so the test can tell when the client has signed in again: the token changes after
        // the failed call.
        String oldToken = LMMoney.sToken;
        LMChangeActivity a = Robolectric.buildActivity(LMChangeActivity.class, walletIntent()).setup().get();
        // When the balance call fails, the error layout takes the place of the balance view, so
        // tv_change_balance is absent.
        TestHost.waitFor(() -> a.findViewById(R.id.btn_error_retry) != null);
        assertNull(a.findViewById(R.id.tv_change_balance));
        // code -1 also signs the client in again; retry then loads the balance
        TestHost.waitFor(() -> !oldToken.equals(LMMoney.sToken));
        // Retry only once the new token is in place; an earlier retry would fail again on the
        // expired one.
        tap(a.findViewById(R.id.btn_error_retry));
        TestHost.waitFor(() -> a.findViewById(R.id.tv_change_balance) != null);
        assertEquals("￥100.00", text(a, R.id.tv_change_balance));
        assertNull(a.findViewById(R.id.btn_error_retry));
        // The progress bar is hidden once the balance has loaded.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void cardQueryRoutesToBindingOrToWithdraw() throws Exception {
        // Starts with no card bound, so the first withdraw tap shows the limit hint.
        LMChangeActivity a = openWallet();
        // no card: the hint leads to binding one (tag 2)
        View hint = withdrawHint(a);
        assertEquals(a.getString(R.string.change_limit_msg), text(hint, R.id.dialog_hint_msg));
        tap(hint.findViewById(R.id.dialog_hint_ok));
        assertStarted(a, LMBankCardActivity.class, "bind_from_tag", 2);
        // a card but no pay password
        bindCard(false);
        hint = withdrawHint(a);
        assertEquals(a.getString(R.string.withdraw_not_psd_msg), text(hint, R.id.dialog_hint_msg));
        tap(hint.findViewById(R.id.dialog_hint_cancel));
        // card and password: the withdraw screen, and back restores the wallet's title bar
        standIn.setPayPassword(USER, "123456");
        toWithdraw(a);
        // Entering withdraw changes the title and hides the right text, and both come back after
        // back is pressed below.
        assertEquals("零钱提现", text(a, R.id.title_tv));
        assertEquals(View.GONE, a.findViewById(R.id.title_right_text_layout).getVisibility());
        // The card line shows the bank that bindCard's card resolved to, with the last four digits
        // of 6225880000001234.
        assertEquals("到账银行卡：招商银行（**** 1234）", text(a, R.id.tv_withdraw_bankcard_name));
        assertEquals("零钱余额￥100.00", text(a, R.id.tv_withdraw_change_balance));
        a.onBackPressed();
        idle(0);
        assertNull(a.findViewById(R.id.et_withdraw_amount));
        assertEquals("零钱", text(a, R.id.title_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_right_text_layout).getVisibility());
        // a failed query is a toast
        standIn.expireToken(USER);
        tap(a.findViewById(R.id.btn_change_withdraw));
        TestHost.waitFor(() -> "token expired".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withdrawCompletesTheCardThenTakesThePassword() throws Exception {
        // The card and its password 123456 are bound before the wallet opens, so the wallet query
        // finds both.
        bindCard(true);
        LMChangeActivity a = openWallet();
        toWithdraw(a);
        // 30 out of the balance of 100.00.
        setText(a, R.id.et_withdraw_amount, "30");
        tap(a.findViewById(R.id.btn_change_withdraw_confrim));
        // the card has no branch yet: province -> city -> branch first
        assertEquals("完善银行卡信息", text(a, R.id.title_tv));
        // The card number is masked as its first four digits, eight stars and its last four.
        assertEquals("6225********1234", text(a, R.id.tv_add_bankcard_no));
        View ok = a.findViewById(R.id.btn_complete_ok);
        // Confirm stays disabled until province, city and branch are all chosen.
        assertFalse(ok.isEnabled());
        // Choosing the city before any province is refused with a toast.
        tap(a.findViewById(R.id.tv_city_name));
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.tv_province_name, "广东省");
        pick(a, R.id.tv_city_name, "广州市");
        tap(a.findViewById(R.id.tv_open_bank_name));
        // The branch picker is shown under the same "dialog" tag as the province and city pickers.
        TestHost.waitFor(() -> fragment(a, "dialog") != null);
        EditText search = (EditText) fragment(a, "dialog").getView().findViewById(R.id.ed_search);
        // A search for just the shared suffix is rejected with a toast and the list keeps its two
        // rows.
        search.setText("支行");
        assertEquals("请输入具体的信息", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(a).getChildCount());
        // The narrower search leaves the matching row for tapRow to find.
        search.setText("天河");
        tapRow(a, "广州天河支行");
        assertEquals("广州天河支行", text(a, R.id.tv_open_bank_name));
        assertTrue(ok.isEnabled());
        // Submits the branch, after which the flow goes back to the amount screen before opening
        // the password dialog.
        tap(ok);
        // update-card-info, back on the amount screen, then the password dialog
        TestHost.waitFor(() -> pwdDialog(a) != null);
        View dialog = pwdDialog(a).getView();
        assertEquals("零钱提现", text(a, R.id.title_tv));
        // The dialog shows the typed amount 30 with two decimals.
        assertEquals("￥30.00", text(dialog, R.id.tv_pay_money_amount));
        // (the loading view stands in for the dialog's content meanwhile)
        View grid = dialog.findViewById(R.id.et_pay_pwd);
        TextView prompt = (TextView) dialog.findViewById(R.id.tv_pwd_type_title);
        // A wrong password keeps the dialog open and changes its prompt.
        typePassword(grid, "000000");
        TestHost.waitFor(() -> "支付密码错误，请重试".equals(prompt.getText().toString()));
        typePassword(grid, "123456");
        // The wallet now shows 100.00 - 30 = 70.00, and the server's balance agrees.
        TestHost.waitFor(() -> "￥70.00".equals(text(a, R.id.tv_change_balance)));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("70.00", standIn.balance(USER));
        assertEquals("零钱", text(a, R.id.title_tv));
        // the completed card now goes straight to the password
        toWithdraw(a);
        setText(a, R.id.et_withdraw_amount, "10");
        tap(a.findViewById(R.id.btn_change_withdraw_confrim));
        // Forgetting the password leads to the card screen with tag 4, as the change-password
        // button does.
        tap(pwdDialog(a).getView().findViewById(R.id.btn_forget_pwd));
        assertStarted(a, LMBankCardActivity.class, "bind_from_tag", 4);
    }

    @Test
    public void withdrawAmountIsChecked() throws Exception {
        bindCard(true);
        LMChangeActivity a = openWallet();
        toWithdraw(a);
        // Checked in this order: empty, zero, over the single limit of 5000, and 0.01 over the
        // balance of 100.00.
        String[][] checks = {{"", "请输入提现金额"}, {"0", "提现金额不能为0"}, {"6000", "单笔提现金额不能超过5000元"},
                {"100.01", "提现金额不能大于零钱余额"}};
        for (String[] check : checks) {
            setText(a, R.id.et_withdraw_amount, check[0]);
            tap(a.findViewById(R.id.btn_change_withdraw_confrim));
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected amounts opens the password dialog.
        assertNull(pwdDialog(a));
        // typing: no leading zero, no leading point, two decimals at most
        String[][] typed = {{"05", "5"}, {".5", ""}, {"1.234", "1.23"}};
        for (String[] t : typed) {
            setText(a, R.id.et_withdraw_amount, t[0]);
            assertEquals(t[1], text(a, R.id.et_withdraw_amount));
        }
        // Withdraw-all fills in the whole balance with two decimals.
        tap(a.findViewById(R.id.tv_withdraw_all));
        assertEquals("100.00", text(a, R.id.et_withdraw_amount));
    }

    @Test
    public void branchNamesLoseTheirCommonCompanyPrefix() throws Exception {
        // Holds the last branch callback as the prefix followed by each remaining name after a
        // "|", so one string can be compared.
        final String[] got = new String[1];
        BankCardInfoPresenter presenter = new BankCardInfoPresenter(RuntimeEnvironment.getApplication(),
                new BankInfoCallback() {
                    public void showProvinceList(ArrayList<BankInfo> list) {
                    }

                    public void showCityList(ArrayList<BankInfo> list) {
                    }

                    public void showBankBranchList(ArrayList<BankInfo> list, String prefix) {
                        got[0] = prefix;
                        for (BankInfo info : list) got[0] += "|" + info.branchName;
                    }

                    public void onBankInfoError(String code, String message) {
                        fail(message);
                    }
                });
        // Loads the branch list from the server through the presenter, without any activity.
        presenter.loadBankBranch("4401", "0308", "招商银行", 296);
        TestHost.waitFor(() -> got[0] != null);
        // The server's names share a start up to and including the company marker; the callback
        // gets that start as the prefix and the names with it removed.
        assertEquals("招商银行股份有限公司|广州天河支行|广州越秀支行", got[0]);
        // no "公司" in the first name, or nothing after it: the names stay and there is no prefix
        presenter.onSuccess(branches("中国银行广州天河支行", "中国银行股份有限公司广州越秀支行"));
        // The leading "|" shows the prefix is an empty string here; a null prefix would have
        // produced "null|...".
        assertEquals("|中国银行广州天河支行|中国银行股份有限公司广州越秀支行", got[0]);
        // A name that ends at the marker has nothing after it, so it is kept whole and the prefix
        // is empty.
        presenter.onSuccess(branches("某某银行股份有限公司"));
        assertEquals("|某某银行股份有限公司", got[0]);
    }

    @Test
    public void bindCardFromWalletThenSetPayPassword() throws Exception {
        // Tag 2 opens the add-card texts.
        LMBankCardActivity a = openCard(2);
        assertEquals("添加银行卡", text(a, R.id.title_tv));
        assertEquals(a.getString(R.string.document_add_bankcard), text(a, R.id.tv_document_message));
        fillForm(a, "6225880000001234", "110101199001011234");
        assertEquals("招商银行", text(a, R.id.tv_bank_name));
        View captcha = toCaptcha(a);
        // The phone number is shown grouped as 138 0000 0000.
        assertEquals("验证码已发送至手机号 138 0000 0000", text(captcha, R.id.tv_captcha_name));
        // Two seconds in, resend shows a countdown in whole seconds and is disabled.
        idle(2);
        TextView resend = (TextView) captcha.findViewById(R.id.tv_resend_captcha);
        assertTrue(resend.getText().toString().matches("\\d+s"));
        assertFalse(resend.isEnabled());
        // The code comes from the server, so confirm succeeds and the password step opens.
        toPassword(a, captcha, standIn.smsCode(PHONE));
        assertEquals("设置支付密码", text(a, R.id.title_tv));
        // The first entry switches the hint to the confirmation text; the second, equal entry sets
        // the password and finishes the activity.
        typePassword(a.findViewById(R.id.gpv_pay_inputView), "123456");
        assertEquals(a.getString(R.string.tv_password_hint_two), text(a, R.id.tv_pay_password_hint));
        typePassword(a.findViewById(R.id.gpv_pay_inputView), "123456");
        TestHost.waitFor(a::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordRunsTheSameChainWithItsTexts() throws Exception {
        // A password already exists, so tag 4 replaces it.
        standIn.setPayPassword(USER, "111111");
        LMBankCardActivity a = openCard(4);
        assertEquals("找回支付密码", text(a, R.id.title_tv));
        assertEquals(a.getString(R.string.document_recover_pwd), text(a, R.id.tv_document_message));
        // back on the form asks before giving up; cancel stays
        a.onBackPressed();
        idle(0);
        View hint = fragment(a, "HintMessageDialog").getView();
        assertEquals(a.getString(R.string.give_up_recover_pwd), text(hint, R.id.dialog_hint_msg));
        tap(hint.findViewById(R.id.dialog_hint_cancel));
        assertFalse(a.isFinishing());
        // A 19-digit card number and an ID ending in X, both accepted by the form.
        fillForm(a, "6217000000000000000", "11010119900101123X");
        toCaptcha(a);
        // back from the captcha returns to the form and its title
        a.onBackPressed();
        idle(0);
        assertEquals("找回支付密码", text(a, R.id.title_tv));
        View captcha = toCaptcha(a);
        // after the countdown, resend brings a new code (and bill) that the verify then uses
        String first = standIn.smsCode(PHONE);
        // 62 seconds outlasts the countdown, after which the resend text is enabled again.
        idle(62);
        TextView resend = (TextView) captcha.findViewById(R.id.tv_resend_captcha);
        assertEquals("重新发送", resend.getText().toString());
        tap(resend);
        TestHost.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The server has sent a different code for the same phone.
        assertNotEquals(first, standIn.smsCode(PHONE));
        toPassword(a, captcha, standIn.smsCode(PHONE));
        // Both entries are typed in one call, the second confirming the first.
        typePassword(a.findViewById(R.id.gpv_pay_inputView), "654321", "654321");
        TestHost.waitFor(a::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextButtonNeedsEveryFieldAndSubmitChecksTheirFormat() throws Exception {
        LMBankCardActivity a = openCard(2);
        View next = a.findViewById(R.id.bind_bankcard_next_step);
        // a known BIN needs the exact length it reports (19 for this bank)
        fillForm(a, "6217000000000000", "110101199001011234");
        assertFalse(next.isEnabled());
        // The 19-digit number fits this card's reported length, so next becomes enabled.
        setText(a, R.id.ed_bankcard_number, "6217000000000000000");
        assertTrue(next.isEnabled());
        // Each field gets a value of the wrong length, which disables next, then a value of the
        // right length but wrong format: blank name then a name; a 16-digit ID then one ending in
        // Z; 10 digits then a phone starting with 2.
        int[] ids = {R.id.ed_real_name, R.id.ed_id_card_number, R.id.ed_phone_number};
        String[][] values = {{"", "张三"}, {"1101011990010112", "11010119900101123Z"}, {"1380000000", "23800000000"}};
        for (int i = 0; i < ids.length; i++) {
            setText(a, ids[i], values[i][0]);
            assertFalse(next.isEnabled());
            setText(a, ids[i], values[i][1]);
        }
        // lengths pass, the formats don't: the first wrong one is named
        tap(next);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        setText(a, R.id.ed_id_card_number, "110101199001011234");
        tap(next);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Neither failed submit reaches the captcha screen.
        assertNull(fragment(a, "phone_captcha"));
        // giving up
        a.onBackPressed();
        idle(0);
        View hint = fragment(a, "HintMessageDialog").getView();
        assertEquals(a.getString(R.string.give_up_add_bankcard), text(hint, R.id.dialog_hint_msg));
        // Confirming the give-up hint finishes the activity.
        tap(hint.findViewById(R.id.dialog_hint_ok));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongCaptchaAndMismatchedPasswordAreRetyped() throws Exception {
        // Tag 3 runs the same bind, captcha and password chain.
        LMBankCardActivity a = openCard(3);
        fillForm(a, "6225880000001234", "110101199001011234");
        View captcha = toCaptcha(a);
        View confirm = captcha.findViewById(R.id.btn_captcha_confirm);
        // Five digits keep confirm disabled.
        setText(captcha, R.id.ed_input_captcha, "12345");
        assertFalse(confirm.isEnabled());
        String code = standIn.smsCode(PHONE);
        // A six-digit code that is sure to differ from the real one.
        setText(captcha, R.id.ed_input_captcha, code.equals("000000") ? "111111" : "000000");
        tap(confirm);
        TestHost.waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code does not open the password step.
        assertNull(fragment(a, "set_pay_password"));
        // The real code still works after a wrong attempt.
        toPassword(a, captcha, code);
        // step 1 hides back and ignores the back key
        View back = a.findViewById(R.id.title_left_layout);
        assertEquals(View.GONE, back.getVisibility());
        a.onBackPressed();
        idle(0);
        assertNull(fragment(a, "HintMessageDialog"));
        // The first entry reveals back for going to step 2.
        typePassword(a.findViewById(R.id.gpv_pay_inputView), "123456");
        assertEquals(View.VISIBLE, back.getVisibility());
        // A mismatched confirmation shows the error hint, returns to the step-1 hint and hides
        // back again.
        typePassword(a.findViewById(R.id.gpv_pay_inputView), "654321");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_set_pay_error_hint).getVisibility());
        assertEquals(a.getString(R.string.tv_password_hint_one), text(a, R.id.tv_pay_password_hint));
        assertEquals(View.GONE, back.getVisibility());
        // back at step 2 restarts the entry
        typePassword(a.findViewById(R.id.gpv_pay_inputView), "222222");
        a.onBackPressed();
        assertEquals(a.getString(R.string.tv_password_hint_one), text(a, R.id.tv_pay_password_hint));
        typePassword(a.findViewById(R.id.gpv_pay_inputView), "333333", "333333");
        TestHost.waitFor(a::isFinishing);
    }

    /**
     * Builds BankInfo rows with only branchName set, for feeding presenter.onSuccess.
     */
    private static ArrayList<BankInfo> branches(String... names) {
        ArrayList<BankInfo> list = new ArrayList<>();
        for (String name : names) {
            list.add(new BankInfo());
            list.get(list.size() - 1).branchName = name;
        }
        return list;
    }

    /** A card bound through the real form (tag 2) and captcha, with pay password 123456 if asked. */
    private void bindCard(boolean setPassword) throws Exception {
        LMBankCardActivity b = openCard(2);
        fillForm(b, "6225880000001234", "110101199001011234");
        toPassword(b, toCaptcha(b), standIn.smsCode(PHONE));
        if (setPassword) {
            typePassword(b.findViewById(R.id.gpv_pay_inputView), "123456", "123456");
            TestHost.waitFor(b::isFinishing);
        }
    }

    /**
     * The extras that the records page receives when it is opened from the wallet.
     */
    private static Intent walletIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), LMChangeActivity.class)
                .putExtra("user_name", USER).putExtra("user_to_avatar", "avatar-dave");
    }

    /**
     * Waits for the balance view and for text other than ￥0.00, so it only suits users with a
     * non-zero balance.
     */
    private static LMChangeActivity openWallet() throws Exception {
        LMChangeActivity a = Robolectric.buildActivity(LMChangeActivity.class, walletIntent()).setup().get();
        TestHost.waitFor(() -> a.findViewById(R.id.tv_change_balance) != null
                && !"￥0.00".equals(text(a, R.id.tv_change_balance)));
        return a;
    }

    /**
     * Taps withdraw and returns the hint dialog's view; used when a card or password is missing.
     */
    private static View withdrawHint(LMChangeActivity a) throws Exception {
        tap(a.findViewById(R.id.btn_change_withdraw));
        TestHost.waitFor(() -> fragment(a, "HintMessageDialog") != null);
        return fragment(a, "HintMessageDialog").getView();
    }

    /**
     * Waits for the amount field, which appears only when both a card and a password exist.
     */
    private static void toWithdraw(LMChangeActivity a) throws Exception {
        tap(a.findViewById(R.id.btn_change_withdraw));
        TestHost.waitFor(() -> a.findViewById(R.id.et_withdraw_amount) != null);
    }

    private static Fragment pwdDialog(LMChangeActivity a) {
        return fragment(a, "WithdrawPwdDialog");
    }

    /**
     * The picker list's first child is the group whose children are the rows.
     */
    private static ViewGroup rows(LMChangeActivity a) {
        return (ViewGroup) ((ViewGroup) fragment(a, "dialog").getView().findViewById(R.id.bank_city_list)).getChildAt(0);
    }

    /** Opens a picker and taps one of its rows. */
    private static void pick(LMChangeActivity a, int field, String row) throws Exception {
        tap(a.findViewById(field));
        TestHost.waitFor(() -> fragment(a, "dialog") != null);
        tapRow(a, row);
        assertEquals(row, text(a, field));
    }

    /** A finger tap on the row with this text, as the list's item touch listener sees it. */
    private static void tapRow(LMChangeActivity a, String name) {
        // A second's idle lets the picker lay out its rows, so their positions below are real.
        idle(1);
        ViewGroup list = rows(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.tv_item_name))) {
                // Coordinates are in the list's parent's space: list offset plus row offset plus
                // half the row, e.g. a list at 0 and a row at 0 with width 300 give x = 150.
                float x = list.getLeft() + row.getLeft() + row.getWidth() / 2f;
                float y = list.getTop() + row.getTop() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle(0);
                // Choosing a row closes the picker.
                assertNull(fragment(a, "dialog"));
                return;
            }
        }
        // Reached only when no row's text equals the name.
        fail("no row " + name);
    }

    private static Intent assertStarted(LMChangeActivity a, Class<?> activity, String extra, int value) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so successive calls
        // check successive starts.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getIntExtra(extra, -1));
        return intent;
    }

    /**
     * Tag 2, 3 or 4 sets which texts and flow the card screen uses.
     */
    private static LMBankCardActivity openCard(int tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LMBankCardActivity.class)
                .putExtra("bind_from_tag", tag);
        return Robolectric.buildActivity(LMBankCardActivity.class, intent).setup().get();
    }

    private static void fillForm(LMBankCardActivity a, String card, String id) throws Exception {
        setText(a, R.id.ed_bankcard_number, card);
        // The bank name is looked up from the card number through the server, so the other fields
        // wait until it is shown.
        TestHost.waitFor(() -> !text(a, R.id.tv_bank_name).isEmpty());
        setText(a, R.id.ed_real_name, "张三");
        setText(a, R.id.ed_id_card_number, id);
        setText(a, R.id.ed_phone_number, PHONE);
    }

    /** "下一步" -> bindcard-request -> the captcha screen; returns its view. */
    private static View toCaptcha(LMBankCardActivity a) throws Exception {
        tap(a.findViewById(R.id.bind_bankcard_next_step));
        // Waits for the captcha fragment to be both added and visible, after the bind request
        // returns.
        TestHost.waitFor(() -> fragment(a, "phone_captcha") != null && fragment(a, "phone_captcha").isVisible());
        assertEquals("填写验证码", text(a, R.id.title_tv));
        return fragment(a, "phone_captcha").getView();
    }

    private static void toPassword(LMBankCardActivity a, View captcha, String code) throws Exception {
        setText(captcha, R.id.ed_input_captcha, code);
        tap(captcha.findViewById(R.id.btn_captcha_confirm));
        TestHost.waitFor(() -> fragment(a, "set_pay_password") != null);
        // Runs what the fragment posted, so the password grid can be used right away.
        idle(0);
    }

    /** Types into a password grid (its input is the first child), one entry after the other. */
    private static void typePassword(View grid, String... passwords) {
        // Each setText replaces the whole input, so each string counts as a separate full entry.
        for (String password : passwords) ((EditText) ((ViewGroup) grid).getChildAt(0)).setText(password);
    }

    private static Fragment fragment(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View find(Object root, int id) {
        // root is either a View or a FragmentActivity; any other type fails the cast.
        return root instanceof View ? ((View) root).findViewById(id) : ((FragmentActivity) root).findViewById(id);
    }

    private static void setText(Object root, int id, String value) {
        ((EditText) find(root, id)).setText(value);
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /**
     * A user's tap, a second after any other: the double-tap guard keeps its last time across
     * tests, whose clocks restart, so a first call here sets it to this test's clock.
     */
    private static void tap(View v) {
        // Called only for its side effect on the guard's last time; its result is not used.
        ClickUtils.isFastClick();
        idle(1);
        // performClick returns true only when a click listener ran, so a view that ignores clicks
        // fails here.
        assertTrue(v.performClick());
        idle(0);
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs whatever is due; 0 runs only tasks that
        // are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
