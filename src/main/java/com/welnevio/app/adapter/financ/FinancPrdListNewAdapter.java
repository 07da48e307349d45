/*
 * Lists financial products in one of two row layouts, chosen by the prdType string given to
 * setData: "1" builds plan rows and "2" builds project rows. getView asks getItemViewType for the
 * type and stores it in currentType. It then reuses the ViewHolder kept in a recycled view's tag,
 * or inflates the layout and caches its views, and binds the model at that position. Plan rows
 * open PrdDetailActivity only while money remains to invest, while project rows always open
 * PrdProjectDetailActivity and use their status string to pick colours, badge and progress
 * drawable.
 */
package com.welnevio.app.adapter.financ;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.financ.PrdDetailActivity;
import com.welnevio.app.activity.financ.PrdProjectDetailActivity;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.model.financ.PrdModel;
import com.utils.NumUntils;

import java.util.List;

/**
 * 理财产品
 */
public class FinancPrdListNewAdapter extends BaseAdapter {

    /**
     * Null until setData is called; getCount then reports zero, so no rows are drawn.
     */
    private List<PrdModel> prdModels;
    /**
     * Used to inflate rows, read colours and drawables, and start the detail activities. No
     * FLAG_ACTIVITY_NEW_TASK is added, so it must be an Activity context, since Android requires
     * that flag when starting an activity from any other context.
     */
    private Context mContext;
    /**
     * Written at the start of each getView with the type of the row being bound, and read only
     * inside that call.
     */
    private int currentType;
    /**
     * "1" for plan products and "2" for project products; any other value, null included, matches
     * neither layout.
     */
    private String prdType;


    /**
     * 构造方法
     *
     * @param context
     */
    public FinancPrdListNewAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * 设置数据
     *
     * @param prdModels
     */
    public void setData(List<PrdModel> prdModels, String prdType) {
        // prdType decides the layout of every row, so it is stored together with the list before
        // the refresh.
        this.prdModels = prdModels;
        this.prdType = prdType;
        notifyDataSetChanged();
    }

    /**
     * 获取item条数
     */
    @Override
    public int getCount() {
        return prdModels != null ? prdModels.size() : 0;
    }

    /**
     * 获取item项
     */
    @Override
    public PrdModel getItem(int position) {


        // The list only asks for positions below getCount, so prdModels is set here.
        return prdModels.get(position);
    }

    /**
     * 获取逐行项
     */
    @Override
    public long getItemId(int position) {
        // All rows share the id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 指定某一项的类型值
     */
    @Override
    public int getItemViewType(int position) {
        // The type depends only on prdType, never on the position: "1" selects the plan layout,
        // "2" the project layout, and any other value gives 100.
        return "1".equals(prdType) ? 1 : "2".equals(prdType) ? 2 : 100;
    }

    /**
     * 获取item的样式
     */
    @Override
    public int getViewTypeCount() {
        // Tells the ListView how many separate pools of recycled views to keep.
        return 3;
    }

    /**
     * 获取要显示的View
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // The type comes from prdType alone, so all rows of one data set take the same branch; for
        // a type other than 1 or 2 neither branch runs and the incoming view is returned as it
        // came.
        currentType = getItemViewType(position);
        if (currentType == 1) {

            ViewHolder holder = null;
            // A recycled view of this type already carries its ViewHolder in the tag, so
            // findViewById runs only when a new row is inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_plan_prdlist, null);
                holder.mBuyTime = (TextView) view.findViewById(R.id.mBuyTime);
                holder.tv_income_rate = (TextView) view.findViewById(R.id.tv_income_rate);
                holder.mPrdName = (TextView) view.findViewById(R.id.mPrdName);
                holder.tv_Rest = (TextView) view.findViewById(R.id.tv_Rest);
                holder.linPrd = (LinearLayout) view.findViewById(R.id.linPrd);
                holder.tv_none_one = (TextView) view.findViewById(R.id.tv_none_one);
                holder.tv_none_two = (TextView) view.findViewById(R.id.tv_none_two);
                holder.ll_Rest = (LinearLayout) view.findViewById(R.id.ll_Rest);
                holder.tv_income_percent = (TextView) view.findViewById(R.id.tv_income_percent);
                holder.tv_financ_cycle = (TextView) view.findViewById(R.id.tv_financ_cycle);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Prefixing "" hands setText a String; setText with a bare int would look the number
            // up as a string resource.
            holder.mBuyTime.setText("" + getItem(position).getDay_number());
            // annual_gains is multiplied by 100 and then formatted with precision 2, e.g. 0.085
            // gives 8.5 before formatting.
            String rate = NumUntils.formatDoubleData(2, getItem(position).getAnnual_gains() * 100);
            holder.tv_income_rate.setText(rate);
            // The plan layout shows the product name in tv_financ_cycle, while mPrdName only has
            // its colour set below.
            holder.tv_financ_cycle.setText(getItem(position).getName());


            if (prdType.equals("1")) {


                // A positive remaining amount keeps the plan open: the row becomes clickable, the
                // empty markers are hidden and the amount block is shown in active colours. Zero
                // or less greys the row, shows tv_none_one and makes the row unclickable. Recycled
                // rows keep their earlier visibility and colours, so both branches set the same
                // views.
                if (prdModels.get(position).getRemaining_investment_amount() > 0) {
                    view.setClickable(true);
                    holder.tv_none_one.setVisibility(View.GONE);
                    holder.tv_none_two.setVisibility(View.GONE);
                    holder.ll_Rest.setVisibility(View.VISIBLE);
                    holder.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_2F2F2F));
                    holder.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    holder.tv_income_percent.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(mContext, PrdDetailActivity.class);
                            // position is captured when the row is bound, and getItem reads the
                            // current list when the click happens.
                            intent.putExtra(ExtraConstrat.PRD_ID, getItem(position).getId());
                            intent.putExtra(ExtraConstrat.PRD_TYPE, "1");
                            mContext.startActivity(intent);
                        }
                    });

                } else {
                    holder.tv_none_one.setVisibility(View.VISIBLE);
                    holder.tv_none_two.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the amount block's space, so the row layout
                    // does not shift.
                    holder.ll_Rest.setVisibility(View.INVISIBLE);
                    holder.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                    holder.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                    holder.tv_income_percent.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                    view.setClickable(false);

                }

            }

        }

        else if (currentType == 2) {
            ViewHolder2 holder2 = null;
            if (view == null) {
                holder2 = new ViewHolder2();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_project_prdlist, null);
                holder2.mBuyTime = (TextView) view.findViewById(R.id.mBuyTime);
                holder2.tv_income_rate = (TextView) view.findViewById(R.id.tv_income_rate);
                holder2.mPrdName = (TextView) view.findViewById(R.id.mPrdName);
                holder2.mPrdNamePro = (TextView) view.findViewById(R.id.mPrdNamePro);
                holder2.tv_Rest = (TextView) view.findViewById(R.id.tv_Rest);
                holder2.linPrd = (LinearLayout) view.findViewById(R.id.linPrd);
                holder2.tv_none_one = (TextView) view.findViewById(R.id.tv_none_one);
                holder2.tv_none_two = (TextView) view.findViewById(R.id.tv_none_two);
                holder2.ll_Rest = (LinearLayout) view.findViewById(R.id.ll_Rest);
                holder2.tv_income_percent = (TextView) view.findViewById(R.id.tv_income_percent);
                holder2.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                holder2.tv_proportion = (TextView) view.findViewById(R.id.tv_proportion);
                holder2.tv_borrow_name = (TextView) view.findViewById(R.id.tv_borrow_name); //项目名称
                holder2.tv_order_num = (TextView) view.findViewById(R.id.tv_order_num); //订单编号
                view.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) view.getTag();
            }

            // Project rows show the borrow way name in mPrdName and the project name in
            // tv_borrow_name.
            holder2.mPrdName.setText(getItem(position).getBorrow_way_name());
            holder2.mBuyTime.setText("" + getItem(position).getDay_number());
            String rate = NumUntils.formatDoubleData(2, getItem(position).getAnnual_gains() * 100);
            holder2.tv_income_rate.setText(rate);
            // The remaining amount is passed through formatDoubleData and then dataComma, and is
            // shown with the 元 suffix.
            holder2.tv_Rest.setText(NumUntils.dataComma(NumUntils.formatDoubleData(getItem(position).getRemaining_investment_amount())) + "元");
            // borrow_account_scale feeds both the bar and the label, e.g. 45 sets the bar's
            // progress to 45 and the label to "45%".
            holder2.progressBar.setProgress(getItem(position).getBorrow_account_scale());
            holder2.tv_proportion.setText(getItem(position).getBorrow_account_scale() + "%");
            holder2.tv_borrow_name.setText(getItem(position).getBorrow_name());

            //跳转到理财项目详情界面
             view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, PrdProjectDetailActivity.class);
                    intent.putExtra(ExtraConstrat.PRD_ID, getItem(position).getId());
                    intent.putExtra(ExtraConstrat.PRD_TYPE, "2");
                    mContext.startActivity(intent);
                }
            });

            // getStatus must be non-null, since equals is called on it. "1" gives the active look
            // with the progressbar drawable and the on badge. "2" and any other status both give
            // the grey look with the sold_out drawable and the off badge, and differ only in that
            // the last branch sets tv_none_two's text to 售完.
            if (prdModels.get(position).getStatus().equals("1")) {
                /**
                 * 进度条绘制
                 */
                Drawable drawable_far = mContext.getResources().getDrawable(R.drawable.progressbar);


                holder2.tv_none_one.setVisibility(View.GONE);
                holder2.tv_none_two.setVisibility(View.GONE);
                holder2.ll_Rest.setVisibility(View.VISIBLE);
                holder2.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_2F2F2F));
                holder2.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder2.tv_income_percent.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder2.mPrdNamePro.setBackgroundResource(R.drawable.icon_high_quality_on);
                holder2.progressBar.setProgress(getItem(position).getBorrow_account_scale());
                holder2.progressBar.setProgressDrawable(drawable_far);
            } else if (prdModels.get(position).getStatus().equals("2")) {
                /**
                 * 进度条绘制
                 */
                Drawable drawable_far = mContext.getResources().getDrawable(R.drawable.sold_out_progressbar);

                holder2.tv_none_two.setVisibility(View.VISIBLE);
                holder2.tv_none_one.setVisibility(View.GONE);
                // INVISIBLE keeps the amount block's space, as in the plan rows.
                holder2.ll_Rest.setVisibility(View.INVISIBLE);
                holder2.progressBar.setProgressDrawable(drawable_far);
                holder2.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder2.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder2.tv_income_percent.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder2.mPrdNamePro.setBackgroundResource(R.drawable.icon_high_quality_off);
            }else {
                /**
                 * 进度条绘制
                 */
                Drawable drawable_far = mContext.getResources().getDrawable(R.drawable.sold_out_progressbar);

                holder2.tv_none_two.setVisibility(View.VISIBLE);
                holder2.tv_none_two.setText("售完");
                holder2.mPrdNamePro.setBackgroundResource(R.drawable.icon_high_quality_off);
                holder2.progressBar.setProgressDrawable(drawable_far);
                holder2.tv_none_one.setVisibility(View.GONE);
                holder2.ll_Rest.setVisibility(View.INVISIBLE);
                holder2.mPrdName.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder2.tv_income_rate.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder2.tv_income_percent.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            }
        }
        return view;
    }

    /**
     * Cached views of a plan row, filled once when item_plan_prdlist is inflated.
     */
    class ViewHolder {
        private TextView mBuyTime, tv_income_rate, mPrdName, tv_Rest, tv_none_one, tv_none_two, tv_income_percent, tv_financ_cycle;

        private LinearLayout linPrd, ll_Rest;
    }

    /**
     * Cached views of a project row; a recycled view of type 2 carries one of these in its tag.
     */
    class ViewHolder2 {
        private TextView mBuyTime, tv_income_rate, mPrdName, mPrdNamePro, tv_Rest,
                tv_income_percent, tv_proportion, tv_borrow_name, tv_order_num,tv_none_one,tv_none_two;
        private ProgressBar progressBar;
        private LinearLayout linPrd, ll_Rest;
    }
}
