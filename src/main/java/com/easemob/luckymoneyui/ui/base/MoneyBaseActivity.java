package com.easemob.luckymoneyui.ui.base;

import com.easemob.luckymoneyui.base.BaseActivity;

/**
 * Base of the lucky-money activities; the hooks and services come from BaseActivity.
 */
public abstract class MoneyBaseActivity extends BaseActivity {
}
