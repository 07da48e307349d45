/*
 * Lets the user complete the opening city and branch for the first bank card in the cached user
 * info and save them to the server. initData copies the stored card into the views. When both
 * province and city exist it also copies them into areaModel. Tapping the city row opens
 * AddressActivity through a static listener, and the listener's callback replaces areaModel. The
 * finish button requires areaModel and a branch, then sends province, city and the branch text
 * together with the card id. On success the screen closes, first forwarding to
 * ChargeWhitDrawActivity when it was opened with cash_optype 2.
 */
package com.welnevio.app.activity.assets;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.more.AddressActivity;
import com.welnevio.app.manage.ImageLoaderManager;
import com.welnevio.app.model.user.AreaModel;
import com.welnevio.app.model.user.BanckInfoModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.util.UserHelper;
import com.welnevio.app.wiget.CustomEditTextView;
import com.utils.ToastUtil;

/**
 * 完善银行卡信息
 */
public class FilledBackInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView vBankImg;
    private TextView vBankName;
    private LinearLayout vBackCity;
    private TextView vCity;
    private TextView vBankCardId;
    private CustomEditTextView vArea;
    private TextView vFinish;
    /**
     * First card from the cached user info, read in initData and again on save for its id and
     * stored branch.
     */
    private BanckInfoModel banckInfoModel;
    /**
     * Province and city to save. It stays null until known from the stored card or picked in
     * AddressActivity, and onClick refuses to save while it is null.
     */
    private AreaModel areaModel;
    /**
     * Copied from the cash_optype extra; the value 2 means the flow continues to withdrawal after
     * a successful save.
     */
    private int opType;

    @Override
    protected void initView() {
        vBankImg = (ImageView) findViewById(R.id.vBankImg);
        vBankName = (TextView) findViewById(R.id.vBankName);
        vBackCity = (LinearLayout) findViewById(R.id.vBackCity);
        vCity = (TextView) findViewById(R.id.vCity);
        vBankCardId = (TextView) findViewById(R.id.vBankCardId);
        vArea = (CustomEditTextView) findViewById(R.id.vArea);
        vFinish = (TextView) findViewById(R.id.vFinish);
        vBackCity.setOnClickListener(this);

    }

    @Override
    protected void initEvent() {
        vFinish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        opType = getIntent().getIntExtra("cash_optype", 0);
        mTitleBar.setTitleText("填写开户行信息");
        // Only the first card is used. With no cached user info the model is null and the screen
        // closes at once.
        banckInfoModel = UserHelper.getUserInfoModel() == null ? null : UserHelper.getUserInfoModel().getBanks().get(0);
        if (banckInfoModel == null) {
            // finish() does not end the method; the else branch is what keeps the code below from
            // reading the null model.
            finish();
        } else {
            ImageLoaderManager.getInstance().disPlayImage(vBankImg, banckInfoModel.getBank_logo_path());
            vBankName.setText(banckInfoModel.getBank_name());
            if (!TextUtils.isEmpty(banckInfoModel.getBank_branch())) {
                vArea.getEditText().setText(banckInfoModel.getBank_branch());
            }
            // The city is filled in only when both province and city are stored. Otherwise grey
            // prompt text is shown and areaModel stays null.
            if (!TextUtils.isEmpty(banckInfoModel.getBank_city()) && !TextUtils.isEmpty(banckInfoModel.getBank_province())) {
                vCity.setText(banckInfoModel.getBank_province() + banckInfoModel.getBank_city());
                areaModel = new AreaModel();
                areaModel.setCity(banckInfoModel.getBank_city());
                areaModel.setProvince(banckInfoModel.getBank_province());
            } else {
                vCity.setText("请选择开卡城市");
                vCity.setTextColor(Color.parseColor("#C3C3C3"));
            }
            String bankCard = banckInfoModel.getBank_card_number();
            // Shows only the last four digits, e.g. 6222020200001234 gives (尾号1234), so the stored
            // number needs at least four characters.
            vBankCardId.setText("(尾号" + bankCard.substring(bankCard.length() - 4, bankCard.length()) + ")");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filled_back_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vBackCity:
                // The listener is handed over through AddressActivity's static field before that
                // screen starts, and the picked area comes back in addressListener.getAddress.
                AddressActivity.choiceAddressListener = addressListener;
                startActivity(AddressActivity.class);
                break;
            case R.id.vFinish:
                //完成
                // The save sends province and city, so a stored bank_location alone is not enough.
                if (areaModel == null) {
                    ToastUtil.show(mActivity, "请选择开卡城市！");
                    return;
                }
                String area = vArea.getEdString();
                // Either typed text or a stored branch lets the save go ahead. The request sends
                // the field's current text, which initData prefilled with the stored branch.
                if (TextUtils.isEmpty(area) && (TextUtils.isEmpty(banckInfoModel.getBank_branch()))) {
                    ToastUtil.show(mActivity, "请选择开卡支行信息！");
                    return;
                }
                // The card id comes from the stored model, while province and city come from
                // areaModel, whether stored or picked.
                UserNet.getInstance().updateBankInfo(banckInfoModel.getId(), areaModel.getProvince(), areaModel.getCity(), vArea.getEdString(), new NetCallBackImp() {
                    @Override
                    public void paresOk(int statusCode, JsonObject response) {
                        // Only statusCode 1 counts as success; for any other code this callback
                        // leaves the screen open.
                        if (statusCode == 1) {
                            ToastUtil.show(mActivity, "修改成功！");
                            //修改成功后跳到提现界面
                            if (opType == 2) {
                                // Reuses the incoming intent so that its extras, including
                                // cash_optype, reach the withdrawal screen; setClass only changes
                                // the target.
                                Intent intent = getIntent();
                                intent.setClass(mActivity, ChargeWhitDrawActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        }
                    }

                    @Override
                    public void requestFinish() {
                        // Closes the loading dialog once the request has ended.
                        dissmissLoaddingDialog();
                    }
                });
                break;
        }
    }
    //接口回调
    AddressActivity.ChoiceAddressListener addressListener = new AddressActivity.ChoiceAddressListener() {
        @Override
        public void getAddress(AreaModel pickedArea) {
            // Replaces areaModel as a whole, so the next save sends the picked province and city.
            areaModel = pickedArea;
            //修改地址
            vCity.setText(areaModel.getProvince() + areaModel.getCity());
        }
    };
}
