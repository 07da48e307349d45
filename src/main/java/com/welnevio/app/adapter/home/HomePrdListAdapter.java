/*
 * Binds a list of product models to list rows with a single layout. Each row gets the name, day
 * count and rate, and the remaining investment amount picks an available look or a greyed sold-out
 * look. setData swaps the backing list and asks the list to redraw, and getView reads each model
 * through getItem. Available rows open the product detail screen with the product id when tapped.
 */
package com.welnevio.app.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.financ.PrdDetailActivity;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.model.financ.PrdModel;
import com.utils.NumUntils;
import com.utils.TextUtils;

import java.util.List;

public class HomePrdListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PrdModel> prdModels;

    public HomePrdListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list by reference, so later edits to it only show after another notify;
     * passing null empties the list.
     */
    public void setData(List<PrdModel> prdModels) {
        this.prdModels = prdModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData and
        // getItem is never reached.
        return prdModels != null ? prdModels.size() : 0;
    }

    @Override
    public PrdModel getItem(int i) {
        return prdModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prdlist, null);
            holder.mBuyTime = (TextView) convertView.findViewById(R.id.mBuyTime);
            holder.tv_income_rate = (TextView) convertView.findViewById(R.id.tv_income_rate);
            holder.mPrdName = (TextView) convertView.findViewById(R.id.mPrdName);
            holder.mToBuy = (TextView) convertView.findViewById(R.id.mToBuy);
            holder.linPrd = (LinearLayout) convertView.findViewById(R.id.linPrd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mPrdName.setText(getItem(position).getName());
        // Concatenating with an empty string turns the day count into text; passing the int
        // directly would be taken as a string resource id.
        holder.mBuyTime.setText("" + getItem(position).getDay_number());
        // The rate is a ratio scaled to percent, so 0.085 becomes 8.5 before formatDoubleData is
        // called with 2, and a percent sign is appended.
        String rate = NumUntils.formatDoubleData(2, getItem(position).getAnnual_gains() * 100) + "%";
        // Passes 1.7 with the range from index 0 up to the percent sign, which leaves the sign
        // itself outside that range.
        holder.tv_income_rate.setText(TextUtils.getTextScalSizeSpan(1.7f, 0, rate.indexOf("%"), rate));
        // Any amount above zero counts as available (label 抢购); zero or less gives the greyed row
        // labelled 已抢完 that cannot be tapped.
        if (prdModels.get(position).getRemaining_investment_amount() > 0) {
            holder.mToBuy.setText("抢购");
            holder.mToBuy.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_2F2F2F));
            holder.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.main_color));
            holder.mToBuy.setEnabled(true);
            convertView.setClickable(true);
            // A new listener is attached on each bind, replacing any left from this recycled row's
            // earlier position, and it looks up the model by position at click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PrdDetailActivity.class);
                    intent.putExtra(ExtraConstrat.PRD_ID, getItem(position).getId());
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.mToBuy.setText("已抢完");
            holder.mToBuy.setTextColor(mContext.getResources().getColor(R.color.color_CCCCCC));
            holder.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.mToBuy.setEnabled(false);
            // Turning clickable off also stops a listener left from an earlier bind of this
            // recycled row from firing.
            convertView.setClickable(false);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView mBuyTime;
        private TextView tv_income_rate;
        private TextView mPrdName;
        private TextView mToBuy;
        private LinearLayout linPrd;
    }
}
