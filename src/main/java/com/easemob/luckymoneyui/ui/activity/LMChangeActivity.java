/*
 * Shows the small change screen: a ChangeFragment built from the user name and avatar extras,
 * under a title bar whose right text opens the change detail web page. Fragments push further
 * screens onto the back stack and call setTitle, setRightTextVisible and the progress methods.
 * onBackPressed undoes those title bar changes as it pops, choosing what to restore by how deep
 * the stack is.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.ui.fragment.ChangeFragment;
import com.easemob.luckymoneyui.widget.LMTitleBar;

public class LMChangeActivity extends MoneyBaseActivity {

    private LMTitleBar titleBar;
    private ProgressBar progressBar;
    /**
     * Both default to empty, but readIntentExtras overwrites them, and getStringExtra yields null
     * when an extra is absent.
     */
    private String avatar = "";
    private String userName = "";

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        userName = getIntent().getStringExtra("user_name");
        avatar = getIntent().getStringExtra("user_to_avatar");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.lm_activity_change;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        titleBar = (LMTitleBar) findViewById(R.id.change_title_bar);
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setRightTextLayoutVisibility(View.VISIBLE);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightTextLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1006 is the one LMWebViewActivity maps to the change detail page.
                Intent intent = new Intent(context, LMWebViewActivity.class);
                intent.putExtra("webview_from", 1006);
                startActivity(intent);
            }
        });
        // Added without a back stack entry, so an empty back stack means this first screen is
        // showing.
        getSupportFragmentManager().beginTransaction().add(R.id.change_fragment_container, ChangeFragment.newInstance(avatar, userName)).commit();
    }

    public void setTitle(String title) {
        if(!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    /**
     * Only switches between VISIBLE and GONE; both methods leave a bar that is INVISIBLE as it is.
     */
    public void hideProgress() {
        if(progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if(progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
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
        // At depth 1, popping returns to the first screen, so its right text and title come back.
        // At depth 2 it returns to the withdraw screen, which has no right text. Deeper stacks get
        // no action here.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if(getSupportFragmentManager().getBackStackEntryCount() == 1) {
                setRightTextVisible(true);
                setTitle(getString(R.string.title_small_change));
                getSupportFragmentManager().popBackStack();
            }else if(getSupportFragmentManager().getBackStackEntryCount() == 2) {
                setRightTextVisible(false);
                setTitle(getString(R.string.title_change_withdraw));
                getSupportFragmentManager().popBackStack();
            }
        }else {
            // With an empty back stack, back leaves the screen.
            finish();
        }
    }

    /**
     * Hiding uses GONE, so the title bar lays out as if the right text were absent.
     */
    public void setRightTextVisible(boolean isRightTextVisible) {
        if(isRightTextVisible) {
            titleBar.setRightTextLayoutVisibility(View.VISIBLE);
        }else {
            titleBar.setRightTextLayoutVisibility(View.GONE);
        }
    }

}
