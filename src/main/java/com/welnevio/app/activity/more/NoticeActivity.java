/*
 * Shows notices as a paged list. initData requests the current page with the list's page size of
 * 16. A refresh resets to page 1 and replaces announceModels, while load-more advances the page
 * and appends. A page shorter than the page size turns further loading off. reLoadData raises
 * isFirstLoad so the loading dialog shows again.
 */
package com.welnevio.app.activity.more;

import android.util.Log;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.adapter.more.NoticeAdapter;
import com.welnevio.app.model.user.AnnounceModel;
import com.welnevio.app.model.user.UserAnnoucModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.wiget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity implements CustomListView.OnLoadingListener{

    private CustomListView clv;
    private NoticeAdapter mAdapter;
    private int page=1;
    private List<AnnounceModel> announceModels=new ArrayList<>();
    /**
     * false clears announceModels before adding a page, and true appends to it.
     */
    private boolean isLoadMore;

    @Override
    protected void initView() {
        clv = (CustomListView) findViewById(R.id.clv);

        mAdapter=new NoticeAdapter(this);
        clv.setAdapter(mAdapter);
        mTitleBar.setTitleText("公告");

        // The request reads the size back through getPageSize, so the server and the short-page
        // check agree.
        clv.setPageSize(16);
    }

    @Override
    protected void initEvent() {
        clv.setLoadingListener(this);
    }

    @Override
    protected void initData() {
        if (isFirstLoad){
            showLoaddingDialog();
        }

        UserNet.getInstance().getNoticeList(page, clv.getPageSize(), new NetCallBackImp() {
            @Override
            public void pareOk(JsonElement data) {

                // Cleared before parsing, so a refresh never mixes old and new notices.
                if (!isLoadMore){
                    announceModels.clear();
                }

                hiddenNetErrorLayout();

                UserAnnoucModel userAnnoucModel=gson.fromJson(data, UserAnnoucModel.class);

                announceModels.addAll(userAnnoucModel.getList());

                // For example, with a page size of 16 a response of 10 items marks the last page,
                // and load-more is switched off.
                if (userAnnoucModel.getList().size()<clv.getPageSize()){
                    clv.setCanLoadMore(false);
                }

                // Hands over the same accumulated list after every page.
                mAdapter.setAnnounceModels(announceModels);
            }

            @Override
            public void paresOther(int code, String message) {
                super.paresOther(code, message);
                // Shows the error layout, from which reLoadData can be triggered.
                showNetErrorLayout();
                Log.d("公告页","paresOther: "+message);
            }

            @Override
            public void requestFinish() {
                // Runs when the request ends, so later pages skip the dialog.
                isFirstLoad=false;
                dissmissLoaddingDialog();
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
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void onListRefresh() {
        isLoadMore = false;
        page = 1;
        initData();
    }

    @Override
    public void onListLoadingMore() {
        isLoadMore=true;
        page++;
        initData();
    }
}
