/*
 * Hosts the bank card binding flow. It shows a BindBankCardFragment built from the intent extras
 * and keeps the title and back behaviour in line with the current step. Callers report progress
 * through setStep, which hides the title bar's back control on step 1. onBackPressed then chooses
 * by step between popping the fragment back stack, asking the user to confirm giving up, and
 * handing back to the pay password fragment. Confirming the give-up dialog finishes the activity
 * through onConfirm.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.ui.fragment.BindBankCardFragment;
import com.easemob.luckymoneyui.ui.fragment.HintMessageDialog;
import com.easemob.luckymoneyui.ui.fragment.SetPayPasswordFragment;
import com.easemob.luckymoneyui.widget.LMTitleBar;

public class LMBankCardActivity extends MoneyBaseActivity implements HintMessageDialog.HintDialogCallback {

    /**
     * Current step of the flow, set through setStep; onBackPressed only acts when it is 0 or 2.
     */
    private int step = 0;
    private LMTitleBar titleBar;
    /**
     * Entry mode from the "bind_from_tag" extra, 1 when absent. It picks the title and the give-up
     * text, and values outside 1 to 4 give empty strings for both.
     */
    private int bindFrom = 1;
    private String chargeAmount;

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        bindFrom = getIntent().getIntExtra("bind_from_tag", 1);
        chargeAmount = getIntent().getStringExtra("extra_charge_amount");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.lm_activity_bind_bankcard;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.bc_target_layout);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar = (LMTitleBar) findViewById(R.id.bc_title_bar);
        setTitle(getTitleText());
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Added under the tag "bind_bank_card" with no back stack entry, so it stays in place when
        // back pops fragments pushed after it.
        getSupportFragmentManager().beginTransaction().add(R.id.bc_fragment_container,
                BindBankCardFragment.newInstance(bindFrom, chargeAmount), "bind_bank_card").commit();
    }

    /**
     * Empty or null titles are ignored, so an unknown bindFrom keeps whatever title the layout
     * set.
     */
    public void setTitle(String title) {
        if(!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    public void setStep(int step) {
        this.step = step;
        // Step 1 hides the back control, and the hardware back key does nothing on that step
        // because onBackPressed has no branch for it.
        if(step == 1) {
            titleBar.setLeftLayoutVisibility(View.GONE);
        }else {
            titleBar.setLeftLayoutVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNetworkConnected(NetStateUtils.NetType netType) {

    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isOverrideTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        if(step == 0) {
            // Fragments pushed onto the back stack are popped one at a time, and the title is
            // reset to the one for bindFrom.
            if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                setTitle(getTitleText());
                getSupportFragmentManager().popBackStack();
            }else {
                // With nothing left to pop, leaving the flow needs confirmation; the activity is
                // the dialog's listener, so onConfirm closes it.
                HintMessageDialog dialog = HintMessageDialog.newInstance(getGiveUpText(), 102);
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager(), "HintMessageDialog");
            }
        }else if(step == 2) {
           // Step 2 lets the fragment tagged "set_pay_password" handle back itself; if it is not
           // attached, the press is ignored.
           SetPayPasswordFragment fragment = (SetPayPasswordFragment) getSupportFragmentManager().findFragmentByTag("set_pay_password");
           if(fragment != null) {
               fragment.back();
           }
        }
    }

    public String getGiveUpText() {
        String content = "";
        // Modes 1 and 2 share the add bank card text; for example, bindFrom 4 gives the recover
        // password text.
        if(bindFrom == 1) {
            content = getString(R.string.give_up_add_bankcard);
        }else if(bindFrom == 3) {
            content = getString(R.string.give_up_set_pay_pwd);
        }else if(bindFrom == 2) {
            content = getString(R.string.give_up_add_bankcard);
        }else if(bindFrom == 4) {
            content = getString(R.string.give_up_recover_pwd);
        }
        return content;
    }

    public String getTitleText() {
        String content = "";
        if(bindFrom == 1) {
            content = getString(R.string.title_add_bankcard);
        }else if(bindFrom == 3) {
            content = getString(R.string.title_set_pay_pwd);
        }else if(bindFrom == 2) {
            content = getString(R.string.title_add_bankcard);
        }else if(bindFrom == 4) {
            content = getString(R.string.title_forget_pay_pwd);
        }
        return content;
    }


    @Override
    public void onConfirm() {
        // Confirming closes the whole screen; cancelling leaves the user on the current step.
        finish();
    }

    @Override
    public void onCancel() {

    }
}
