/*
 * Feeds a list view from OrderItemModel records set by the caller. Each row shows the type, the
 * amount with a 元 suffix and the time. Rows are recycled through a ViewHolder kept in the view
 * tag. Every bind replaces the row's click listener, so a tap opens TradeDetailActivity with that
 * row's model in a bundle.
 */
package com.welnevio.app.adapter.assets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.financ.TradeDetailActivity;
import com.welnevio.app.model.order.OrderItemModel;

import java.util.List;

/**
 * 交易记录: one row per transaction (type, amount, time); a tap opens the transaction detail.
 */
public class TradeRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderItemModel> orderItemModels;

    public TradeRecordAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Swapping the list and notifying in one call keeps getCount and the shown rows in step; a
     * null list shows no rows.
     */
    public void setOrderItemModels(List<OrderItemModel> orderItemModels) {
        this.orderItemModels = orderItemModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderItemModels != null ? orderItemModels.size() : 0;
    }

    @Override
    public OrderItemModel getItem(int position) {
        return orderItemModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row root's layout parameters are dropped and the
            // list supplies defaults.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_trade_record, null);
            holder.tvTradeType = (TextView) view.findViewById(R.id.tvTradeType);
            holder.tvTradeAmount = (TextView) view.findViewById(R.id.tvTradeAmount);
            holder.tvTradeTime = (TextView) view.findViewById(R.id.tvTradeTime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final OrderItemModel model = getItem(position);
        holder.tvTradeType.setText(model.getTransaction_type());
        holder.tvTradeAmount.setText(model.getTransaction_amount() + "元");
        holder.tvTradeTime.setText(model.getTransaction_time());
        // Set on every bind, not only at inflation; otherwise a recycled view would open the model
        // of the row it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TradeDetailActivity.class);
                Bundle bundle = new Bundle();
                // Stored under the key "model" as a Parcelable, so TradeDetailActivity must read
                // it with the same key and type.
                bundle.putParcelable("model", model);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        private TextView tvTradeType, tvTradeAmount, tvTradeTime;
    }
}
