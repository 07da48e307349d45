/*
 * A two-level province and city picker backed by a local database. initData reads every province
 * into provinceModels and shows them through the province adapter. Tapping a province runs
 * getCityList, which fills listCity and swaps the list over to the city adapter. Tapping a city
 * records it in the shared areaModel, hands that model to the static listener, closes the database
 * and finishes. The list's tag marks the city level, so onBackPressed can either return to the
 * provinces or close the database and leave.
 */
package com.welnevio.app.activity.more;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.dbservice.AddressDataBaseUtil;
import com.welnevio.app.model.user.AreaModel;
import com.welnevio.app.model.user.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {
    private ListView vAddressList;

    /**
     * Attached in initView before initData fills provinceModels, so the list stays empty until
     * notifyDataSetChanged runs.
     */
    private AddressPAdapter addressAdapter=new AddressPAdapter();
    private AddressCAdapter addressCAdapter=new AddressCAdapter();
    private List<ProvinceModel> provinceModels=new ArrayList<>();
    private AddressDataBaseUtil addressDataBaseUtil;
    /**
     * Reused for the province query and every city query, and each cursor is closed once its rows
     * are read.
     */
    private Cursor cursor;
    private String SQL="select sid,province from provinces";
    private List<String> listCity=new ArrayList<>();
    /**
     * Stored as the list's tag while cities are shown, and onBackPressed compares the tag against
     * this value.
     */
    private static String currentTag="City";
    /**
     * One instance for the whole screen: a province tap sets the province and a city tap sets the
     * city, so tapping a second province overwrites the first.
     */
    private AreaModel areaModel=new AreaModel();
    /**
     * Static, and set by whoever opens the picker. When it is null, choosing a city only closes
     * the screen.
     */
    public static ChoiceAddressListener choiceAddressListener;

    @Override
    protected void initView() {
        vAddressList= (ListView) findViewById(R.id.vAddressList);
        vAddressList.setAdapter(addressAdapter);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        mTitleBar.setTitleText("省份");
        addressDataBaseUtil=new AddressDataBaseUtil(this);
        // Column 0 is sid and column 1 is the province name, matching the column order in SQL.
        cursor=addressDataBaseUtil.queryMultitermRecord(SQL, null);
        while (cursor.moveToNext()){
            ProvinceModel provinceModel=new ProvinceModel(cursor.getInt(0),cursor.getString(1));
            provinceModels.add(provinceModel);
        }

        cursor.close();
        // Needed because the adapter was attached to the list while provinceModels was still
        // empty.
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address;
    }

    class AddressPAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return provinceModels.size();
        }

        @Override
        public ProvinceModel getItem(int position) {
            return provinceModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView==null){
                convertView=inflater.inflate(R.layout.item_address_layout, null);
                holder=new ViewHolder();
                holder.vAddrTv=(TextView) convertView.findViewById(R.id.vAddrTv);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.vAddrTv.setText(getItem(position).getpName());
            holder.vAddrTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both calls use the same position, so the city query and the stored province
                    // name always refer to the same row.
                    getCityList(position);
                    areaModel.setProvince(getItem(position).getpName());
                }
            });
            return convertView;
        }

        class ViewHolder{
            private TextView vAddrTv;
        }
    }

    private void getCityList(int pListPosition) {
        mTitleBar.setTitleText("城市");
        // Reads only column 0, the city name, for rows whose provinceid equals the tapped
        // province's sid.
        String citySQL="select city from cities where provinceid="+provinceModels.get(pListPosition).getId();
        // Cleared first so that cities of a previously tapped province do not stay in the list.
        listCity.clear();

        cursor=addressDataBaseUtil.queryMultitermRecord(citySQL, null);

        while (cursor.moveToNext()){
            listCity.add(cursor.getString(0));
        }
        cursor.close();

        // Setting a different adapter redraws the list from listCity.
        vAddressList.setAdapter(addressCAdapter);
        // Marks the city level for onBackPressed.
        vAddressList.setTag(currentTag);
    }

    class AddressCAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listCity.size();
        }

        @Override
        public String getItem(int position) {
            return listCity.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView==null){
                convertView=inflater.inflate(R.layout.item_address_layout, null);
                holder=new ViewHolder();
                holder.vAddrTv=(TextView) convertView.findViewById(R.id.vAddrTv);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.vAddrTv.setText(getItem(position));
            holder.vAddrTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    areaModel.setCity(getItem(position));
                    if (choiceAddressListener!=null){
                        choiceAddressListener.getAddress(areaModel);
                    }
                    // The database is closed before finishing, because no further query happens
                    // once a city is chosen.
                    addressDataBaseUtil.closeDB();
                    mActivity.finish();
                }
            });
            return convertView;
        }

        class ViewHolder{
            private TextView vAddrTv;
        }
    }

    @Override
    public void onBackPressed() {
        // The tag is null before any province is tapped and "" after returning, so both cases take
        // the else branch and leave the screen.
        if (vAddressList.getTag()!=null && vAddressList.getTag().toString().equals(currentTag)){
            mTitleBar.setTitleText("省份");
            // Clears the marker so that the next back press closes the picker.
            vAddressList.setTag("");
            vAddressList.setAdapter(addressAdapter);
        }else {
            addressDataBaseUtil.closeDB();
            finish();
        }
    }

    public interface ChoiceAddressListener{

        /**
         * Receives the model holding both the province and the city names.
         */
        void getAddress(AreaModel areaModel);
    }
}
