/*
 * Shows monthly reports as a paged list with pull-to-refresh and load-more. initData calls
 * getReportListData, which asks the server for the current page at 10 entries per page. A refresh
 * resets to page 1 and replaces the list, while load-more advances the page and appends. reports
 * is the single accumulator handed to the adapter. reLoadData, triggered from the error layout,
 * raises isFirstLoad so the loading dialog shows again.
 */
package com.welnevio.app.activity.more;

import android.util.Log;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.adapter.more.MonthlyReportAdapter;
import com.welnevio.app.model.financ.MonthlyReportModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.PrdNet;
import com.welnevio.app.wiget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class MonthlyReportActivity extends BaseActivity implements CustomListView.OnLoadingListener{

    private CustomListView lv_report;

    private  MonthlyReportAdapter reportAdapter;

    /**
     * A 1-based page number, reset in onListRefresh and advanced in onListLoadingMore.
     */
    private int page = 1;

    /**
     * Decides in pareOk whether the new page replaces reports or is appended to it.
     */
    private boolean isLoadMore=false;

    private List<MonthlyReportModel.ListEntity> reports = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_monthly_report;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitleText("运营报告");
        lv_report = (CustomListView) findViewById(R.id.lv_report);
        reportAdapter=new MonthlyReportAdapter(this);
        lv_report.setAdapter(reportAdapter);
        // Matches the page size of 10 sent with each request.
        lv_report.setPageSize(10);
    }

    @Override
    protected void initEvent() {
        lv_report.setLoadingListener(this);
    }

    @Override
    protected void initData() {
        getReportListData();
    }

    private void getReportListData() {
        // isFirstLoad comes from BaseActivity, so the dialog shows only on the first load or a
        // reload, not on pulls.
        if (isFirstLoad) {
            showLoaddingDialog();
        }

        PrdNet.getInstance().getMonthlyReport(page, 10, new NetCallBackImp()
        {
            @Override
            public void requestFinish()
            {
                // Runs when the request ends, so later refreshes and load-mores skip the dialog.
                isFirstLoad=false;
                dissmissLoaddingDialog();
            }

            @Override
            public void paresOther(int code, String message) {
                super.paresOther(code, message);
                showNetErrorLayout();
                dissmissLoaddingDialog();
                // Lets the list leave its loading state after a failed page.
                lv_report.isLoadingComplete();
            }

            @Override
            public void pareOk(JsonElement data)
            {
                hiddenNetErrorLayout();
                dissmissLoaddingDialog();
                Log.d("=====borrowdata",data.toString());
                MonthlyReportModel bean= gson.fromJson(data, MonthlyReportModel.class);
                // For example, a refresh sets page 1, clears the list and adds 10 entries; a
                // load-more then sets page 2 and appends entries 11 to 20, giving 20.
                if (!isLoadMore) {
                    reports.clear();
                }
                // A null list from the server leaves reports unchanged.
                if (bean.getList() != null) {
                    reports.addAll(bean.getList());
                }
                // Hands over the same list instance every time.
                reportAdapter.setData(reports);
            }
        });
    }

    @Override
    public void reLoadData() {
        // Restores the dialog, then starts again from page 1.
        isFirstLoad=true;
        onListRefresh();
    }

    @Override
    public void onListRefresh() {
        isLoadMore=false;
        page=1;
        initData();
    }

    @Override
    public void onListLoadingMore() {
        isLoadMore=true;
        page++;
        initData();
    }
}
