/*
 * Binds product models to list rows of two kinds, plan rows and project rows, chosen by each
 * model's type string; each kind has its own layout and holder. getItemViewType decides both which
 * branch of getView runs and which recycled views the list hands back, so a convertView reaching a
 * branch carries that branch's holder. Each row shows name, day count and rate, then takes an
 * active look or a greyed sold-out look depending on whether the remaining investment amount is
 * above zero. Tapping an active row opens a detail screen with the product id and type:
 * PrdDetailActivity for plan rows, PrdProjectDetailActivity for project rows.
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
import com.welnevio.app.activity.financ.PrdProjectDetailActivity;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.model.financ.PrdModel;
import com.utils.NumUntils;

import java.util.List;

public class HomePrdListNewAdapter extends BaseAdapter {
    private Context mContext;
    private List<PrdModel> prdModels;
    /**
     * Holds the type of the row being bound; getView overwrites it at the start of each call and
     * reads it only within that call.
     */
    private int currentType;

    public HomePrdListNewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list by reference and redraws; a null list shows no rows because getCount
     * returns zero.
     */
    public void setData(List<PrdModel> prdModels) {
        this.prdModels = prdModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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

    // Type "1" uses the plan layout, type "2" the project layout; any other type draws an empty
    // row that the list does not recycle
    @Override
    public int getItemViewType(int position) {
        // Comparing from the literal side means a null type falls through to the ignored case
        // instead of throwing.
        if ("1".equals(prdModels.get(position).getType()))
            return 1;
        else if ("2".equals(prdModels.get(position).getType()))
            return 2;
        else
            return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // The list expects types from zero to one below this count, so 3 covers types 1 and 2,
        // with slot 0 never produced.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        currentType = getItemViewType(position);
        if (currentType == 1) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plan_prdlist, null);
                holder.mBuyTime = (TextView) convertView.findViewById(R.id.mBuyTime);
                holder.tv_income_rate = (TextView) convertView.findViewById(R.id.tv_income_rate);
                holder.mPrdName = (TextView) convertView.findViewById(R.id.mPrdName);
                holder.tv_Rest = (TextView) convertView.findViewById(R.id.tv_Rest);
                holder.linPrd = (LinearLayout) convertView.findViewById(R.id.linPrd);
                holder.tv_none_one = (TextView) convertView.findViewById(R.id.tv_none_one);
                holder.tv_none_two = (TextView) convertView.findViewById(R.id.tv_none_two);
                holder.ll_Rest = (LinearLayout) convertView.findViewById(R.id.ll_Rest);
                holder.tv_income_percent = (TextView) convertView.findViewById(R.id.tv_income_percent);
                convertView.setTag(holder);
            } else {

                // The cast holds because the list only passes back a convertView made for the same
                // view type, which for type 1 was tagged with ViewHolder.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mPrdName.setText(getItem(position).getName());
            holder.mBuyTime.setText("" + getItem(position).getDay_number());
            // No percent sign is appended here; a separate percent view sits beside the rate and
            // is recoloured with it, so 0.085 shows as the formatted form of 8.5.
            String rate = NumUntils.formatDoubleData(2, getItem(position).getAnnual_gains() * 100);
            holder.tv_income_rate.setText(rate);
            // Both notes and the remaining block are set in each branch because a recycled row
            // keeps whatever visibility its last bind left.
            if (prdModels.get(position).getRemaining_investment_amount() > 0) {
                convertView.setClickable(true);
                holder.tv_none_one.setVisibility(View.GONE);
                holder.tv_none_two.setVisibility(View.GONE);
                holder.ll_Rest.setVisibility(View.VISIBLE);
                holder.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_2F2F2F));
                holder.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder.tv_income_percent.setTextColor(mContext.getResources().getColor(R.color.main_color));
                // The listener is replaced on every active bind and reads the model by position
                // when tapped, so it follows the current list contents.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, PrdDetailActivity.class);
                        intent.putExtra(ExtraConstrat.PRD_ID, getItem(position).getId());
                        intent.putExtra(ExtraConstrat.PRD_TYPE, "1");
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Plan rows show the first note when sold out and project rows the second, so each
                // branch hides the other note.
                holder.tv_none_one.setVisibility(View.VISIBLE);
                holder.tv_none_two.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the block's space in the layout while hiding
                // its content.
                holder.ll_Rest.setVisibility(View.INVISIBLE);
                holder.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder.tv_income_percent.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                // Clearing clickable also stops a listener left from an earlier active bind of
                // this recycled row from firing.
                convertView.setClickable(false);
            }
        } else if (currentType == 2) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_prdlist, null);
                holder.mBuyTime = (TextView) convertView.findViewById(R.id.mBuyTime);
                holder.tv_income_rate = (TextView) convertView.findViewById(R.id.tv_income_rate);
                holder.mPrdName = (TextView) convertView.findViewById(R.id.mPrdName);
                holder.mPrdNamePro = (TextView) convertView.findViewById(R.id.mPrdNamePro);
                holder.tv_Rest = (TextView) convertView.findViewById(R.id.tv_Rest);
                holder.linPrd = (LinearLayout) convertView.findViewById(R.id.linPrd);
                holder.tv_none_one = (TextView) convertView.findViewById(R.id.tv_none_one);
                holder.tv_none_two = (TextView) convertView.findViewById(R.id.tv_none_two);
                holder.ll_Rest = (LinearLayout) convertView.findViewById(R.id.ll_Rest);
                holder.tv_income_percent = (TextView) convertView.findViewById(R.id.tv_income_percent);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder2) convertView.getTag();
            }
            // Project rows show the borrow name rather than the product name used by plan rows.
            holder.mPrdName.setText(getItem(position).getBorrow_name());
            holder.mBuyTime.setText("" + getItem(position).getDay_number());
            String rate = NumUntils.formatDoubleData(2, getItem(position).getAnnual_gains() * 100);
            holder.tv_income_rate.setText(rate);
            // Set before the availability check, so it is filled even when the block is hidden;
            // the amount goes through formatDoubleData, then dataComma, and gets 元 appended.
            holder.tv_Rest.setText(NumUntils.dataComma(NumUntils.formatDoubleData(getItem(position).getRemaining_investment_amount())) + "元");
            if (prdModels.get(position).getRemaining_investment_amount() > 0) {
                convertView.setClickable(true);
                holder.tv_none_one.setVisibility(View.GONE);
                holder.tv_none_two.setVisibility(View.GONE);
                holder.ll_Rest.setVisibility(View.VISIBLE);
                holder.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_2F2F2F));
                holder.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder.tv_income_percent.setTextColor(mContext.getResources().getColor(R.color.main_color));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, PrdProjectDetailActivity.class);
                        intent.putExtra(ExtraConstrat.PRD_ID, getItem(position).getId());
                        // The type extra matches the row kind, sending "2" here where the plan
                        // branch sends "1", alongside the same product id extra.
                        intent.putExtra(ExtraConstrat.PRD_TYPE, "2");
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.tv_none_two.setVisibility(View.VISIBLE);
                holder.tv_none_one.setVisibility(View.GONE);
                holder.ll_Rest.setVisibility(View.INVISIBLE);
                holder.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder.tv_income_percent.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                convertView.setClickable(false);
            }
        } else {
            // A fresh blank view with no holder tag is built on each call for these rows, so
            // nothing later casts its tag.
            convertView = new View(mContext);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView mBuyTime;
        private TextView tv_income_rate;
        private TextView mPrdName;
        private TextView tv_Rest;
        private LinearLayout linPrd;
        private TextView tv_none_one;
        private TextView tv_none_two;
        private LinearLayout ll_Rest;
        private TextView tv_income_percent;
    }

    /**
     * A separate holder class for project rows, so the cast on recycled type 2 views matches what
     * was stored in their tag.
     */
    class ViewHolder2 {
        private TextView mBuyTime;
        private TextView tv_income_rate;
        private TextView mPrdName;
        private TextView mPrdNamePro;
        private TextView tv_Rest;
        private LinearLayout linPrd;
        private TextView tv_none_one;
        private TextView tv_none_two;
        private LinearLayout ll_Rest;
        private TextView tv_income_percent;
    }
}
