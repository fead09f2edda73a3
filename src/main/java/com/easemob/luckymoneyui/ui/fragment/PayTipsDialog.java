/*
 * Shows one tips dialog whose title, message and buttons depend on a status code given at
 * creation, together with either a PayInfo or a message string. onCreate reads the arguments and,
 * for status 5 only, casts the target fragment to OnRetryClickListener. bindViews fills the views
 * for the status. onClick always dismisses, then for some statuses opens LMBankCardActivity or
 * calls onRetry.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.base.BaseDialogFragment;

public class PayTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    private PayInfo payInfo;
    private String message;
    /**
     * This stays -1 when there are no arguments. That matches no branch, so the default title and
     * the layout's buttons apply.
     */
    private int status = -1;
    private OnRetryClickListener retryListener;

    /**
     * This form suits statuses 0 and 2, whose messages are built from payInfo fields. The other
     * factory passes ready text instead.
     */
    public static PayTipsDialog newInstance(int status, PayInfo payInfo) {
        PayTipsDialog payTipsDialog = new PayTipsDialog();
        Bundle args = new Bundle();
        args.putParcelable("pay_info", payInfo);
        args.putInt("pay_status", status);
        payTipsDialog.setArguments(args);
        return payTipsDialog;
    }

    public static PayTipsDialog newInstance(int status, String message) {
        PayTipsDialog payTipsDialog = new PayTipsDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("pay_status", status);
        payTipsDialog.setArguments(args);
        return payTipsDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lm_pay_tips_dialog, null, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payInfo = getArguments().getParcelable("pay_info");
            status = getArguments().getInt("pay_status");
            message = getArguments().getString("message");
        }
        // Only status 5 uses a retry listener, so other statuses never cast the target fragment.
        if (status == 5) {
            try {
                retryListener = (OnRetryClickListener) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException("Calling Fragment must implement OnRetryClickListener");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        View divider = view.findViewById(R.id.dialog_hint_divider);
        TextView btnOkView = (TextView) view.findViewById(R.id.btn_ok);
        btnOkView.setOnClickListener(this);
        TextView btnCancelView = (TextView) view.findViewById(R.id.btn_cancel);
        btnCancelView.setOnClickListener(this);
        TextView tvTitleView = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMsgView = (TextView) view.findViewById(R.id.tv_msg);

        // The default title is kept for statuses 1, 5, 7 and any unlisted status. The message
        // keeps the argument text unless a branch replaces it.
        String title = context.getString(R.string.hint_title);
        // Statuses 3, 2 and 0 show only the OK button, with the divider hidden. Status 2 formats
        // singleRemain, and 0 formats bankName, cardSuffix and jdRemain, so both need the PayInfo
        // factory.
        if (status == 3) {
            title = context.getString(R.string.limit_hint_title);
            message = context.getString(R.string.single_out_msg);
            btnCancelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (status == 2) {
            title = context.getString(R.string.limit_hint_title);
            message = String.format(context.getString(R.string.single_limit_msg), payInfo.singleRemain);
            btnCancelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (status == 0) {
            title = context.getString(R.string.limit_hint_title);
            message = String.format(context.getString(R.string.jd_limit_msg), payInfo.bankName, payInfo.cardSuffix, payInfo.jdRemain);
            btnCancelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (status == 1) {
            message = context.getString(R.string.change_limit_msg);
        } else if (status == 4) {
            // Status 4 keeps the passed message under sms_error_title.
            title = context.getString(R.string.sms_error_title);
            btnCancelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (status == 5) {
            // For status 5 the cancel button reads as forgot-password and OK as retry.
            btnCancelView.setText(R.string.btn_str_forget_pwd);
            btnOkView.setText(R.string.btn_retry);
        } else if (status == 7) {
            // Status 7 hides cancel but leaves the divider visible.
            btnCancelView.setVisibility(View.GONE);
            btnOkView.setText(R.string.btn_know);
        }
        tvTitleView.setText(title);
        tvMsgView.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
            if (status == 5) {
                Intent in = new Intent(getActivity(), LMBankCardActivity.class);
                // LMBankCardActivity receives bind_from_tag 4 from this button and 3 from status
                // 1's OK button.
                in.putExtra("bind_from_tag", 4);
                startActivity(in);
            }
        }
        if (v.getId() == R.id.btn_ok) {
            dismiss();
            if (status == 1) {
                Intent in = new Intent(getActivity(), LMBankCardActivity.class);
                // Only status 1 starts the bank card screen from OK. The other statuses just
                // close.
                in.putExtra("bind_from_tag", 3);
                startActivity(in);
            }
            if (status == 5) {
                // retryListener is set only when status is 5, which matches this check.
                retryListener.onRetry();
            }
        }
    }

    /**
     * This interface is implemented by the target fragment of a status-5 dialog.
     */
    public interface OnRetryClickListener {
        void onRetry();
    }
}
