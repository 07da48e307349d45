/*
 * Shows one paged list of buy orders for an order type and state taken from the fragment's
 * arguments. initView reads "order_type" and "type", builds the adapter and sets a page size of
 * 12, so it has to run before initData or any load. getData sends the current page and size. On
 * success it either replaces or appends rows in buyOrderModels, depending on isLoadMore, and hands
 * that list to the adapter. onListRefresh and onListLoadingMore set page and isLoadMore before
 * calling getData. The inherited isFirstLoad flag decides whether a loading dialog appears.
 */
package com.welnevio.app.fragment.assets;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.adapter.assets.BuyMoneyListAdapter;
import com.welnevio.app.fragment.BaseFragment;
import com.welnevio.app.model.order.BuyOrderModel;
import com.welnevio.app.model.order.TradeOrderModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.OrderNet;
import com.welnevio.app.wiget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:买入订单
 */
public class KeepMoneyChildFragment extends BaseFragment implements CustomListView.OnLoadingListener {
    public static int KEEP = 1;
    public static int RETURN = 2;

    private CustomListView mListViwe;//列表控件
    private int order_type;
    private int state_id;

    private List<BuyOrderModel> buyOrderModels = new ArrayList<>();
    private BuyMoneyListAdapter buyMoneyListAdapter;
    private int page = 1;
    private boolean isLoadMore = false;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_keep_money;
    }

    @Override
    public void initView() {
        mListViwe = (CustomListView) mContentView.findViewById(R.id.mListViwe);
        // Arguments must be set before the view is built, and state_id later doubles as the type
        // argument of every request.
        order_type = getArguments().getInt("order_type");
        state_id = getArguments().getInt("type");
        buyMoneyListAdapter = new BuyMoneyListAdapter(getContext(), order_type, state_id);
        mListViwe.setAdapter(buyMoneyListAdapter);
        // 12 is both the row count asked for and the threshold below which a returned page is
        // treated as the last one.
        mListViwe.setPageSize(12);
    }

    @Override
    public void initEvent() {
        mListViwe.setLoadingListener(this);
    }

    public void getData(String type) {
        if (isFirstLoad) {
            ((BaseActivity) getActivity()).showLoaddingDialog();
        }
        OrderNet.getInstance().getBuyOrderList("" + order_type, type, page, mListViwe.getPageSize(), new NetCallBackImp() {
            @Override
            public void pareOk(JsonElement data) {
                hiddenNetErrLayout();
                TradeOrderModel tradeOrderModel = gson.fromJson(data, TradeOrderModel.class);
                // Example: page 1 returns 12 rows, then load-more asks for page 2 and gets 5, so
                // the list holds 17 and, as 5 < 12, load-more is switched off.
                if (!isLoadMore) {
                    buyOrderModels.clear();
                }
                buyOrderModels.addAll(tradeOrderModel.getList());
                if (tradeOrderModel.getList().size() < mListViwe.getPageSize()) {
                    mListViwe.setCanLoadMore(false);
                }
                buyMoneyListAdapter.setBuyOrderModels(buyOrderModels);
            }

            @Override
            public void paresOther(int code, String message) {
                super.paresOther(code, message);
                // During load-more the error layout is not shown, so rows already loaded stay
                // visible, and the page steps back so the next load-more asks for it again.
                if (!isLoadMore) {
                    showNetErrLayout();
                } else {
                    page--;
                }
                mListViwe.isLoadingComplete();
            }

            @Override
            public void requestFinish() {
                dissmissLoaddingDialog();
                // Clearing the flag here means only the first request, or one after reLoadData,
                // shows the loading dialog.
                isFirstLoad = false;
            }
        });

    }


    @Override
    public void initData() {
        getData(state_id + "");
    }

    @Override
    public void reLoadData() {
        isFirstLoad = true;
        onListRefresh();
    }

    @Override
    public void onListRefresh() {
        page = 1;
        isLoadMore = false;
        getData(state_id + "");
    }

    @Override
    public void onListLoadingMore() {
        page++;
        isLoadMore = true;
        getData(state_id + "");

    }
}
