/*
 * Shows a received red envelope in a dialog and lets the user open it while it can still be
 * claimed. bindViews uses chatType, status and groupMoneyType from MoneyInfo to pick the title and
 * greeting, and to decide whether the open button and the "check everyone's luck" link show.
 * Opening calls ReceiveMoneyPresenter, which answers through showReceiveMoney,
 * showAverageMoneyOut, showRandomMoneyOut or onReceiveMoneyError. The link calls
 * MoneyDetailPresenter, which answers through showMoneyDetail. Both success paths start
 * LMDetailActivity with the same extras and then dismiss. The LMCallback lives in a static field
 * shared by all instances.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.MoneyDetailCallback;
import com.easemob.luckymoneysdk.callback.ReceiveMoneyCallback;
import com.easemob.luckymoneysdk.presenter.impl.MoneyDetailPresenter;
import com.easemob.luckymoneysdk.presenter.impl.ReceiveMoneyPresenter;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMDetailActivity;
import com.easemob.luckymoneyui.ui.base.BaseDialogFragment;
import com.easemob.luckymoneyui.utils.AvatarTransformation;
import com.easemob.luckymoneyui.utils.ClickUtils;

import java.util.HashMap;

public class OpenMoneyDialog extends BaseDialogFragment implements View.OnClickListener, MoneyDetailCallback, ReceiveMoneyCallback {

    private TextView greetingView;
    private Button openButton;
    private TextView checkLuckyView;
    private MoneyInfo moneyInfo;
    /**
     * Because this field is static, each newInstance call replaces it for every instance. It is
     * not kept in the arguments Bundle.
     */
    private static LMCallback callback;

    /**
     * moneyInfo travels in the arguments, while cb is stored statically rather than in the Bundle.
     */
    public static OpenMoneyDialog newInstance(MoneyInfo moneyInfo, LMCallback cb) {
        OpenMoneyDialog openMoneyDialog = new OpenMoneyDialog();
        Bundle args = new Bundle();
        args.putParcelable("money_info", moneyInfo);
        openMoneyDialog.setArguments(args);
        callback = cb;
        return openMoneyDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moneyInfo = getArguments().getParcelable("money_info");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a 1080x1920 screen gives a 864x1152 window, since 80% of the width and 60% of
        // the height are truncated to int. The size is set in onResume, when the dialog window
        // exists.
        int width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.8F);
        int height = (int) (getActivity().getResources().getDisplayMetrics().heightPixels * 0.6F);

        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes are not applied. The window size comes
        // from setLayout in onResume instead.
        return inflater.inflate(R.layout.lm_open_money_dialog, null, false);
    }

    @Override
    protected View getTargetLayout() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        ImageView ivOpenBg = (ImageView) view.findViewById(R.id.iv_open_bg);
        openButton = (Button) view.findViewById(R.id.btn_open_money);
        View viewClosedLayout = view.findViewById(R.id.layout_closed);
        TextView userNameView = (TextView) view.findViewById(R.id.tv_username);
        greetingView = (TextView) view.findViewById(R.id.tv_greeting);
        ImageView avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView titleView = (TextView) view.findViewById(R.id.tv_open_title);
        checkLuckyView = (TextView) view.findViewById(R.id.tv_check_lucky);
        checkLuckyView.setOnClickListener(this);

        // The avatar is loaded only when a URL is present, with lm_avatar as both placeholder and
        // error image, and is cropped by AvatarTransformation.
        if (!TextUtils.isEmpty(moneyInfo.fromAvatarUrl)) {
            com.squareup.picasso.Picasso.with(context)
                    .load(moneyInfo.fromAvatarUrl)
                    .placeholder(R.drawable.lm_avatar)
                    .error(R.drawable.lm_avatar)
                    .transform(new AvatarTransformation()).into(avatarView);
        }
        // The background image URL comes from LMPreferenceManager. When it is empty, the layout's
        // own drawable stays.
        if (!TextUtils.isEmpty(LMPreferenceManager.getInstance().getOpenUrl())) {
            com.squareup.picasso.Picasso.with(context).load(LMPreferenceManager.getInstance().getOpenUrl())
                    .placeholder(R.drawable.lm_open_red_money_bg).into(ivOpenBg);
        }
        viewClosedLayout.setOnClickListener(this);
        openButton.setOnClickListener(this);

        int status = moneyInfo.status;
        userNameView.setText(moneyInfo.fromNickName);

        // Per the comments below, chatType 2 is a group chat and 1 a one-to-one chat. Any other
        // value leaves every view as inflated apart from the name.
        if (moneyInfo.chatType == 2) {
            /**
             * 群聊
             */
            checkLuckyView.setVisibility(View.VISIBLE);
            // A groupMoneyType other than "rand" or "avg" keeps the layout's title.
            if (moneyInfo.groupMoneyType.equals("rand")) {
                titleView.setText(R.string.title_random_money);
            } else if (moneyInfo.groupMoneyType.equals("avg")) {
                titleView.setText(R.string.title_normal_money);
            }
            if (status == 0) {
                /**
                 * 红包可领取
                 */
                if (moneyInfo.moneyMsgDirect.equals("RECEIVE")) {
                    // A claimable group envelope whose direction is RECEIVE hides the luck link.
                    // Any other direction keeps the link made visible above.
                    checkLuckyView.setVisibility(View.INVISIBLE);
                }
                openButton.setVisibility(View.VISIBLE);
                greetingView.setText(moneyInfo.moneyGreeting);
            } else if (status == 1) {
                /**
                 * 红包已被领完
                 */
                titleView.setVisibility(View.GONE);

                // Example: a "rand" envelope at status 1 keeps the luck link and shows
                // money_is_out. An "avg" one hides the link and shows money_is_out_avg.
                if (moneyInfo.groupMoneyType.equals("avg")) {
                    /**
                     * 普通群红包已被领完
                     * 不显示“查看大家手气”
                     */
                    checkLuckyView.setVisibility(View.INVISIBLE);
                    greetingView.setText(R.string.money_is_out_avg);
                } else {
                    greetingView.setText(R.string.money_is_out);
                }
                openButton.setVisibility(View.GONE);
            } else if (status == -1) {
                /**
                 * 红包已过期
                 * 不显示“查看大家手气”
                 */
                titleView.setVisibility(View.GONE);
                greetingView.setText(R.string.money_expired_str);
                checkLuckyView.setVisibility(View.INVISIBLE);
                openButton.setVisibility(View.GONE);
            }

        } else if (moneyInfo.chatType == 1) {
            /**
             * 单聊
             */
            checkLuckyView.setVisibility(View.INVISIBLE);
            // Here only status 0 and -1 change the views.
            if (status == 0) {
                /**
                 * 红包可领取
                 * 不显示“查看大家手气”
                 */
                openButton.setVisibility(View.VISIBLE);
                greetingView.setText(moneyInfo.moneyGreeting);
            } else if (status == -1) {
                /**
                 * 红包已过期
                 * 不显示“查看大家手气”
                 */
                openButton.setVisibility(View.GONE);
                userNameView.setText(moneyInfo.fromNickName);
                titleView.setVisibility(View.GONE);
                greetingView.setText(R.string.money_expired_str);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils reports as fast are dropped for all three targets.
        if (ClickUtils.isFastClick()) {
            // 防止连续点击
            return;
        }
        if (v.getId() == R.id.btn_open_money) {
            //点击拆红包，开始领红包
            ReceiveMoneyPresenter receiveMoneyPresenter = new ReceiveMoneyPresenter(context, this);
            receiveMoneyPresenter.receiveMoney(moneyInfo);
            showLoading();
            // The button stays unclickable until one of the four receive callbacks turns it back
            // on, so a second request cannot start while one is pending.
            openButton.setClickable(false);
        } else if (v.getId() == R.id.layout_closed) {
            dismiss();
        } else if (v.getId() == R.id.tv_check_lucky) {
            //查看大家手气
            MoneyDetailPresenter presenter = new MoneyDetailPresenter(context, this);
            // The arguments 0 and 12 are passed as given. No loading indicator is shown for this
            // request, and the reply comes to showMoneyDetail.
            presenter.getMoneyDetail(moneyInfo.moneyID, 0, 12);
        }
    }

    @Override
    public void showReceiveMoney(HashMap<String, Object> extra) {
        hideLoading();
        openButton.setClickable(true);
        // The host is told when it passed a callback; the detail page opens either way.
        if (callback != null) {
            callback.onSuccess();
        }
        // 成功拆开红包后，跳到詳情页面
        Intent intent = new Intent(getActivity(), LMDetailActivity.class);
        // These extras match showMoneyDetail key for key, so LMDetailActivity reads the same data
        // from both paths. to_user_id carries toNickName.
        intent.putExtra("money_detail_info", extra);
        intent.putExtra("chat_type", moneyInfo.chatType);
        intent.putExtra("message_direct", moneyInfo.moneyMsgDirect);
        intent.putExtra("to_user_id", moneyInfo.toNickName);
        intent.putExtra("user_to_avatar", moneyInfo.toAvatarUrl);
        intent.putExtra("group_money_type", moneyInfo.groupMoneyType);
        startActivity(intent);
        dismiss();
    }

    @Override
    public void showAverageMoneyOut() {
        hideLoading();
        openButton.setClickable(true);
        openButton.setVisibility(View.GONE);
        greetingView.setText(R.string.money_is_out);
        checkLuckyView.setVisibility(View.GONE);
    }

    @Override
    public void onReceiveMoneyError(String code, String detail) {
        // On failure the dialog stays open with the button re-enabled, so the user can try again.
        hideLoading();
        openButton.setClickable(true);
        showToast(detail);
    }

    @Override
    public void showRandomMoneyOut() {
        hideLoading();
        openButton.setClickable(true);
        openButton.setVisibility(View.GONE);
        greetingView.setText(R.string.money_is_out);
        checkLuckyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMoneyDetail(HashMap<String, Object> extra) {
        // 跳到詳情页面
        Intent intent = new Intent(getActivity(), LMDetailActivity.class);
        intent.putExtra("money_detail_info", extra);
        intent.putExtra("chat_type", moneyInfo.chatType);
        intent.putExtra("message_direct", moneyInfo.moneyMsgDirect);
        intent.putExtra("to_user_id", moneyInfo.toNickName);
        intent.putExtra("user_to_avatar", moneyInfo.toAvatarUrl);
        intent.putExtra("group_money_type", moneyInfo.groupMoneyType);
        startActivity(intent);
        dismiss();
    }
}
