/*
 * Shows lucky money records for a user, starting with the received list. The title bar's right
 * text opens a popup that switches between the sent and received lists. The popup is built on the
 * first tap, and each choice replaces the fragment in the container and updates the title to
 * match. Fragments call showProgress and hideProgress to toggle the shared progress bar.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.ui.fragment.ReceivedRecordListFragment;
import com.easemob.luckymoneyui.ui.fragment.SendRecordListFragment;
import com.easemob.luckymoneyui.widget.LMTitleBar;
import com.easemob.luckymoneyui.widget.RecordTypePopupWindow;

public class LMRecordActivity extends MoneyBaseActivity {

    private ProgressBar progressBar;
    /**
     * Created on the first right-text tap and reused after that.
     */
    RecordTypePopupWindow typePopup;
    /**
     * Screen y of the title bar's bottom edge, measured once when the popup is built and reused
     * for later showings.
     */
    int popupY;

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.lm_activity_record;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        final String userId = getIntent().getStringExtra("user_name");
        final String avatar = getIntent().getStringExtra("user_to_avatar");
        final LMTitleBar titleBar = (LMTitleBar) findViewById(R.id.title_bar);
        // Seven dp in pixels; at a density of 3 this is 21 px. It serves as both the offset from
        // the right edge and the gap below the title bar.
        final int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The right side shows a text button instead of the image, and tapping it opens the popup.
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setRightTextLayoutVisibility(View.VISIBLE);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightTextLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(typePopup == null) {
                    typePopup = new RecordTypePopupWindow(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each choice replaces the current list rather than stacking it, so
                            // there is no back stack to unwind. Both ids are tested, and the popup
                            // is dismissed on any click.
                            if(v.getId() == R.id.tv_choose_send) {
                                titleBar.setTitle(context.getString(R.string.money_send_text));
                                getSupportFragmentManager().beginTransaction().replace(R.id.record_fragment_container,
                                        SendRecordListFragment.newInstance(userId, avatar)).commit();
                            }
                            if(v.getId() == R.id.tv_choose_received) {
                                titleBar.setTitle(context.getString(R.string.money_received_text));
                                getSupportFragmentManager().beginTransaction().replace(R.id.record_fragment_container,
                                        ReceivedRecordListFragment.newInstance(userId, avatar)).commit();
                            }
                            typePopup.dismiss();
                        }
                    });
                    int []location = new int[2];
                    titleBar.getLocationOnScreen(location);
                    // Screen y of the title bar's bottom edge. For example, top 72 plus height 168
                    // gives 240, and the popup is shown at 240 + margin.
                    popupY = location[1] + titleBar.getHeight();
                    typePopup.showAtLocation(titleBar, Gravity.TOP | Gravity.RIGHT, margin, popupY + margin);
                }else {
                    // Later taps show the same popup at the stored position without measuring
                    // again.
                    typePopup.showAtLocation(titleBar, Gravity.TOP | Gravity.RIGHT, margin, popupY + margin);
                }
            }
        });
        // A recreated screen gets its chosen list back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.record_fragment_container,
                    ReceivedRecordListFragment.newInstance(userId, avatar)).commit();
        } else if (getSupportFragmentManager().findFragmentById(R.id.record_fragment_container) instanceof SendRecordListFragment) {
            titleBar.setTitle(context.getString(R.string.money_send_text));
        }
    }

    /**
     * Only switches between VISIBLE and GONE, leaving an INVISIBLE bar as it is.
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

}
