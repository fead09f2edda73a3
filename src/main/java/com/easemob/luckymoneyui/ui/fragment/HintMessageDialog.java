/*
 * Shows a one-message dialog whose buttons depend on a style code given at creation. Style 100
 * leaves a single button labelled with btn_know and hides the divider and cancel button. Style 102
 * shows a title and gives the message fixed margins. Any other value keeps the layout as inflated.
 * Either button dismisses the dialog and then calls the optional HintDialogCallback set through
 * setListener.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.base.BaseDialogFragment;

/**
 * Hint信息对话框
 */

public class HintMessageDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * These defaults apply only when the dialog has no arguments; newInstance always supplies both
     * values.
     */
    private String hintMessage = "";
    private int showStyle = 100;
    private HintDialogCallback listener;

    public static HintMessageDialog newInstance(String hintMessage, int showStyle) {
        HintMessageDialog dialog = new HintMessageDialog();
        Bundle args = new Bundle();
        args.putString("args_hint_message", hintMessage);
        //显示样式
        args.putInt("args_show_style", showStyle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hintMessage = getArguments().getString("args_hint_message");
            showStyle = getArguments().getInt("args_show_style");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // against a container.
        return inflater.inflate(R.layout.lm_hint_message_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View root) {
        TextView messageView = (TextView) root.findViewById(R.id.dialog_hint_msg);
        TextView buttonOk = (TextView) root.findViewById(R.id.dialog_hint_ok);
        TextView buttonCancel = (TextView) root.findViewById(R.id.dialog_hint_cancel);
        messageView.setText(hintMessage);
        // Style 100 has a single button: the cancel button and the line separating the two buttons
        // are removed.
        if (showStyle == 100) {
            buttonOk.setText(getString(R.string.btn_know));
            View vLine = root.findViewById(R.id.dialog_hint_line);
            vLine.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
        } else if (showStyle == 102) {
            View title = root.findViewById(R.id.dialog_hint_title);
            title.setVisibility(View.VISIBLE);
            // Replaces the message view's existing layout params with new wrap-content ones that
            // carry only these margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are given in dp and converted to pixels, then truncated: at density 2.0, 19,
            // 20 and 38 dp become 38, 40 and 76 px.
            int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, context.getResources().getDisplayMetrics());
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
            int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, context.getResources().getDisplayMetrics());
            params.setMargins(leftMargin, topMargin, leftMargin, bottomMargin);
            messageView.setLayoutParams(params);
        }
        buttonOk.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_hint_ok) {
            // The dialog is dismissed before the listener runs, in both branches.
            dismiss();

            if (listener != null) {
                listener.onConfirm();
            }
        } if (id == R.id.dialog_hint_cancel) {
            dismiss();

            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * The listener is not kept in the arguments, so a dialog recreated by the system has none, and
     * its buttons only dismiss it.
     */
    public void setListener(HintDialogCallback listener) {
        this.listener = listener;
    }

    public interface HintDialogCallback {
        void onConfirm();
        void onCancel();
    }
}
