/*
 * Binds monthly report entries to list rows, each showing a title and a rounded image that Picasso
 * loads from the entry's image path. Callers hand in a list through setData, which refreshes the
 * list view; getView reuses row views through a ViewHolder tag, and a tap on a row opens
 * WebViewActivity with that entry's URL and title passed as extras under the ExtraConstrat keys.
 */
package com.welnevio.app.adapter.more;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.more.WebViewActivity;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.model.financ.MonthlyReportModel;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MonthlyReportAdapter extends BaseAdapter {
    private Context mContext;
    private List<MonthlyReportModel.ListEntity> reportModels;

    public MonthlyReportAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then asks the list view to redraw so
     * rows pick up the new entries.
     */
    public void setData(List<MonthlyReportModel.ListEntity> reportModels) {
        this.reportModels = reportModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can sit on a list view before setData is
        // first called; a list of 3 entries gives 3.
        if (reportModels != null)
            return reportModels.size();
        return 0;
    }

    @Override
    public MonthlyReportModel.ListEntity getItem(int position) {
        // Reads straight from the list, so it must only be called for positions below getCount.
        return reportModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the child views only for a new row; a recycled row already carries
        // its ViewHolder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_monthly_report, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.img_url = (RoundedImageView) convertView.findViewById(R.id.img_url);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(getItem(position).getTitle());
        // fit() resizes the image to the ImageView's measured bounds, so the load waits until the
        // view has been laid out.
        Picasso.with(mContext).load(getItem(position).getImg_path()).fit().into(holder.img_url);
        // The listener is set again on every bind, so a recycled row opens the entry at its
        // current position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra(ExtraConstrat.WEB_URL, getItem(position).getUrl());
                intent.putExtra(ExtraConstrat.WEB_TITLE, getItem(position).getTitle());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the two child views so a reused row skips the findViewById lookups.
     */
    class ViewHolder {
        private RoundedImageView img_url;
        private TextView tv_title;
    }
}
