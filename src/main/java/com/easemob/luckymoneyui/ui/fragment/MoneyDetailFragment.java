/*
 * Shows a header entry followed by a paged list of records, with the first page and its paging
 * info passed in through the arguments. Scrolling to the last row, in a mostly vertical motion,
 * requests the next page from MoneyDetailPresenter and shows a loading row (itemType 2) in the
 * meantime. showMoneyDetail then swaps that row for the results. When the header has an amount of
 * the user's own, the last page has been reached and the money type is "rand", a footer row
 * (itemType 3) is appended; tapping it opens LMRecordActivity.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.callback.MoneyDetailCallback;
import com.easemob.luckymoneysdk.presenter.impl.MoneyDetailPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.adapter.MoneyDetailsAdapter;
import com.easemob.luckymoneyui.android.support.v7.widget.LinearLayoutManager;
import com.easemob.luckymoneyui.android.support.v7.widget.RecyclerView;
import com.easemob.luckymoneyui.listener.ItemClickListener;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;
import com.easemob.luckymoneyui.ui.base.BaseFragment;
import com.easemob.luckymoneyui.utils.PageCalculator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 红包领用记录
 */

public class MoneyDetailFragment extends BaseFragment implements MoneyDetailCallback {
    private MoneyInfo moneyInfo;
    /**
     * Starts at 1 because the first page arrives with the arguments.
     */
    private int pageNo = 1;
    private int offset = 0;
    private int pageLength = 12;
    /**
     * Computed from the header's totalCount by PageCalculator; paging stops once pageNo reaches
     * it.
     */
    private int totalPages = 0;
    /**
     * Blocks a second request while one is running, and tells showMoneyDetail that the last
     * adapter row is a loading row to remove.
     */
    private boolean loading;
    private ArrayList<MoneyInfo> detailList;
    private MoneyDetailsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String msgDirect;
    private String toNickname;
    private String toAvatar;

    /**
     * Unchecked casts of the "head", "page" and "list" entries; a missing key stores null.
     */
    public static MoneyDetailFragment newInstance(HashMap<String, Object> dataMap, String msgDirect, String toNickname, String toAvatar) {
        MoneyDetailFragment fragment = new MoneyDetailFragment();
        Bundle args = new Bundle();
        MoneyInfo moneyInfo = (MoneyInfo) dataMap.get("head");
        PageInfo pageInfo = (PageInfo) dataMap.get("page");
        ArrayList<MoneyInfo> moneyList  = (ArrayList<MoneyInfo>) dataMap.get("list");
        args.putParcelable("money_detail", moneyInfo);
        args.putParcelable("page_info", pageInfo);
        args.putParcelableArrayList("detail_list", moneyList);
        args.putString("msg_direct", msgDirect);
        args.putString("to_nickname", toNickname);
        args.putString("to_avatar", toAvatar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetLayout() {
        // This fragment names no target layout to its base class.
        return null;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            moneyInfo = getArguments().getParcelable("money_detail");
            detailList = getArguments().getParcelableArrayList("detail_list");
            msgDirect = getArguments().getString("msg_direct");
            toNickname = getArguments().getString("to_nickname");
            toAvatar = getArguments().getString("to_avatar");
            PageInfo pi = getArguments().getParcelable("page_info");
            // Without page info the paging falls back to offset 0 and length 12.
            offset = pi != null ? pi.offset : 0;
            pageLength = pi != null ? pi.length : 12;
        }

        // moneyInfo must be present here; it is dereferenced with no null check.
        totalPages = PageCalculator.getInstance().getPageCount(moneyInfo.totalCount);
        RecyclerView detailListView = (RecyclerView) view.findViewById(R.id.money_detail_list);
        detailListView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        detailListView.setLayoutManager(layoutManager);
        adapter = new MoneyDetailsAdapter(context, msgDirect);
        // The header becomes the first row, and the passed records follow it.
        adapter.insertItem(moneyInfo);
        adapter.addItems(detailList);

        // With a single page, pageNo equals totalPages at once, so the footer is added on the
        // first layout; groupMoneyType must be non-null.
        if (!TextUtils.isEmpty(moneyInfo.myAmount) && pageNo == totalPages && moneyInfo.groupMoneyType.equals("rand")) {
            MoneyInfo redLast = new MoneyInfo();
            redLast.itemType = 3;
            adapter.addItem(redLast);
        }
        detailListView.setAdapter(adapter);

        final MoneyDetailPresenter moneyDetailPresenter = new MoneyDetailPresenter(context, this);
        detailListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rView, int dx, int dy) {
                if (!loading) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition == adapter.getItemCount() - 1) {
                        // Comparing squares ignores the direction: dx=3 and dy=10 give 100 > 9 and
                        // count as vertical, whether the scroll went up or down.
                        if (dy * dy > dx * dx) {
                            //上拉加载
                            if (pageNo < totalPages) {
                                pageNo++;
                                // Both values grow by 12 per page: offset 0 and length 12 from the
                                // arguments become a request for offset 12 and length 24.
                                offset = offset + 12;
                                pageLength = pageLength + 12;
                                //先添加一个loading view
                                MoneyInfo loadingItem = new MoneyInfo();
                                loadingItem.itemType = 2;
                                adapter.addItem(loadingItem);
                                //再加载数据
                                loading = true;
                                if (NetStateUtils.isNetworkAvailable(context)) {
                                    moneyDetailPresenter.getMoneyDetail(moneyInfo.moneyID, offset, pageLength);
                                } else {
                                    showToast(getString(R.string.no_network_conected));
                                    // Removes the loading row just added, which is the last item.
                                    adapter.removeItem(adapter.getItemCount() - 1);
                                    loading = false;
                                    // Steps back, so a later scroll asks for this page again.
                                    pageNo--;
                                    offset = offset - 12;
                                    pageLength = pageLength - 12;
                                }
                            }
                        }
                    }
                }
            }
        });

        detailListView.addOnItemTouchListener(new ItemClickListener(context, new ItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                int viewType = adapter.getItemViewType(position);
                // View type 3 is the footer row appended on the last page.
                if (viewType == 3) {
                    //领取了拼手气的红包
                    Intent intent = new Intent(getActivity(), LMRecordActivity.class);
                    intent.putExtra("user_name", toNickname);
                    intent.putExtra("user_to_avatar", toAvatar);
                    startActivity(intent);
                }
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_fragment_group_money_detail;
    }

    @Override
    public void showMoneyDetail(HashMap<String, Object> dataMap) {
        ArrayList<MoneyInfo> moneyList  = (ArrayList<MoneyInfo>) dataMap.get("list");
        PageInfo pInfo = (PageInfo) dataMap.get("page");
        // The paging values from the response replace the local ones, so the next advance adds 12
        // to what the server returned.
        offset = pInfo.offset;
        pageLength = pInfo.length;
        // The loading row is removed only while a load is running, since only then is it the last
        // item.
        if (!loading) {
            adapter.addItems(moneyList);
        } else {
            adapter.removeItem(adapter.getItemCount() - 1);
            adapter.addItems(moneyList);
        }
        loading = false;

        // Checked after every page, so the footer appears once the final page has been added.
        if (!TextUtils.isEmpty(moneyInfo.myAmount) && pageNo == totalPages && moneyInfo.groupMoneyType.equals("rand")) {
            MoneyInfo redLast = new MoneyInfo();
            redLast.itemType = 3;
            adapter.addItem(redLast);
        }
    }
}
