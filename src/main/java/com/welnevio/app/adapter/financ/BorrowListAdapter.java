/*
 * Shows borrow records in a list: setData stores the list and asks the view to refresh, and
 * getCount reports its size, which is zero before any data. getView binds each row's mobile,
 * amount and time into a row layout, and caches the row's looked-up TextViews in a ViewHolder kept
 * on the view's tag.
 */
package com.welnevio.app.adapter.financ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.model.financ.BorrowRecordEntityModel;

import java.util.List;

/**
 * 借款列表Adapter
 */
public class BorrowListAdapter extends BaseAdapter {


    /**
     * Stays null until setData is called; getCount treats null as an empty list.
     */
    private List<BorrowRecordEntityModel> borrowRecords;//借款模型
    private Context mContext;

    /**
     * 构造方法
     *
     * @param context
     */
    public BorrowListAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * 设置数据
     *
     * @param borrowRecords
     */
    public void setData(List<BorrowRecordEntityModel> borrowRecords) {
        this.borrowRecords = borrowRecords;
        // Without this call the list keeps drawing the old rows and the old count.
        notifyDataSetChanged();
    }

    /**
     * 获取item条数
     */
    @Override
    public int getCount() {
        return borrowRecords != null ? borrowRecords.size() : 0;
    }

    /**
     * 获取item项
     */
    @Override
    public BorrowRecordEntityModel getItem(int position) {

        // The list only asks for positions below getCount, so the list is set here; an index
        // outside it throws.
        return borrowRecords.get(position);
    }

    /**
     * 获取逐行项
     */
    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * 获取要显示的View
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means no row can be reused, so a new one is inflated and its TextViews are
        // looked up once; a recycled view brings its holder back through the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_borrow_record, null);
            holder.tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
            holder.tv_tender_account = (TextView) view.findViewById(R.id.tv_tender_account);
            holder.tv_tender_time = (TextView) view.findViewById(R.id.tv_tender_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_mobile.setText(getItem(position).getMobile());
        // The amount is joined after a currency sign, e.g. an amount of 500 is shown as "￥500".
        holder.tv_tender_account.setText("￥" + getItem(position).getTender_account());
        holder.tv_tender_time.setText(getItem(position).getTender_time());

        return view;
    }

    /**
     * item控件缓存
     */
    class ViewHolder {
        private TextView tv_mobile, tv_tender_account, tv_tender_time;
    }
}
