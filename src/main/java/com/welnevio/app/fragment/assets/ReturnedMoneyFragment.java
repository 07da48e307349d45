/*
 * Inflates fragment_returned_money and finds its CustomListView; nothing attaches an adapter,
 * listener or request to it, so the list stays empty.
 */
package com.welnevio.app.fragment.assets;

import com.welnevio.app.R;
import com.welnevio.app.fragment.BaseFragment;
import com.welnevio.app.wiget.CustomListView;

/**
 * Description:已回款
 */
public class ReturnedMoneyFragment extends BaseFragment {
    private CustomListView mListViwe;//列表控件


    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_returned_money;
    }

    @Override
    public void initView() {
        mListViwe = (CustomListView) mContentView.findViewById(R.id.mListViwe);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {

    }
}
