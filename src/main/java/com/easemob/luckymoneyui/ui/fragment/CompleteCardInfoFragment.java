/*
 * Lets the user choose the province, city and branch for a bank card that the WithdrawInfo already
 * names, then submits the completed card info. A tap on a field either reuses the cached list or
 * asks BankCardInfoPresenter to load it. The loaded list comes back through the BankInfoCallback
 * methods, which open a BankCityListDialog. The dialog reports the pick to onBankSelected, tagged
 * with the current requestCode. Picking a province empties the cached cities, and picking a city
 * empties the cached branches, so the next tap reloads that list for the new choice. Confirm
 * copies the choices into the WithdrawInfo, sends it through CompleteCardInfoPresenter, and on
 * success navigates back and calls the target fragment's onRefresh.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.BankInfoCallback;
import com.easemob.luckymoneysdk.callback.CompleteCardInfoCallBack;
import com.easemob.luckymoneysdk.presenter.impl.BankCardInfoPresenter;
import com.easemob.luckymoneysdk.presenter.impl.CompleteCardInfoPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMChangeActivity;
import com.easemob.luckymoneyui.ui.base.BaseFragment;
import com.easemob.luckymoneyui.utils.ClickUtils;

import java.util.ArrayList;

/**
 * 补全银行卡信息
 */

public class CompleteCardInfoFragment extends BaseFragment implements View.OnClickListener, BankInfoCallback,
        CompleteCardInfoCallBack, BankCityListDialog.OnBankSelectedListener {
    private TextView provinceView;
    private TextView cityView;
    private TextView branchView;
    private Button confirmButton;
    /**
     * Created in initViews and used for all three list loads; its results come back through this
     * fragment's BankInfoCallback methods.
     */
    private BankCardInfoPresenter bankCardInfoPresenter;
    //省份列表
    private ArrayList<BankInfo> provinceList = new ArrayList<>();
    //城市列表
    private ArrayList<BankInfo> cityList = new ArrayList<>();
    //支行列表
    private ArrayList<BankInfo> branchList = new ArrayList<>();
    //列表请求码
    private int requestCode = 0;
    //省份代码
    private String selectedProvinceNo;
    //城市代码
    private String selectedCityNo;
    //支行代码
    private String selectedBranchCode;
    /**
     * Bank name delivered together with the branch list; on confirm it is prepended to the branch
     * text.
     */
    private String branchNamePrefix;
    /**
     * Read from the arguments in initViews and dereferenced there without a null check, so a
     * fragment built without newInstance fails on its first view setup.
     */
    private WithdrawInfo withdrawInfo;
    /**
     * Cast from the target fragment in initViews and called only after a successful submit.
     */
    private RefreshWithdrawCallback refreshCallback;

    /**
     * The WithdrawInfo goes into the arguments under "args_withdraw_info" and is read back in
     * initViews. The caller also sets the target fragment that initViews casts to
     * RefreshWithdrawCallback.
     */
    public static CompleteCardInfoFragment newInstance(WithdrawInfo withdrawInfo) {
        CompleteCardInfoFragment fragment = new CompleteCardInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("args_withdraw_info", withdrawInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getTargetLayout() {
        // Goes through getView(), so it returns a view only after the fragment's view exists.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        try {
            // A target of the wrong type fails here with a clearer message; a null target passes
            // the cast and only fails later, in finishAndRefresh.
            refreshCallback = (RefreshWithdrawCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement RefreshWithdrawCallback");
        }

        if (getArguments() != null) {
            withdrawInfo = getArguments().getParcelable("args_withdraw_info");
        }

        TextView bankNameView = (TextView) view.findViewById(R.id.tv_add_bankcard_name);
        TextView cardNoView = (TextView) view.findViewById(R.id.tv_add_bankcard_no);
        confirmButton = (Button) view.findViewById(R.id.btn_complete_ok);
        provinceView = (TextView) view.findViewById(R.id.tv_province_name);
        cityView = (TextView) view.findViewById(R.id.tv_city_name);
        branchView = (TextView) view.findViewById(R.id.tv_open_bank_name);

        bankNameView.setText(withdrawInfo.bankName);
        cardNoView.setText(withdrawInfo.cardNo);
        // Confirm starts disabled; enableConfirmIfReady turns it on once province, city and branch
        // all show text.
        confirmButton.setEnabled(false);

        confirmButton.setOnClickListener(this);
        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        branchView.setOnClickListener(this);
        bankCardInfoPresenter = new BankCardInfoPresenter(context, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_fragment_complete_card_info;
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too quickly after the previous one, so double taps don't start two
        // loads or two submits.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_complete_ok) {
            //点击确定
            if (provinceList.size() == 0 || TextUtils.isEmpty(selectedProvinceNo)) {
                showToast(context.getString(R.string.choose_province_plz));
                return;
            }

            if (cityList.size() == 0 || TextUtils.isEmpty(selectedCityNo)) {
                showToast(context.getString(R.string.choose_city_plz));
                return;
            }

            if (branchList.size() == 0 || TextUtils.isEmpty(selectedBranchCode)) {
                showToast(context.getString(R.string.choose_bank_branch_name_plz));
                return;
            }

            // Province and city are stored as the text shown on screen; the branch is stored both
            // as text and as the selected code.
            withdrawInfo.province = provinceView.getText().toString();
            withdrawInfo.city = cityView.getText().toString();
            // No separator is added: a prefix "Bank A" with branch text "East" gives the branch
            // name "Bank AEast".
            if(!TextUtils.isEmpty(branchNamePrefix)) {
                withdrawInfo.branchName = branchNamePrefix + branchView.getText().toString();
            } else {
                withdrawInfo.branchName = branchView.getText().toString();
            }
            Log.e("dxf", "--" + withdrawInfo.branchName);
            withdrawInfo.branchCode = selectedBranchCode;
            // A new presenter is made for each submit; the outcome comes back through
            // finishAndRefresh or onError, and both hide the loading view started below.
            CompleteCardInfoPresenter completeCardInfoPresenter = new CompleteCardInfoPresenter(getActivity(), this);
            completeCardInfoPresenter.completeCardInfo(withdrawInfo);

            showLoading();
        }

        //点击选择省份
        if (id == R.id.tv_province_name) {
            // The codes 276, 286 and 296 tag the province, city and branch dialogs; onBankSelected
            // branches on the same values, so the two places must stay in step.
            requestCode = 276;
            // A cached list opens the dialog directly, with no request.
            if (provinceList.size() > 0) {
                showProvinceList(provinceList);
            } else {
                bankCardInfoPresenter.loadBankProvince(requestCode);
                showLoading();
            }
        }

        //点击选择城市
        if (id == R.id.tv_city_name) {
            requestCode = 286;
            if (provinceList.size() == 0 || TextUtils.isEmpty(selectedProvinceNo)) {
                showToast(context.getString(R.string.choose_province_plz));
                return;
            }
            if (cityList.size() > 0) {
                showCityList(cityList);
            } else {
                // Cities are loaded for the province code chosen last; after a new province is
                // picked the cache is empty, so this path runs again.
                bankCardInfoPresenter.loadBankCity(selectedProvinceNo, requestCode);
                showLoading();
            }
        }

        //点击选择支行
        if (id == R.id.tv_open_bank_name) {
            requestCode = 296;
            if (provinceList.size() == 0 || TextUtils.isEmpty(selectedProvinceNo)) {
                showToast(context.getString(R.string.choose_province_plz));
                return;
            }

            if (cityList.size() == 0 || TextUtils.isEmpty(selectedCityNo)) {
                showToast(context.getString(R.string.choose_city_plz));
                return;
            }
            if (branchList.size() > 0) {
                showBankBranchList(branchList, branchNamePrefix);
            } else {
                // Branches are looked up by city code plus the card's bank number and name, all
                // taken from the current state.
                bankCardInfoPresenter.loadBankBranch(selectedCityNo, withdrawInfo.bankNo, withdrawInfo.bankName,  requestCode);
                showLoading();
            }
        }
    }

    @Override
    public void showProvinceList(ArrayList<BankInfo> infoList) {
        hideLoading();
        provinceList = infoList;
        showSelectionDialog(provinceList);
    }

    @Override
    public void showCityList(ArrayList<BankInfo> infoList) {
        hideLoading();
        cityList = infoList;
        showSelectionDialog(cityList);
    }

    @Override
    public void showBankBranchList(ArrayList<BankInfo> infoList, String bankName) {
        hideLoading();
        branchList = infoList;
        branchNamePrefix = bankName;
        showSelectionDialog(infoList);
    }

    @Override
    public void onBankInfoError(String code, String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onBankSelected(BankInfo bankInfo, int requestCode) {
        if (bankInfo != null) {
            if (requestCode == 276) {
                provinceView.setText(bankInfo.province);
                // An entry with an empty provinceNo leaves the earlier code in place while the
                // shown name still changes.
                if (!TextUtils.isEmpty(bankInfo.provinceNo)) selectedProvinceNo = bankInfo.provinceNo;
                // Emptying the cities forces a reload for the new province. The city text and
                // selectedCityNo are left as they were.
                if (cityList != null && cityList.size() > 0) {
                    cityList.clear();
                }
            } else if (requestCode == 286) {
                cityView.setText(bankInfo.city);
                if (!TextUtils.isEmpty(bankInfo.cityNo)) selectedCityNo = bankInfo.cityNo;
                // Emptying the branches in the same way forces a branch reload for the new city.
                if (branchList != null && branchList.size() > 0) {
                    branchList.clear();
                }
            } else if (requestCode == 296) {
                branchView.setText(bankInfo.branchName);
                selectedBranchCode = bankInfo.branchCode;
            }
            // Checked once the new text is set, so this pick counts too.
            enableConfirmIfReady();
        }
    }

    private void showSelectionDialog(ArrayList<BankInfo> infoList) {
        // Opens nothing before any field has been tapped (requestCode 0) or when the list is
        // empty, so an empty result only hides the loading view.
        if (requestCode == 0 || infoList.size() <= 0) return;
        DialogFragment dialog = BankCityListDialog.newInstance(infoList, requestCode);
        //设置回调
        dialog.setTargetFragment(this, 0);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void finishAndRefresh() {
        //提交成功
        hideLoading();
        // Navigates back first, then hides the activity's right-side text, then tells the target
        // fragment to refresh.
        getActivity().onBackPressed();
        ((LMChangeActivity) getActivity()).setRightTextVisible(false);
        refreshCallback.onRefresh();
    }

    @Override
    public void onError(String code, String message) {
        hideLoading();
        showToast(message);
    }

    /**
     * Only ever turns the button on; later clearing of the cached lists never turns it off again.
     */
    public void enableConfirmIfReady() {
        if (!confirmButton.isEnabled() &&
                !TextUtils.isEmpty(provinceView.getText().toString()) &&
                !TextUtils.isEmpty(cityView.getText().toString()) &&
                !TextUtils.isEmpty(branchView.getText().toString())) {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * 刷新提现回调
     */
    public interface RefreshWithdrawCallback {
        void onRefresh();
    }
}
