/*
 * Shows the user's coupons in a ListView, choosing per row between a usable pane and an unusable
 * pane from the coupon's status string. Statuses "1" and "2" fill the usable pane, while "3" and
 * "4" fill the unusable pane with a used or an expired background. A check mark appears on the row
 * whose id equals selectId. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.welnevio.app.adapter.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.model.user.CouponModel;

import java.util.List;

/**
 * 我的卡券信息
 * 
 *
 */
public class CashCouponListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CouponModel> couponModels;
	private LayoutInflater inflater;
	/**
	 * Id of the coupon that gets the check mark; null marks no row, since equals against null is
	 * false.
	 */
	private String selectId;

	public CashCouponListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the data and redraws; null yields an empty list.
	 */
	public void setCouponModels(List<CouponModel> couponModels) {
		this.couponModels = couponModels;
		notifyDataSetChanged();
	}

	public String getSelectId() {
		return selectId;
	}

	/**
	 * Does not call notifyDataSetChanged, so the mark moves only when rows are next drawn or the
	 * caller refreshes the list.
	 */
	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	@Override
	public int getCount() {
		return couponModels == null ? 0 : couponModels.size();
	}

	@Override
	public CouponModel getItem(int position) {
		return couponModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			// Both panes are looked up once per inflated row; which one shows is decided on each
			// bind below.
			convertView = inflater.inflate(R.layout.item_cashcoupon_list, null);

			holder.mCouponName = (TextView) convertView
					.findViewById(R.id.mCouponName);
			holder.mUseCondit = (TextView) convertView
					.findViewById(R.id.mUseCondit);
			holder.mCommendUse = (TextView) convertView
					.findViewById(R.id.mCommendUse);
			holder.vEnableDate = (TextView) convertView
					.findViewById(R.id.vEnableDate);
			holder.mSurpMoney = (TextView) convertView
					.findViewById(R.id.mSurpMoney);

			// 不可用情况
			holder.mCouponNameN = (TextView) convertView
					.findViewById(R.id.mCouponNameN);
			holder.mUseConditN = (TextView) convertView
					.findViewById(R.id.mUseConditN);
			holder.mCommendUseN = (TextView) convertView
					.findViewById(R.id.mCommendUseN);
			holder.vEnableDateN = (TextView) convertView
					.findViewById(R.id.vEnableDateN);
			holder.vCheckImg = (ImageView) convertView
					.findViewById(R.id.vCheckImg);
			holder.mSurpMoneyN = (TextView) convertView
					.findViewById(R.id.mSurpMoneyN);

			holder.vLinUseable = (RelativeLayout) convertView
					.findViewById(R.id.vLinUseable);
			holder.vLinUseableN = (RelativeLayout) convertView
					.findViewById(R.id.vLinUseableN);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponModel couponModel = getItem(position);

		// Checked on every bind, so a recycled row does not keep the mark of its previous coupon.
		if (couponModel.getId().equals(selectId)) {
			holder.vCheckImg.setVisibility(View.VISIBLE);
		} else {
			holder.vCheckImg.setVisibility(View.GONE);
		}

		// 可用情况显示
		if ("2".equals(couponModel.getStatus())|| "1".equals(couponModel.getStatus())) {
			holder.vLinUseable.setVisibility(View.VISIBLE);
			holder.vLinUseableN.setVisibility(View.GONE);
			holder.mCouponName.setText(couponModel.getName());
			holder.mUseCondit.setText("单笔满" + couponModel.getLimit_amount()
					+ "元可用");
			holder.mCommendUse.setText("适用于" + couponModel.getLimit_day()
					+ "天以上的理财");
			holder.vEnableDate.setText("有效期至:" + couponModel.getExpire_time());

			// The int cast cuts the amount to whole units, for example "20.50" shows as 20 and
			// "9.99" as 9; an amount that does not parse as a number throws.
			double amount = Double.parseDouble(couponModel.getAmount());
			int wholeAmount = (int) amount;
			holder.mSurpMoney.setText(wholeAmount + "");

		} else if ("3".equals(couponModel.getStatus())) {
			// 已使用
			holder.vLinUseableN.setBackgroundResource(R.drawable.bg_coupon_used);
			// Statuses "3" and "4" fill the same unusable views and differ only in the pane's
			// background.
			holder.vLinUseable.setVisibility(View.GONE);
			holder.vLinUseableN.setVisibility(View.VISIBLE);

			holder.mCouponNameN.setText(couponModel.getName());
			holder.mUseConditN.setText("单笔满" + couponModel.getLimit_amount()
					+ "元可用");
			holder.mCommendUseN.setText("适用于" + couponModel.getLimit_day()
					+ "天以上的理财");
			holder.vEnableDateN
					.setText("有效期至:" + couponModel.getExpire_time());

			double amount = Double.parseDouble(couponModel.getAmount());
			int wholeAmount = (int) amount;
			holder.mSurpMoneyN.setText(wholeAmount + "");
		}

		// This is a separate if rather than an else-if, but the status strings differ, so at most
		// one block runs; a status outside "1" to "4" sets neither pane's visibility.
		if ("4".equals(couponModel.getStatus())) {
			// 过期
			holder.vLinUseableN.setBackgroundResource(R.drawable.bg_coup_outdate);
			holder.vLinUseable.setVisibility(View.GONE);
			holder.vLinUseableN.setVisibility(View.VISIBLE);

			holder.mCouponNameN.setText(couponModel.getName());
			holder.mUseConditN.setText("单笔满" + couponModel.getLimit_amount()
					+ "元可用");
			holder.mCommendUseN.setText("适用于" + couponModel.getLimit_day()
					+ "天以上的理财");
			holder.vEnableDateN
					.setText("有效期至:" + couponModel.getExpire_time());

			double amount = Double.parseDouble(couponModel.getAmount());
			int wholeAmount = (int) amount;
			holder.mSurpMoneyN.setText(wholeAmount + "");
		}

		return convertView;
	}

	class ViewHolder {
		private TextView mCouponName;
		private TextView mUseCondit;
		private TextView mCommendUse;
		private TextView vEnableDate;
		private TextView mSurpMoney;

		// 不可用处理
		private TextView mCouponNameN;
		private TextView mUseConditN;
		private TextView mCommendUseN;
		private TextView vEnableDateN;
		private ImageView vCheckImg;
		private TextView mSurpMoneyN;
		private RelativeLayout vLinUseable;
		private RelativeLayout vLinUseableN;
	}
}
