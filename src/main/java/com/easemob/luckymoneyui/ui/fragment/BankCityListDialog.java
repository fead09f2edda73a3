/*
 * Shows a list of BankInfo items in a dialog so the user can pick a province, a city or a bank
 * branch, with the argument tag choosing which. onCreate reads the list and the tag from the
 * arguments and casts the target fragment to OnBankSelectedListener. initViews sets the title for
 * the tag and fills a BankInfoAdapter; for branches it also shows a search box. A tap passes the
 * tapped adapter item and the tag to that listener, then dismisses the dialog. Branch search
 * filters the list by branchName into searchResults and swaps the adapter's items, restoring the
 * full list for short or generic input.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.adapter.BankInfoAdapter;
import com.easemob.luckymoneyui.android.support.v7.widget.LinearLayoutManager;
import com.easemob.luckymoneyui.android.support.v7.widget.RecyclerView;
import com.easemob.luckymoneyui.listener.ItemClickListener;
import com.easemob.luckymoneyui.ui.base.BaseDialogFragment;
import com.easemob.luckymoneyui.widget.LMTitleBar;

import java.util.ArrayList;

/**
 * 用来展示省、市、银行 信息 item 的 DialogFragment
 */
public class BankCityListDialog extends BaseDialogFragment implements ItemClickListener.OnItemClickListener {

    /**
     * Holds 276, 286 or 296, as listed in onItemClick; it picks the title, is given to the adapter
     * and is handed back to the listener with the selection.
     */
    private int eventTag;
    private OnBankSelectedListener listener;
    private ArrayList<BankInfo> bankList;
    /**
     * onCreate assigns allBanks the same list object as bankList, so the filter loop and the
     * restore read the same items.
     */
    private ArrayList<BankInfo> allBanks;
    private ArrayList<BankInfo> searchResults;

    private EditText searchEdit;
    private BankInfoAdapter adapter;

    /**
     * The caller must also call setTargetFragment with an OnBankSelectedListener before showing,
     * because onCreate casts the target fragment.
     */
    public static BankCityListDialog newInstance(ArrayList<BankInfo> list, int tag) {
        BankCityListDialog dialog = new BankCityListDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("bank_info_list", list);
        args.putInt("event_tag", tag);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A target of another type throws here when the dialog is created, so a wrong caller
            // is caught before any tap.
            listener = (OnBankSelectedListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement OnItemClickListener");
        }
        eventTag = getArguments().getInt("event_tag");
        bankList = getArguments().getParcelableArrayList("bank_info_list");
        allBanks = bankList;
    }

    @Override
    protected View getTargetLayout() {
        return null;
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        LMTitleBar lmTitleBar = (LMTitleBar) v.findViewById(R.id.title_bar);
        // These are three independent checks. Any other tag keeps the layout's title and shows no
        // search box.
        if (eventTag == 276) {
            lmTitleBar.setTitle(context.getString(R.string.choose_province_title));
        }
        if (eventTag == 286) {
            lmTitleBar.setTitle(context.getString(R.string.choose_city_title));
        }
        if (eventTag == 296) {
            lmTitleBar.setTitle(context.getString(R.string.choose_bank_branch_title));
            // searchResults and searchEdit are only created for branches (296). The search watcher
            // and hideSoftKeyboard depend on them, so they must only run for that tag.
            searchResults = new ArrayList<>();
            searchEdit = (EditText) v.findViewById(R.id.ed_search);
            searchEdit.setVisibility(View.VISIBLE);
            addSearchWatcher();
        }

        RecyclerView rv = (RecyclerView) v.findViewById(R.id.bank_city_list);
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv.setLayoutManager(layoutManager);
        // 初始化 adapter
        adapter = new BankInfoAdapter(eventTag);
        rv.setAdapter(adapter);
        // The adapter starts with the full list from the arguments. Searches later replace its
        // items with setItems.
        adapter.addItems(bankList);
        // Taps arrive in onItemClick as adapter positions, which index adapter.getItems().
        rv.addOnItemTouchListener(new ItemClickListener(context, this));
    }

    public void addSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Example: one typed character shows all banks. A listed generic term also shows
                // all banks and toasts through isGenericBankName. The restore is skipped when the
                // adapter already holds as many items as allBanks.
                if (text.length() < 2 || isGenericBankName(text)) {
                    /**
                     * 输入的字少于两个，
                     * 或者输入的是一些银行的常见的泛指，不是具体的支行名
                     * 显示全部的银行
                     */
                    if (adapter.getSize() != allBanks.size()) {
                        adapter.setItems(allBanks);
                    }
                } else {
                    // 输入的字不少于两个，并且是具体的支行名，则进行搜索
                    searchResults.clear();

                    // This is a plain substring test on branchName.
                    for (int i = 0; i < bankList.size(); i++) {
                        if (bankList.get(i).branchName.contains(text)) {
                            searchResults.add(bankList.get(i));
                        }
                    }
                    // When nothing matches, searchResults is empty and the adapter keeps whatever
                    // it showed before.
                    if (searchResults != null && searchResults.size() > 0) {
                        adapter.setItems(searchResults);
                    }
                }
            }
        });
    }

    /**
     * 判断用户输入的支行名称是否为一些银行的常见的泛指，不是具体的支行名
     * @param query 用户的输入
     * @return 是泛指时返回 true
     */
    public boolean isGenericBankName(String query) {
        // Only exact equality counts, so a listed term followed by more characters is treated as
        // specific and searched. The toast is shown on every true result.
        if (query.equals("支行") || query.equals("分行") || query.equals("交通")
                || query.equals("工商") || query.equals("农业") || query.equals("建设")
                || query.equals("华夏")) {
            showToast("请输入具体的信息");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_bank_city_list_dialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        /**
         * eventTag 的值：
         * 276，选择省
         * 286，选择市
         * 296，选择支行
         */
        if (eventTag == 296) {
            // Only branch dialogs create searchEdit, which hideSoftKeyboard reads, so the call is
            // limited to tag 296.
            hideSoftKeyboard();
        }
        // The position is resolved against the adapter's current items, so after a search it picks
        // from the filtered list. The listener is called before dismiss.
        listener.onBankSelected(adapter.getItems().get(position), eventTag);
        dismiss();
    }

    @Override
    protected void hideSoftKeyboard() {
        /**
         * 隐藏键盘
         */
        if (getActivity().getWindow().peekDecorView() != null) {
            // The keyboard is hidden only when the activity window already has a decor view, using
            // the search box's window token.
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * This interface is implemented by the target fragment. The tag tells it which level the
     * chosen item belongs to.
     */
    public interface OnBankSelectedListener {
        void onBankSelected(BankInfo bankInfo, int tag);
    }
}
