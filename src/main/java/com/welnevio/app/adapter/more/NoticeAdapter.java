/*
 * Feeds a list view from AnnounceModel bulletins. Each bind puts the title and publish time into a
 * recycled row and sets a click listener that opens NoticDetailActivity. Only the bulletin id
 * travels in that intent.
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
import com.welnevio.app.activity.more.NoticDetailActivity;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.model.user.AnnounceModel;

import java.util.List;

/**
 * 公告列表: one row per notice (title and time); a tap opens the notice detail.
 */
public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    private List<AnnounceModel> announceModels;

    public NoticeAdapter(Context context) {
        this.mContext = context;
    }

    public void setAnnounceModels(List<AnnounceModel> announceModels) {
        this.announceModels = announceModels;
        // Swapping the list and notifying together keeps the shown rows in step; a null list shows
        // no rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return announceModels != null ? announceModels.size() : 0;
    }

    @Override
    public AnnounceModel getItem(int position) {
        return announceModels.get(position);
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_notice, null);
            holder.tvNoticeTitle = (TextView) view.findViewById(R.id.tvNoticeTitle);
            holder.tvNoticeTime = (TextView) view.findViewById(R.id.tvNoticeTime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final AnnounceModel model = getItem(position);
        holder.tvNoticeTitle.setText(model.getTitle());
        holder.tvNoticeTime.setText(model.getCreate_time());
        // Replaced on every bind, so a recycled view always opens the bulletin it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NoticDetailActivity.class);
                // getId returns a String, so the extra is a String and must be read with
                // getStringExtra.
                intent.putExtra(ExtraConstrat.NOTIC_ID, model.getId());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        private TextView tvNoticeTitle, tvNoticeTime;
    }
}
