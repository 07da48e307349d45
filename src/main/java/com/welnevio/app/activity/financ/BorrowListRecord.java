/*
 * Lists investment records for one product, page by page. initData reads the product id from the
 * intent and requests page `page` with the list view's page size of 20. The callback either
 * replaces or extends the shared records list before handing it to BorrowListAdapter.
 * CustomListView drives paging through onListRefresh, which resets to page 1, and
 * onListLoadingMore, which advances the page; both rerun initData, so the id is reread from the
 * intent on every request.
 */
package com.welnevio.app.activity.financ;

import android.util.Log;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.adapter.financ.BorrowListAdapter;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.model.financ.BorrowRecordEntityModel;
import com.welnevio.app.model.financ.BorrowRecordModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.PrdNet;
import com.welnevio.app.wiget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class BorrowListRecord extends BaseActivity implements CustomListView.OnLoadingListener{
	
	private CustomListView lv_borrow_list;
	private BorrowListAdapter borrowListAdapter;
	/**
	 * Page number sent with each request; starts at 1 and goes back to 1 on every refresh.
	 */
	private int page = 1;
	/**
	 * Read in pareOk to decide whether the response replaces records or is appended to them.
	 */
	private boolean isLoadMore = false;
	private List<BorrowRecordEntityModel> records = new ArrayList<>();
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_borrow_record;
	}

	@Override
	protected void initView() {
		mTitleBar.setTitleText("投资记录");
		lv_borrow_list = (CustomListView) findViewById(R.id.lv_borrow_list);
		borrowListAdapter = new BorrowListAdapter(this);
		lv_borrow_list.setAdapter(borrowListAdapter);
		lv_borrow_list.setPageSize(20);
	}

	@Override
	protected void initEvent() {
		lv_borrow_list.setLoadingListener(this);
	}

	@Override
	protected void initData() {
		String id = getIntent().getStringExtra(ExtraConstrat.PRD_ID);
		getPrdListData(id);
	}
	
	/**
	 * 获取投资记录列表
	 * @param id 产品id
	 */
	private void getPrdListData(String id){
		// isFirstLoad comes from BaseActivity. The blocking dialog appears only for the first
		// request or after reLoadData sets the flag again, so pull-to-refresh and load-more run
		// without it.
		if(isFirstLoad){
			showLoaddingDialog();
		}
		PrdNet.getInstance().getBorrowRecordData(id, page, lv_borrow_list.getPageSize(), new NetCallBackImp(){

			@Override
			public void requestFinish() {
				isFirstLoad = false;
				dissmissLoaddingDialog();
			}

			@Override
			public void paresOther(int code, String message) {
				super.paresOther(code, message);
				showNetErrorLayout();
				dissmissLoaddingDialog();
				lv_borrow_list.isLoadingComplete();
			}

			@Override
			public void pareOk(JsonElement data) {
				hiddenNetErrorLayout();
				dissmissLoaddingDialog();
				Log.d("=====borrowdata", data.toString());
				BorrowRecordModel bean = gson.fromJson(data,
						BorrowRecordModel.class);
				// A refresh replaces the rows; a load-more adds its page below them.
				if (!isLoadMore) {
					records.clear();
				}
				// A null list leaves records unchanged, so a refresh with no list shows an empty
				// adapter while a load-more keeps the rows already shown.
				if (bean.getList() != null) {
					records.addAll(bean.getList());
				}
				borrowListAdapter.setData(records);
			}
			
		});
	}

	@Override
	public void reLoadData() {
		isFirstLoad = true;
		onListRefresh();
	}

	@Override
	public void onListRefresh() {
		isLoadMore = false;
		page = 1;
		initData();
	}

	@Override
	public void onListLoadingMore() {
		isLoadMore = true;
		// E.g. after the first page, the second load-more requests page 3 with page size 20.
		page++;
		initData();
	}

}
