/*
 * Lists the user's sent-packet records in a RecyclerView and pages through them as the user
 * scrolls. initViews sets up the list and asks RecordListPresenter for the first page.
 * refreshListData then adds the totals item and the records, and derives pageCount from the total.
 * Reaching the last row with a mostly vertical scroll appends a loading footer and requests the
 * next page, which addMoreListData swaps for the new rows. pageNo, offset, pageSize and
 * loadingMore are shared by the scroll listener and the callbacks; a missing network or a failed
 * page steps them back.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.callback.RecordCallback;
import com.easemob.luckymoneysdk.presenter.impl.RecordListPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.adapter.SendRecordAdapter;
import com.easemob.luckymoneyui.android.support.v7.widget.LinearLayoutManager;
import com.easemob.luckymoneyui.android.support.v7.widget.RecyclerView;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;
import com.easemob.luckymoneyui.ui.base.BaseFragment;
import com.easemob.luckymoneyui.utils.PageCalculator;

import java.util.ArrayList;

public class SendRecordListFragment extends BaseFragment implements RecordCallback {

    private RecordListPresenter recordPresenter;

    /**
     * 1-based number of the page last requested; it is compared with pageCount to stop paging.
     */
    private int pageNo = 1; 
    private int offset = 0; // 偏移量
    /**
     * Passed with offset to loadListData. It grows by 12 for each extra page, and each reply
     * overwrites both values from its PageInfo. If the first reply gives offset 0 and length 12,
     * page 2 is requested with offset 12 and size 24.
     */
    private int pageSize = 12;
    /**
     * Total pages, computed from the totals item. It stays 0 until the first page arrives, and
     * since pageNo 1 < 0 is false, scroll paging stays off until then.
     */
    private int pageCount = 0;

    private String userName;
    private String userAvatar;
    private SendRecordAdapter recordAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * True while the footer row is shown and a page is being fetched; it blocks further scroll
     * requests.
     */
    private boolean loadingMore;

    public static SendRecordListFragment newInstance(String userName, String userAvatar) {
        SendRecordListFragment fragment = new SendRecordListFragment();
        Bundle args = new Bundle();
        args.putString("user_name", userName);
        args.putString("user_avatar", userAvatar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetLayout() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.userName = getArguments().getString("user_name");
            this.userAvatar = getArguments().getString("user_avatar");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_record_fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        RecyclerView recordListView = (RecyclerView) view.findViewById(R.id.record_list);
        recordListView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recordAdapter = new SendRecordAdapter(context, userName, userAvatar);
        recordListView.setLayoutManager(layoutManager);
        recordListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {  
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) { 
                if (loadingMore) { 
                    return;
                }

                // 滑到最后一项且为纵向滑动时加载下一页
                if (layoutManager.findLastVisibleItemPosition() == recordAdapter.getItemCount() -1 
                        && (dy * dy) > (dx * dx)) {
                    // Squaring compares magnitudes whatever the sign, so dx=3, dy=-10 gives 100 >
                    // 9 and passes. Paging stops once pageNo reaches pageCount.
                    if (pageNo < pageCount) {
                        // The counters move before the request, so the reply and any rollback work
                        // from the new values.
                        pageNo += 1;
                        offset += 12;
                        pageSize += 12;

                        MoneyInfo bottomTip = new MoneyInfo();
                        // itemType 2 is the loading footer row, removed again once the page
                        // arrives, on an error or on no network.
                        bottomTip.itemType = 2;
                        recordAdapter.addItem(bottomTip);

                        loadingMore = true;
                        if (NetStateUtils.isNetworkAvailable(context)) {
                            // Further pages call loadListData with 30; the first load and the
                            // retry use 20.
                            recordPresenter.loadListData(30, offset, pageSize);
                        } else {
                            showToast(getString(R.string.no_network_conected));
                            // Without a network the footer is removed, the flag cleared and the
                            // page stepped back, so a later scroll asks for it again.
                            recordAdapter.removeItem(recordAdapter.getItemCount() - 1);
                            loadingMore = false;
                            pageNo -= 1;
                            offset -= 12;
                            pageSize -= 12;
                        }
                    }
                }
            }

        });

        recordListView.setAdapter(recordAdapter);

        recordPresenter = new RecordListPresenter(context, this, 0);
        // First request with offset 0 and size 12; loading stays visible until refreshListData or
        // onLoadError hides it.
        recordPresenter.loadListData(20, offset, pageSize);

        showLoading();
    }

    @Override
    public void refreshListData(ArrayList<MoneyInfo> moneyList, MoneyInfo totalInfo, PageInfo pageInfo) {
        // A list switched away from before its reply came has no screen left to show it on.
        if (getActivity() == null) return;
        hideLoading();
        ((LMRecordActivity)getActivity()).hideProgress();
        
        // The totals item goes in before the page's records.
        recordAdapter.insertItem(totalInfo);
        recordAdapter.addItems(moneyList);
        // The reply's page info replaces the local offset and size, so the next scroll adds 12 to
        // what the reply reported.
        pageSize = pageInfo.length;
        offset = pageInfo.offset;
        
        // Once pageCount is known, scrolling to the end can ask for more pages.
        pageCount = PageCalculator.getInstance().getPageCount(totalInfo.totalCount);
    }

    @Override
    public void addMoreListData(ArrayList<MoneyInfo> moneyList, PageInfo pageInfo) {
        pageSize = pageInfo.length;
        offset = pageInfo.offset;
        // With no pending footer the rows are simply appended. With one, the footer (the last
        // item) is removed first so the new rows follow the existing records.
        if (!loadingMore) {
            recordAdapter.addItems(moneyList);
        } else {
            recordAdapter.removeItem(recordAdapter.getItemCount() - 1);
            recordAdapter.addItems(moneyList);
        }
        // Clearing the flag lets the next scroll to the end request another page.
        loadingMore = false;
    }

    @Override
    public void onLoadError(String errorCode, String errorMsg) {
        if (getActivity() == null) return;
        hideLoading();
        ((LMRecordActivity)getActivity()).hideProgress();
        if (loadingMore) {
            // A failed page: the footer goes and the page is stepped back for a later scroll.
            recordAdapter.removeItem(recordAdapter.getItemCount() - 1);
            loadingMore = false;
            pageNo -= 1;
            offset -= 12;
            pageSize -= 12;
        }
        // Error code 20 switches to the network-error view, whose click shows progress and reloads
        // with the current offset and size. Other errors only show a toast, and only when there is
        // a message.
        if (errorCode.equals(String.valueOf(20))) {
            toggleNetworkError(true, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LMRecordActivity)getActivity()).showProgress();
                    recordPresenter.loadListData(20, offset, pageSize);
                }
            });
        } else if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
    }
}
