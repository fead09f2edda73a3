package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.callback.RecordCallback;
import com.easemob.luckymoneysdk.presenter.impl.RecordListPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.adapter.ReceivedRecordAdapter;
import com.easemob.luckymoneyui.android.support.v7.widget.LinearLayoutManager;
import com.easemob.luckymoneyui.android.support.v7.widget.RecyclerView;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;
import com.easemob.luckymoneyui.ui.base.BaseFragment;
import com.easemob.luckymoneyui.utils.PageCalculator;

import java.util.ArrayList;

/**
 * Pages the received records. The first load brings a summary item and the first page, and
 * scrolling onto the last row asks for the next page.
 */
public class ReceivedRecordListFragment extends BaseFragment implements RecordCallback {
	
	/**
	 * pageIndex counts from 1; pageCount holds the number of pages.
	 */
	private int pageIndex = 1;//first page
	/**
	 * 12 is both the first page size and the step added to offset and pageSize for each page.
	 */
	private int pageSize = 12;//page size
	private int pageCount = 0;
	private int offset = 0;
	private RecordListPresenter listPresenter;
	private ReceivedRecordAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * True while a load-more request runs. It blocks further loads and means the placeholder row
	 * is at the end of the list.
	 */
	private boolean loadingMore;
	private String userName;
	private String userAvatar;

	public static ReceivedRecordListFragment newInstance(String nickName, String avatar) {
		ReceivedRecordListFragment fragment = new ReceivedRecordListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("user_name", nickName);
		bundle.putString("user_avatar", avatar);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected View getTargetLayout() {
		// getView() is non-null here, because the base asks for the target only once the view
		// exists.
		return getView().findViewById(R.id.target_layout);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, which runs before initViews builds the adapter with these values.
		if (getArguments() != null) {
			userName = getArguments().getString("user_name");
			userAvatar = getArguments().getString("user_avatar");
		}
	}
	
	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		RecyclerView recordList = (RecyclerView) view.findViewById(R.id.record_list);
		recordList.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(context);
		adapter = new ReceivedRecordAdapter(context, userName, userAvatar);
		recordList.setLayoutManager(layoutManager);
		// The RecyclerView here is a bundled copy: addOnScrollListener(...) adds the scroll
		// listener, and findLastVisibleItemPosition() is read as the last visible position.
		recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			// Paging needs all of the following: no load in flight, the last row visible, a mostly
			// vertical scroll (dy*dy > dx*dx), and pageIndex below pageCount. pageCount is 0 until
			// the first reply, so nothing pages before it arrives.
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// load the next page when scrolled vertically onto the last item
				if (!loadingMore 
						&& layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 
						&& dy * dy > dx * dx 
						&& pageIndex < pageCount) {
					pageIndex += 1;
					// offset and pageSize both grow by 12 each step, e.g. page 2 asks offset 12
					// and size 24. Server replies then overwrite both values.
					offset += 12;
					pageSize += 12;
					MoneyInfo moneyInfo = new MoneyInfo();
					// itemType 2 is a placeholder row at the end of the list while the page loads;
					// it is removed on reply, on error or when there is no network.
					moneyInfo.itemType = 2;
					adapter.addItem(moneyInfo);
					loadingMore = true;
					if (NetStateUtils.isNetworkAvailable(context)) {
						// 30 marks a load-more request, and the first load uses 20. Replies arrive
						// in addMoreListData and refreshListData.
						listPresenter.loadListData(30, offset, pageSize);
					} else {
						showToast(getString(R.string.no_network_conected));
						adapter.removeItem(adapter.getItemCount() - 1);
						loadingMore = false;
						// Steps back, so a later scroll asks for this page again.
						pageIndex -= 1;
						offset -= 12;
						pageSize -= 12;
					}
				}
			}
		});
		recordList.setAdapter(adapter);
		// This list passes 1 where SendRecordListFragment passes 0.
		listPresenter = new RecordListPresenter(context, this, 1);
		listPresenter.loadListData(20, offset, pageSize);
		// During onViewCreated getView() already returns the new view, so the target can be found
		// here.
		showLoading();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.lm_record_fragment;
	}
	
	@Override
	public void refreshListData(ArrayList<MoneyInfo> moneyInfos, MoneyInfo money, PageInfo pageInfo) {
		// A list switched away from before its reply came has no screen left to show it on.
		if (getActivity() == null) return;
		hideLoading();
		((LMRecordActivity) getActivity()).hideProgress();
		// The summary item goes in first, then the first page of records.
		adapter.insertItem(money);
		adapter.addItems(moneyInfos);
		// Server values replace the locally stepped offset and pageSize.
		pageSize = pageInfo.length;
		offset = pageInfo.offset;
		// The page count comes from the summary item's totalCount and sets how far scrolling can
		// go.
		pageCount = PageCalculator.getInstance().getPageCount(money.totalCount);
	}

	@Override
	public void addMoreListData(ArrayList<MoneyInfo> moneyInfos, PageInfo pageInfo) {
		pageSize = pageInfo.length;
		offset = pageInfo.offset;
		// When loadingMore is false no placeholder row was added, so the rows go straight in.
		if (!loadingMore) {
			adapter.addItems(moneyInfos);
		} else {
			// Drops the loading placeholder before adding the new rows.
			adapter.removeItem(adapter.getItemCount() - 1);
			adapter.addItems(moneyInfos);
		}
		loadingMore = false;
		
	}

	@Override
	public void onLoadError(String errorCode, String validMsg) {
		if (getActivity() == null) return;
		hideLoading();
		((LMRecordActivity) getActivity()).hideProgress();
		if (loadingMore) {
			// A failed page: the placeholder goes and the page is stepped back for a later scroll.
			adapter.removeItem(adapter.getItemCount() - 1);
			loadingMore = false;
			pageIndex -= 1;
			offset -= 12;
			pageSize -= 12;
		}
		// Error 20 means the first load failed, so an error view with retry is shown; other errors
		// only toast a non-empty message.
		if (errorCode.equals(String.valueOf(20))) {
			// The error view gets an empty message. Retry asks for the first load again with the
			// current offset and pageSize.
			toggleNetworkError(true, "", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((LMRecordActivity) getActivity()).showProgress();
					// This reuses code 20, so a failed retry brings this error view back.
					listPresenter.loadListData(20, offset, pageSize);
				}
			});
		} else {
			if (!TextUtils.isEmpty(validMsg)) {
				showToast(validMsg);
			}
		}
		
	}
}
