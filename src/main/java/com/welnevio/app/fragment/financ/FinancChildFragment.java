/*
 * Lists financial products of one type under a header that changes the sort order, and caches each
 * successful response in preferences. initData reads the type from the "order_type" argument,
 * shows any cached response at once through the adapter, then requests page 1. initView must
 * already have run, since both steps use the list, adapter and header views it finds.
 * getPrdListData sends type, sort code, page and a page size of 10. On success it either replaces
 * or appends rows in prdModels, depending on isLoadMore, then passes them to the adapter. Header
 * clicks recolour labels and icons, set a sort code and restart from page 1 through onListRefresh.
 */
package com.welnevio.app.fragment.financ;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.adapter.financ.FinancPrdListNewAdapter;
import com.welnevio.app.fragment.BaseFragment;
import com.welnevio.app.model.financ.FinacAllModel;
import com.welnevio.app.model.financ.PrdModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.PrdNet;
import com.welnevio.app.wiget.CustomListView;
import com.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class FinancChildFragment extends BaseFragment implements CustomListView.OnLoadingListener, View.OnClickListener {

    private CustomListView lv_prd_list;
    private List<PrdModel> prdModels = new ArrayList<>();
    private FinancPrdListNewAdapter prdListAdapter;
    private int prdType;
    private int page = 1;
    private boolean isLoadMore = false;

    /**
     * Sort code sent with each request: "0" by default, "1" or "2" for the rate column, "3" or "4"
     * for the term column.
     */
    private String sort = "0";
    private LinearLayout layout_profit_year;
    private LinearLayout layout_project_term;
    private LinearLayout layout_default;
    private TextView tvDefault;//默认
    private TextView tvRate;//利率
    private TextView tvTerm;//期限
    private ImageView ivRateUp;//利率
    private ImageView ivRateDown;//利率
    private ImageView ivProjectTermOn;//项目期限
    private ImageView ivProjectTermOff;//项目期限
    private LinearLayout layoutFinanc;//头布局

    //年化排序方向切换
    private boolean isNian;
    //期限排序方向切换
    private boolean isTime;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_main_financ;
    }

    @Override
    public void initView() {
        lv_prd_list = (CustomListView) mContentView.findViewById(R.id.lv_home_list);

        tvDefault = (TextView) findViewById(R.id.tv_default);
        tvRate = (TextView) findViewById(R.id.tv_rate);
        tvTerm = (TextView) findViewById(R.id.tv_term);
        ivRateUp = (ImageView) findViewById(R.id.iv_rate_up);
        ivRateDown = (ImageView) findViewById(R.id.iv_rate_down);
        ivProjectTermOn = (ImageView) findViewById(R.id.iv_project_term_on);
        ivProjectTermOff = (ImageView) findViewById(R.id.iv_project_term_off);


        prdListAdapter = new FinancPrdListNewAdapter(getContext());
        lv_prd_list.setAdapter(prdListAdapter);
        lv_prd_list.setPageSize(10);

        layoutFinanc = (LinearLayout) findViewById(R.id.layout_financ);
        layout_default = (LinearLayout) findViewById(R.id.layout_default);
        layout_profit_year = (LinearLayout) findViewById(R.id.layout_profit_year);
        layout_project_term = (LinearLayout) findViewById(R.id.layout_project_term);
    }

    @Override
    public void initEvent() {
        lv_prd_list.setLoadingListener(this);

        layout_default.setOnClickListener(this);
        layout_profit_year.setOnClickListener(this);
        layout_project_term.setOnClickListener(this);
    }

    private void getPrdListData() {
        if (isFirstLoad) {
            showLoaddingDialog();
        }
        // Page and isLoadMore are read from the fields, so callers must set them before calling
        // this.
        PrdNet.getInstance().getPrdListData(prdType + "", sort, page, lv_prd_list.getPageSize(), new NetCallBackImp() {
            @Override
            public void requestFinish() {
                // Clearing isFirstLoad here means later refreshes skip the loading dialog until
                // reLoadData sets it again.
                isFirstLoad = false;
                dissmissLoaddingDialog();
                lv_prd_list.isLoadingComplete();
            }

            @Override
            public void paresOther(int code, String message) {
                super.paresOther(code, message);
                //TODO 网络失败
                if (!isLoadMore) {
                    // A failed first load or refresh only stops the loading state; no error layout
                    // is shown, so any cached or earlier rows stay visible.
                    lv_prd_list.isLoadingComplete();
                } else {
                    // the page failed: the next load-more asks for it again
                    page--;
                }
            }

            @Override
            public void pareOk(JsonElement data) {
                hiddenNetErrLayout();
                FinacAllModel bean = gson.fromJson(data, FinacAllModel.class);
                if (!isLoadMore) {
                    prdModels.clear();
                }
                prdModels.addAll(bean.getProduct());
                // Example: a first page of 10 keeps load-more on, while a next page of 4 leaves 14
                // rows in prdModels and turns it off until onListRefresh re-enables it.
                if (bean.getProduct().size() < lv_prd_list.getPageSize()) {
                    lv_prd_list.setCanLoadMore(false);
                }
                //设置类别缓存
                if (bean.getType() == 1) {
                    // The cache key follows the type in the response, not prdType. Only this
                    // response's raw JSON is stored, so after a load-more the cache holds that
                    // later page alone, not all the rows shown.
                    PrefManager.getInstance().setString("finacn_data", data.toString());
                } else {
                    PrefManager.getInstance().setString("finacn_project_data", data.toString());
                }
                prdListAdapter.setData(prdModels, prdType + "");

            }
        });
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            // Without arguments, prdType stays 0, so the project cache and the visible header are
            // used.
            prdType = getArguments().getInt("order_type");
        }

        String finacnData;
        // A prdType of 1 reads the "finacn_data" cache and hides the sort header. Every other
        // value reads "finacn_project_data" and shows it.
        if (prdType == 1) {
            finacnData = PrefManager.getInstance().get().getString("finacn_data", "");
            layoutFinanc.setVisibility(View.GONE);
        } else {
            finacnData = PrefManager.getInstance().get().getString("finacn_project_data", "");
            layoutFinanc.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(finacnData)) {
            FinacAllModel bean = gson.fromJson(finacnData, FinacAllModel.class);
            // Cached products go straight to the adapter without entering prdModels. The fresh
            // page-1 result replaces them, because isLoadMore is false at that point.
            prdListAdapter.setData(bean.getProduct(), prdType + "");

        }
        getPrdListData();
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
        // A short page may have switched load-more off earlier, so a refresh, including each sort
        // change, switches it back on.
        lv_prd_list.setCanLoadMore(true);
        getPrdListData();
    }

    @Override
    public void onListLoadingMore() {
        page++;
        isLoadMore = true;
        getPrdListData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_default://默认
                tvDefault.setTextColor(getResources().getColor(R.color.main_color));
                tvRate.setTextColor(getResources().getColor(R.color.text_color));
                tvTerm.setTextColor(getResources().getColor(R.color.text_color));

                ivRateUp.setBackgroundResource(R.drawable.icon_sort_up);
                ivRateDown.setBackgroundResource(R.drawable.icon_sort_down);
                ivProjectTermOn.setBackgroundResource(R.drawable.icon_sort_up);
                ivProjectTermOff.setBackgroundResource(R.drawable.icon_sort_down);

                // Choosing default leaves isNian and isTime as they were, so the next rate or term
                // click continues from its last direction.
                sort = "0";
                onListRefresh();
                break;
            case R.id.layout_profit_year://年化
                tvDefault.setTextColor(getResources().getColor(R.color.text_color));
                tvRate.setTextColor(getResources().getColor(R.color.main_color));
                tvTerm.setTextColor(getResources().getColor(R.color.text_color));

                ivProjectTermOn.setBackgroundResource(R.drawable.icon_sort_up);
                ivProjectTermOff.setBackgroundResource(R.drawable.icon_sort_down);

                ivRateDown.setBackgroundResource(R.drawable.icon_sort_off);

                // Each rate click flips the direction. From a fresh fragment the first click sends
                // "2", the second "1" and the third "2" again, and a default click in between does
                // not reset it.
                isNian = !isNian;
                if (isNian) {
                    sort = "2";

                    ivRateDown.setBackgroundResource(R.drawable.icon_sort_off);
                    ivRateUp.setBackgroundResource(R.drawable.icon_sort_up);
                } else {
                    sort = "1";

                    ivRateUp.setBackgroundResource(R.drawable.icon_sort_on);
                    ivRateDown.setBackgroundResource(R.drawable.icon_sort_down);

                }


                onListRefresh();
                break;
            case R.id.layout_project_term://期限
                tvDefault.setTextColor(getResources().getColor(R.color.text_color));
                tvRate.setTextColor(getResources().getColor(R.color.text_color));
                tvTerm.setTextColor(getResources().getColor(R.color.main_color));

                // Resetting the rate arrows leaves only the term sort marked, though isNian keeps
                // its value.
                ivRateUp.setBackgroundResource(R.drawable.icon_sort_up);
                ivRateDown.setBackgroundResource(R.drawable.icon_sort_down);
                ivProjectTermOff.setBackgroundResource(R.drawable.icon_sort_off);

                // Same toggle as the rate column: from a fresh fragment the first click sends "4"
                // and the next "3".
                isTime = !isTime;
                if (isTime) {
                    sort = "4";


                    ivProjectTermOff.setBackgroundResource(R.drawable.icon_sort_off);
                    ivProjectTermOn.setBackgroundResource(R.drawable.icon_sort_up);

                } else {
                    sort = "3";

                    ivProjectTermOn.setBackgroundResource(R.drawable.icon_sort_on);
                    ivProjectTermOff.setBackgroundResource(R.drawable.icon_sort_down);

                }
                // The refresh drops the loaded rows and asks for page 1 under the new sort code.
                onListRefresh();
                break;
            default:
                break;
        }
    }

}
