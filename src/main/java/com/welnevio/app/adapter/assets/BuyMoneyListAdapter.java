/*
 * Lists a user's purchase orders in a ListView, one row per BuyOrderModel handed in through
 * setBuyOrderModels. Two constructor flags steer each row: state_id picks how the product name is
 * built, and type picks which gains amount and caption are shown. Rows are recycled through a
 * ViewHolder kept in the view's tag. Tapping a row opens FinancBuyDetailActivity with the order as
 * a Parcelable.
 */
package com.welnevio.app.adapter.assets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.assets.FinancBuyDetailActivity;
import com.welnevio.app.model.order.BuyOrderModel;
import com.utils.NumUntils;

import java.util.List;

/**
 * 购买记录
 *
 */
public class BuyMoneyListAdapter extends BaseAdapter {
    private Context mContext;
    private List<BuyOrderModel> buyOrderModels;
    private LayoutInflater inflater;
    /**
     * type 2 shows actual_gains_amount with act_total_incom, and any other value shows
     * gains_amount with total_incom; on click it is also copied into the model.
     */
    private int type;
    /**
     * state_id 2 names the row by tname and borrow_sn, state_id 1 by name, and other values set no
     * name.
     */
    private int state_id;

    public BuyMoneyListAdapter(Context context, int type, int state_id) {
        this.mContext = context;
        this.type = type;
        this.state_id = state_id;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and redraws; null is allowed and shows an empty list.
     */
    public void setBuyOrderModels(List<BuyOrderModel> buyOrderModels) {
        this.buyOrderModels = buyOrderModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buyOrderModels == null ? 0 : buyOrderModels.size();
    }

    @Override
    public BuyOrderModel getItem(int position) {
        return buyOrderModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up once, while recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_buymoney_list, null);
            viewHolder.mPrdName = (TextView) convertView.findViewById(R.id.mPrdName);
            viewHolder.mBuyMoney = (TextView) convertView.findViewById(R.id.mBuyMoney);
            viewHolder.mBuyTime = (TextView) convertView.findViewById(R.id.mBuyTime);
            viewHolder.mEndTime = (TextView) convertView.findViewById(R.id.mEndTime);
            viewHolder.vTotalIncom = (TextView) convertView.findViewById(R.id.vTotalIncom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BuyOrderModel orderModel = getItem(position);
        if (state_id == 2) {
            // For example, tname "A" and borrow_sn "B01" display as "A - B01".
            viewHolder.mPrdName.setText(orderModel.getTname() + " - " + orderModel.getBorrow_sn());
        } else if (state_id == 1) {
            viewHolder.mPrdName.setText(orderModel.getName());
        }
        // total_amount arrives as text and must parse as a number, or Double.parseDouble throws
        // NumberFormatException.
        viewHolder.mBuyMoney.setText(NumUntils.formatDoubleData(Double.parseDouble(orderModel.getTotal_amount())) + "元");
        viewHolder.mBuyTime.setText(orderModel.getPay_time() + " 投资");
        viewHolder.mEndTime.setText(orderModel.getInterest_end_date() + " 到期");
        if (type == 2) {
            // The two-place formatted amount is parsed back to a float to fill the string
            // resource, whose markup Html.fromHtml renders; the result must parse as a float.
            viewHolder.vTotalIncom.setText(Html.fromHtml(mContext.getString(R.string.act_total_incom, Float.parseFloat(NumUntils.formatDoubleData(2, orderModel.getActual_gains_amount())))));
        } else {
            viewHolder.vTotalIncom.setText(Html.fromHtml(mContext.getString(R.string.total_incom, Float.parseFloat(NumUntils.formatDoubleData(2, orderModel.getGains_amount())))));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is tagged with this list's type before it is parcelled under the key
                // "model", so the detail screen receives the type too.
                orderModel.setType(type);
                Intent intent = new Intent(mContext, FinancBuyDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("model", orderModel);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView mPrdName;
        private TextView mBuyMoney;
        private TextView mBuyTime;
        private TextView mEndTime;
        private TextView vTotalIncom;
    }
}
