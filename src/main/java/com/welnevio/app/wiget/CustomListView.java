/*
 * Combines a ptr-library pull-to-refresh container with a ListView, a rotating "loading more"
 * footer and an empty-state layout. Pulling down sets status to REFRESH and calls onListRefresh.
 * Scrolling to the end of a list longer than pageSize sets status to LOADMORE, shows the footer
 * and calls onListLoadingMore. The caller then changes the adapter data and calls
 * notifyDataSetChanged. The observer registered in setAdapter then calls isLoadingComplete, which
 * ends the pending load, resets status and shows or hides the empty view. For this to work the
 * adapter must be set through setAdapter, since one set straight on getListView() gets no
 * observer.
 */
package com.welnevio.app.wiget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welnevio.app.R;
import com.wiget.CustomPtrHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class CustomListView extends FrameLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private PtrClassicFrameLayout ptr_list_layout;
    private LayoutInflater inflater;
    private View footLoadingView;
    private Context mContext;
    private static final int REFRESH = 1;
    private static final int LOADMORE = 2;
    protected ViewStub mEmpty;// 空显示页面
    private ImageView ivFootLoading;// 加载进度
    /**
     * 0 when idle, otherwise REFRESH or LOADMORE; while it is LOADMORE, onScroll starts no further
     * load.
     */
    private int status;
    private LinearLayout lin_loading_more; //正在加载更多 线性布局

    private boolean isLoadingMore;
    private BaseAdapter mAdapter;
    private DataSetObserver mObserver;
    private Animation loadingAnimation;//旋转动画
    /**
     * Callers set this to false when no pages remain, and each pull-to-refresh sets it back to
     * true.
     */
    private boolean canLoadMore = true;//是否可以分页加载
    /**
     * onScroll loads more only when the last visible position is past this count.
     */
    public int pageSize = 10; //默认分页数量 10 条

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    // 数据列表滑动时的监听适配器
    public interface OnLoadingListener {
        public void onListRefresh();

        public void onListLoadingMore();
    }

    private OnLoadingListener onLoadingListenr;

    public void addHeaderView(View view) {
        mListView.addHeaderView(view);
    }

    public void addFooterView(View view) {
        mListView.addFooterView(view);
    }

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        inflater = LayoutInflater.from(context);
        initView();
        initEvent();
        initData();
    }


    private void initEvent() {
        mListView.setOnScrollListener(this);
    }

    private void initData() {
        final CustomPtrHeader header = new CustomPtrHeader(getContext());
        ptr_list_layout.setHeaderView(header);
        ptr_list_layout.addPtrUIHandler(header);
        // With pinContent off, the list moves down together with the header; horizontal drags do
        // not start a refresh.
        ptr_list_layout.setPinContent(false);
        ptr_list_layout.disableWhenHorizontalMove(true);
        ptr_list_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Status and canLoadMore change only when a listener is set, so without one the
                // refresh stays pending until refreshComplete is called. They are set before the
                // listener runs, so a listener that loads at once also ends the refresh.
                if (onLoadingListenr!=null) {
                    status = REFRESH;
                    canLoadMore=true;
                    onLoadingListenr.onListRefresh();
                }
            }
        });
    }


    private void initView() {
        inflater.inflate(R.layout.layout_custom_listview, this);
        // Inflated without a parent so it can be added as a list footer. It is added once here,
        // before any adapter is set, and stays in the list while its inner layout is hidden, so
        // row counts read from the ListView include it.
        footLoadingView = inflater.inflate(R.layout.layout_list_load_more, null);
        mListView = (ListView) findViewById(R.id.listview);
        ptr_list_layout = (PtrClassicFrameLayout) this.findViewById(R.id.ptr_list_layout);
        ivFootLoading = (ImageView) footLoadingView.findViewById(R.id.iv_refresh_loading);
        lin_loading_more = (LinearLayout) footLoadingView.findViewById(R.id.lin_loading_more);
        mListView.addFooterView(footLoadingView);
        lin_loading_more.setVisibility(View.GONE);
        loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotato_toprefresh_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        mEmpty = (ViewStub) findViewById(R.id.empty);
        mEmpty.setLayoutResource(R.layout.layout_empty);
        // After inflation, visibility calls on the stub go to the inflated empty layout, which
        // starts hidden.
        mEmpty.inflate();
        mEmpty.setVisibility(View.GONE);
    }

    // 设置list完成状态
    public void refreshComplete() {
        ptr_list_layout.refreshComplete();
    }

    // 开始加载更多 状态为加载更多 ，线形布局显示 ，图片旋转开启
    public void startLoadMore() {
        // Set first, so that onScroll, which skips while LOADMORE, starts no second load as the
        // footer appears.
        status = LOADMORE;
        lin_loading_more.setVisibility(View.VISIBLE);
        if (loadingAnimation != null) {
            ivFootLoading.startAnimation(loadingAnimation);
        }
        if (onLoadingListenr != null) {
            onLoadingListenr.onListLoadingMore();
        }
    }

    //停止加载更多 图片的动画取消，线形布局隐藏
    public void stopLoadMore() {
        // clearAnimation is skipped when the animation never started.
        if (loadingAnimation.hasStarted()) {
            ivFootLoading.clearAnimation();
        }
        lin_loading_more.setVisibility(View.GONE);
    }

    public PtrClassicFrameLayout getPtr_list_layout() {
        return ptr_list_layout;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setAdapter(BaseAdapter adapter) {
        // The adapter set before no longer reaches this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        // Passing null removes the old adapter and registers no new observer.
        mAdapter = adapter;
        if (adapter != null) {
            // 添加数据被观察器 Observer
            adapter.registerDataSetObserver(mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Every notifyDataSetChanged ends a pending refresh or load more, whether or
                    // not any rows were added.
                    isLoadingComplete();
                    // getAdapter returns the ListView's header/footer wrapper, whose isEmpty looks
                    // only at the data rows. The empty view therefore appears when there are no
                    // data rows and no header view.
                    if (mListView.getAdapter().isEmpty()) {
                        if (mListView.getHeaderViewsCount() == 0 && mEmpty != null) {
                            mListView.setEmptyView(mEmpty);
                            mEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mEmpty.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                }
            });
        }
        mListView.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Example with pageSize 10 and the one footer: 15 rows give totalItemCount 16. With
     * firstVisibleItem 8 and 8 visible, 16-8-8 is 0, 16 is over 10 and not below the count 16, so
     * loading starts. With 5 rows the total is 6, which is not over 10, so a short first page
     * never loads more.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //滚动到底部时
        if (totalItemCount - firstVisibleItem - visibleItemCount == 0 && status != LOADMORE && firstVisibleItem + visibleItemCount > getPageSize() && canLoadMore && getListView().getAdapter() != null
                && firstVisibleItem + visibleItemCount >= getListView().getAdapter().getCount()) {
            startLoadMore();
        }
    }


    public void setLoadingListener(OnLoadingListener l) {
        onLoadingListenr = l;
    }

    public void setCanLoadMore(boolean isCanLoadMore) {
        canLoadMore = isCanLoadMore;
    }

    /**
     * 加载完成
     */
    public void isLoadingComplete() {
        // The refresh is ended only while the ptr layout still reports refreshing, so one already
        // closed by refreshComplete is not closed again.
        if (status == REFRESH && ptr_list_layout != null && ptr_list_layout.isRefreshing()) {
            ptr_list_layout.refreshComplete();
        }
        if (status == LOADMORE) {
            stopLoadMore();
        }
        // Reset even when no load was pending, so the next scroll to the end can start loading
        // again.
        status = 0;
    }
}
