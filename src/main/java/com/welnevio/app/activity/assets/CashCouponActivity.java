/*
 * Shows the user's cash coupons page by page and lets the user pick one. The amount, day count,
 * selected id and status come from intent extras; each request sends the amount, day count,
 * status, page number and page size, 10 per page. A refresh resets to page 1 and replaces the
 * list, while a load-more moves to the next page and appends to it. Tapping a row hands that
 * coupon to the static selectCouponListener and closes the screen. The title bar's right icon
 * opens an explanation page in WebViewActivity.
 */
package com.welnevio.app.activity.assets;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.more.WebViewActivity;
import com.welnevio.app.adapter.assets.CashCouponListAdapter;
import com.welnevio.app.model.user.CouponModel;
import com.welnevio.app.model.user.UserCouponListModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.wiget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class CashCouponActivity extends BaseActivity implements CustomListView.OnLoadingListener{
    private CustomListView mCouponList;
    private CashCouponListAdapter cashCouponListAdapter;
    /**
     * Holds every page loaded since the last refresh. Row positions index straight into it, and
     * the adapter is given this same list.
     */
    private List<CouponModel> couponModels = new ArrayList<>();
    private UserCouponListModel couponListModel;
    /**
     * Handed to the adapter so it can mark the coupon that is already chosen.
     */
    private String selectId;
    private String dayNum;
    private String money;
    /**
     * Read from "cash_optype" with a default of 0, then sent unchanged with every request.
     */
    private int status = 0;
    private int page = 1;
    private boolean isLoadMore = false;

    @Override
    protected void initView() {
        mTitleBar.setTitleText("现金抵用券");
        mCouponList = (CustomListView) findViewById(R.id.mCouponList);
        cashCouponListAdapter = new CashCouponListAdapter(this);
        mCouponList.setAdapter(cashCouponListAdapter);
        selectId = getIntent().getStringExtra("cupid");
        dayNum = getIntent().getStringExtra("prddays");
        money = getIntent().getStringExtra("money");
        status = getIntent().getIntExtra("cash_optype",0);
        cashCouponListAdapter.setSelectId(selectId);
        mCouponList.setPageSize(10);
        mTitleBar.isHiddenRightImageView(false);
        mTitleBar.setRightImg(R.drawable.icon_char_detail);
    }

    @Override
    protected void initEvent() {
        mCouponList.setLoadingListener(this);
        mCouponList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap picks a coupon only when a listener has been set. Without one, taps do
                // nothing and the screen stays open.
                if(selectCouponListener != null){
                    selectCouponListener.getCoupon(couponModels.get(position));
                    mActivity.finish();
                }
            }
        });
        mTitleBar.setRightImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CashCouponActivity.this ,WebViewActivity.class);
                intent.putExtra("web_url","http://app.example/appstatichtml/reel.html");
                intent.putExtra("web_title","现金抵用券说明");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        if(isFirstLoad){
            showLoaddingDialog();
        }
        // A missing amount or day count is sent as an empty string. Page and size go as strings,
        // so the second page of 10 is sent as "2" and "10".
        UserNet.getInstance().getCouponList((money == null ? "" : money),(dayNum == null ? "" : dayNum), status, page + "", mCouponList.getPageSize() + "", new NetCallBackImp() {
            @Override
            public void pareOk(JsonElement data) {
                hiddenNetErrorLayout();
                couponListModel = gson.fromJson(data,UserCouponListModel.class);
                // A refresh replaces the list and a load-more appends to it.
                if(!isLoadMore){
                    couponModels.clear();
                }
                couponModels.addAll(couponListModel.getList());
                // A page shorter than the page size is treated as the last one. For example, 7
                // results with a size of 10 turn further load-more off.
                if(couponListModel.getList().size() < mCouponList.getPageSize()){
                    mCouponList.setCanLoadMore(false);
                }
                cashCouponListAdapter.setCouponModels(couponModels);
            }

            @Override
            public void paresOther(int code, String message) {
                super.paresOther(code, message);
                mCouponList.isLoadingComplete();
                // A failed load-more keeps the items already shown instead of covering them with
                // the error layout, and steps the page back so the next load-more asks for it again.
                if(!isLoadMore){
                    showNetErrorLayout();
                }else{
                    page--;
                }
            }

            @Override
            public void requestFinish() {
                // isFirstLoad only controls the loading dialog. It is shown for the first request
                // and again after reLoadData.
                isFirstLoad = false;
                dissmissLoaddingDialog();
            }
        });
    }

    @Override
    public void reLoadData() {
        // Setting isFirstLoad again makes the reload show the loading dialog before it refreshes
        // from page 1.
        isFirstLoad = true;
        onListRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_coupon;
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
        page ++ ;
        initData();
    }

    public interface SelectCouponListener{
        public void getCoupon(CouponModel couponModel);
    }

    /**
     * Static, so it is set from outside before this screen opens. onDestroy clears it, so a later
     * instance starts with no listener.
     */
    public static SelectCouponListener selectCouponListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
       selectCouponListener = null;
    }
}
