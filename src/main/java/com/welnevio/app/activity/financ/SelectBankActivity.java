/*
 * Lists the banks returned by InitNet.getBanckList and hands the tapped one to the static
 * getBankListener before closing. initData sets the title, attaches the adapter, shows the loading
 * dialog and starts the request; the response fills banckModels, which the click handler indexes
 * by list position.
 */
package com.welnevio.app.activity.financ;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.adapter.financ.SelectBankAdapter;
import com.welnevio.app.model.user.BanckModel;
import com.welnevio.app.net.InitNet;
import com.welnevio.app.net.NetCallBackImp;

import java.util.ArrayList;
import java.util.List;

public class SelectBankActivity extends BaseActivity {
    /**
     * The caller sets this before starting the screen. It is static, so it is cleared in onDestroy
     * to let the caller go once the screen is gone. When it is null, a tap only closes the screen.
     */
    public static GetBankListener getBankListener;
    /**
     * Filled only from the response and given to the adapter, so list positions match the rows the
     * user taps.
     */
    private List<BanckModel> banckModels = new ArrayList<>();
    private ListView lvBank;
    private SelectBankAdapter bankAdapter;

    @Override
    protected void initView() {
        lvBank = (ListView) findViewById(R.id.lvBank);
    }

    @Override
    protected void initEvent() {
        lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getBankListener != null) {
                    getBankListener.returnBank(banckModels.get(position));
                }
                // Closes the screen whether or not a listener was set.
                mActivity.finish();
            }
        });
    }

    @Override
    protected void initData() {
        mTitleBar.setTitleText("选择银行");
        bankAdapter = new SelectBankAdapter(this);
        lvBank.setAdapter(bankAdapter);
        showLoaddingDialog();
        InitNet.getInstance().getBanckList(new NetCallBackImp() {
            @Override
            public void requestFinish() {
                dissmissLoaddingDialog();
            }

            @Override
            public void pareOk(JsonElement data) {
                // A non-array response adds nothing, yet the adapter is still handed the list,
                // which may be empty.
                if (data.isJsonArray()) {
                    JsonArray jsonArray = data.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        banckModels.add(gson.fromJson(jsonElement, BanckModel.class));
                    }
                }
                bankAdapter.setBanckModels(banckModels);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_bank;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getBankListener = null;
    }

    /**
     * Implemented by the caller to receive the chosen bank; returnBank is called from the item
     * click, on the main thread, just before the screen finishes.
     */
    public interface GetBankListener {
        public void returnBank(BanckModel bankModel);
    }
}
