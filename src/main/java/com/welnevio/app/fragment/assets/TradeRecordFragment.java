/*
 * Shows trade records in a paged list, filtered by the "order_type" argument. initData reads that
 * filter, attaches the adapter and fires the first request, relying on initView having already
 * found clv and set a page size of 20. getRecordList sends the filter, page and size. It then
 * either replaces or appends rows in orderItemModels, depending on isLoadMore, before handing the
 * list to the adapter. Refresh resets to page 1, while load-more advances the page and steps it
 * back if the request fails.
 */
package com.welnevio.app.fragment.assets;

import android.view.View;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.adapter.assets.TradeRecordAdapter;
import com.welnevio.app.fragment.BaseFragment;
import com.welnevio.app.model.order.OrderItemModel;
import com.welnevio.app.model.order.TradeOrder;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.OrderNet;
import com.welnevio.app.wiget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:交易记录
 */
public class TradeRecordFragment extends BaseFragment implements CustomListView.OnLoadingListener {

    /**
     * These values match the "order_type" argument; only ALL gets special handling, being sent as
     * an empty filter.
     */
    public static final int ALL = 0;
    public static final int BUY = 1;
    public static final int CHARGE = 2;
    public static final int RETURN = 3;
    public static final int DRAW = 4;

    private View view;
    private CustomListView clv;
    private TradeRecordAdapter mAdapter;
    private int type;
    private boolean isFirst;
    private List<OrderItemModel> orderItemModels = new ArrayList<>();
    private int page = 1;
    private boolean isLoadMore = false;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_trade_record;
    }

    @Override
    public void initView() {
        clv = (CustomListView) findViewById(R.id.clv);
        clv.setPageSize(20);
    }

    @Override
    public void initEvent() {
        clv.setLoadingListener(this);
    }

    @Override
    public void initData() {
        isFirst = true;
        // With no arguments, type stays 0, which is ALL.
        if (getArguments() != null) {
            type = getArguments().getInt("order_type");
        }
        mAdapter = new TradeRecordAdapter(getActivity());
        clv.setAdapter(mAdapter);
        getRecordList();
    }

    void getRecordList() {
        if (isFirstLoad) {
            ((BaseActivity) getActivity()).showLoaddingDialog();
        }
        // Example: type 3 sends "3" and type 0 sends "", so the server receives no filter for ALL.
        OrderNet.getInstance().getTradeRecord(type == ALL ? "" : type + "", page, clv.getPageSize(), new NetCallBackImp() {
            @Override
            public void pareOk(JsonElement data) {
                hiddenNetErrLayout();
                TradeOrder order = getGson().fromJson(data, TradeOrder.class);
                if (!isLoadMore) {
                    orderItemModels.clear();
                }
                orderItemModels.addAll(order.getList());
                // Example: with a page size of 20, a first page of 20 rows keeps load-more on,
                // while a second page of 8 leaves 28 rows and turns it off.
                if (order.getList().size() < clv.getPageSize()) {
                    clv.setCanLoadMore(false);
                }
                mAdapter.setOrderItemModels(orderItemModels);
            }

            @Override
            public void paresOther(int code, String message) {
                super.paresOther(code, message);
                // The error layout replaces the list only on a first load or refresh. A failed
                // load-more keeps the rows already shown and steps the page back for the next try.
                if (!isLoadMore) {
                    showNetErrLayout();
                } else {
                    page--;
                }
                clv.isLoadingComplete();
            }

            @Override
            public void requestFinish() {
                ((BaseActivity) getActivity()).dissmissLoaddingDialog();
                // Clearing the flag means later refreshes and load-mores run without the dialog
                // until reLoadData sets it again.
                isFirstLoad = false;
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
        getRecordList();
    }

    @Override
    public void onListLoadingMore() {
        isLoadMore = true;
        page++;
        getRecordList();
    }
}
