/*
 * Shows the detail screen for one money packet, using the MoneyInfo that newInstance stores in the
 * arguments. initViews reads that object back and fills the header, the greeting and an optional
 * background. It then takes one of two paths by moneyMsgDirect. "SEND" shows a status line, and
 * shows the recipient row only when status is 1. "RECEIVE" shows the amount and keeps the
 * recipient's name and avatar URL. onClick passes those kept values to LMRecordActivity, so it
 * relies on initViews having run the "RECEIVE" path; otherwise both extras are null.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;
import com.easemob.luckymoneyui.ui.base.BaseFragment;
import com.easemob.luckymoneyui.utils.AvatarTransformation;
import com.easemob.luckymoneyui.utils.DateUtils;

public class SingleMoneyDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Used only until initViews finds arguments; when arguments exist, it is replaced by the
	 * parcelled copy stored under "money_detail".
	 */
	private MoneyInfo moneyInfo = new MoneyInfo();

	/**
	 * The recipient's nickname and avatar URL are set only in the "RECEIVE" branch of initViews
	 * and sent as extras by onClick; for any other direction they stay null.
	 */
	private String userName;

	private String userAvatarUrl;

	/**
	 * Stores the packet under "money_detail", the same key initViews reads, so the detail travels
	 * in the fragment arguments rather than in a constructor.
	 */
	public static SingleMoneyDetailFragment newInstance(MoneyInfo moneyInfo) {
		SingleMoneyDetailFragment fragment = new SingleMoneyDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("money_detail", moneyInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected View getTargetLayout() {
		return null;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		if (getArguments() != null) {
			moneyInfo = getArguments().getParcelable("money_detail");
		}

		ImageView ivDetailBg = (ImageView) view.findViewById(R.id.iv_detail_bg);
		ImageView imAvatar = (ImageView) view.findViewById(R.id.iv_avatar);

		TextView tvMoneySender = (TextView) view.findViewById(R.id.tv_money_sender);
		TextView tvGreeting = (TextView) view.findViewById(R.id.tv_greeting);
		TextView tvMoneyAmount = (TextView) view.findViewById(R.id.tv_money_amount);
		TextView tvMoneyUse = (TextView) view.findViewById(R.id.tv_money_use);
		TextView tvCheckRecord = (TextView) view.findViewById(R.id.tv_check_records);
		TextView tvMoneyStatus = (TextView) view.findViewById(R.id.tv_money_status);
		View statusLayout = view.findViewById(R.id.status_layout);
		View layoutItem = view.findViewById(R.id.layout_item);

		ImageView ivItemAvatar = (ImageView) view.findViewById(R.id.iv_item_avatar_icon);
		TextView tvMoneyToUser = (TextView) view.findViewById(R.id.tv_money_to_user);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
		TextView tvItemMoneyAmount = (TextView) view.findViewById(R.id.tv_item_money_amount);

		tvCheckRecord.setOnClickListener(this);

		// The background is fetched only when preferences hold a non-empty URL; the placeholder
		// shows while it loads, and with no URL the layout's own image stays.
		if(!TextUtils.isEmpty(LMPreferenceManager.getInstance().getBgUrl())) {
			Picasso.with(context).load(LMPreferenceManager.getInstance().getBgUrl()).placeholder(R.drawable.lm_open_red_money_bg).into(ivDetailBg);
		}

		// The direction string picks the layout; any value other than "SEND" or "RECEIVE" leaves
		// every view as inflated.
		if (moneyInfo.moneyMsgDirect.equals("SEND")) {
			tvMoneySender.setText(String.format(getResources().getString(R.string.money_detail_nickname), moneyInfo.fromNickName));
			tvGreeting.setText(moneyInfo.moneyGreeting);

			// Only status 1 shows the recipient row; status 0 and every other value hide it, e.g.
			// status 2 takes the money_status_expired text with the row hidden.
			if (moneyInfo.status == 0) {
				tvMoneyStatus.setText(String.format(getResources().getString(R.string.money_status_no_taken), moneyInfo.moneyAmount));
				layoutItem.setVisibility(View.GONE);
			} else if (moneyInfo.status == 1) {
				tvMoneyStatus.setText(String.format(getResources().getString(R.string.money_status_taken), moneyInfo.moneyAmount));
				layoutItem.setVisibility(View.VISIBLE);
			} else {
				tvMoneyStatus.setText(String.format(getResources().getString(R.string.money_status_expired), moneyInfo.moneyAmount));
				layoutItem.setVisibility(View.GONE);
			}

			// Avatars load only for non-empty URLs, with lm_avatar as both placeholder and error
			// image, so a failed download still shows the default icon.
			if (!TextUtils.isEmpty(moneyInfo.fromAvatarUrl)) {
				Picasso.with(context).load(moneyInfo.fromAvatarUrl).placeholder(R.drawable.lm_avatar).error(R.drawable.lm_avatar).transform(new AvatarTransformation()).into(imAvatar);
			}
			if (!TextUtils.isEmpty(moneyInfo.toAvatarUrl)) {
				Picasso.with(context).load(moneyInfo.toAvatarUrl).placeholder(R.drawable.lm_avatar).error(R.drawable.lm_avatar).transform(new AvatarTransformation()).into(ivItemAvatar);
			}

			tvMoneyToUser.setText(moneyInfo.toNickName);
			tvTime.setText(DateUtils.formatDate(moneyInfo.date));
			tvItemMoneyAmount.setText(String.format(getString(R.string.money_detail_money_unit), moneyInfo.moneyAmount));

			// The sender layout swaps the large amount for the status block and hides the usage
			// text and the record link, so onClick cannot fire from this branch.
			tvMoneyAmount.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);

			tvMoneyUse.setVisibility(View.GONE);
			tvCheckRecord.setVisibility(View.GONE);
		} else if (moneyInfo.moneyMsgDirect.equals("RECEIVE")) {
			statusLayout.setVisibility(View.GONE);
			layoutItem.setVisibility(View.GONE);
			tvMoneyUse.setVisibility(View.VISIBLE);

			tvMoneySender.setText(String.format(getResources().getString(R.string.money_detail_nickname), moneyInfo.fromNickName));
			tvGreeting.setText(moneyInfo.moneyGreeting);

			// For groupMoneyType "avg" the user's own share myAmount is shown; for any other type,
			// including an empty one, the whole moneyAmount is shown.
			if(!TextUtils.isEmpty(moneyInfo.groupMoneyType) && moneyInfo.groupMoneyType.equals("avg")){
				tvMoneyAmount.setText(String.format(getString(R.string.money_detail_money_unit), moneyInfo.myAmount));
			} else{
				tvMoneyAmount.setText(String.format(getString(R.string.money_detail_money_unit), moneyInfo.moneyAmount));
			}

			// Kept for onClick, which opens the records screen for this recipient.
			userName = moneyInfo.toNickName;
			userAvatarUrl = moneyInfo.toAvatarUrl;
			if (!TextUtils.isEmpty(moneyInfo.fromAvatarUrl)) {
				Picasso.with(context).load(moneyInfo.fromAvatarUrl).placeholder(R.drawable.lm_avatar).error(R.drawable.lm_avatar).transform(new AvatarTransformation()).into(imAvatar);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lm_fragment_single_money_detail;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_check_records) {
			// click check records [查看领取记录]
			Intent intent = new Intent(getActivity(), LMRecordActivity.class);
			// Extras are keyed "user_name" and "user_to_avatar"; both are null unless the
			// "RECEIVE" branch ran.
			intent.putExtra("user_name", userName);
			intent.putExtra("user_to_avatar", userAvatarUrl);
			startActivity(intent);
		}
	}
}
