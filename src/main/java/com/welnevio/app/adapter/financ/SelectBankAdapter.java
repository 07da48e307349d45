/*
 * Lists banks for selection. setBanckModels stores the list and refreshes, and getCount reports
 * zero until then. getView binds each bank's name and limit description, hands its logo path and
 * the ImageView to the shared ImageLoaderManager instance, and reuses the ViewHolder cached in a
 * recycled row's tag.
 */
package com.welnevio.app.adapter.financ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.manage.ImageLoaderManager;
import com.welnevio.app.model.user.BanckModel;

import java.util.List;

/**
 * 选择银行列表
 */
public class SelectBankAdapter extends BaseAdapter {
    private List<BanckModel> banckModels;
    private Context mContext;
    /**
     * Built once in the constructor from mContext and reused for every inflated row.
     */
    private LayoutInflater inflater;

    /**
     * Can be called at any time; notifyDataSetChanged makes the list redraw from the new models.
     */
    public void setBanckModels(List<BanckModel> banckModels) {
        this.banckModels = banckModels;
        notifyDataSetChanged();

    }

    public SelectBankAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return banckModels == null ? 0 : banckModels.size();
    }

    @Override
    public BanckModel getItem(int position) {
        // The list only asks for positions below getCount, so banckModels is set here.
        return banckModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_select_bank, null);
            holder.ivBank = (ImageView) view.findViewById(R.id.ivBank);
            holder.tvBank = (TextView) view.findViewById(R.id.tvBank);
            holder.tvBankDesc = (TextView) view.findViewById(R.id.tvBankDesc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // getView reads banckModels directly rather than through getItem; both give the same
        // element.
        holder.tvBank.setText(banckModels.get(position).getName());
        holder.tvBankDesc.setText(banckModels.get(position).getLimit_desc());
        // The logo is set on every bind, not only when the row is inflated, so a recycled row is
        // given this row's logo path.
        ImageLoaderManager.getInstance().disPlayImage(holder.ivBank, banckModels.get(position).getLogo_path());

        return view;
    }


    class ViewHolder {
        private ImageView ivBank;
        private TextView tvBank, tvBankDesc;
    }
}
