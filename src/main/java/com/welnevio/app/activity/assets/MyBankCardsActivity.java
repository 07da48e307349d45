/*
 * Shows the first bank card of the cached user, masked to its last four digits, together with its
 * certification state and one action button. onResume reloads everything each time the screen
 * becomes visible, so edits made in the screens it opens show up on return. The button's label and
 * visibility depend on certified_status. onClick uses the same status to open either the bind-card
 * web page or FilledBackInfoActivity.
 */
package com.welnevio.app.activity.assets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.BaseActivity;
import com.welnevio.app.activity.more.BindCardWebViewActivity;
import com.welnevio.app.manage.ImageLoaderManager;
import com.welnevio.app.model.user.BanckInfoModel;
import com.welnevio.app.model.user.UserInfoModel;
import com.welnevio.app.util.UserHelper;
import com.utils.NumUntils;
import com.utils.PrefManager;

public class MyBankCardsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBankIcon;
    private TextView vBankName;
    private TextView vBankNum;
    private ImageView vIconVail;
    private TextView vOpButtom;
    private BanckInfoModel banckInfoModel;
    private String sid;
    private UserInfoModel userInfoModel;

    @Override
    protected void initView() {
        vOpButtom = (TextView) findViewById(R.id.vOpButtom);
        vBankName = (TextView) findViewById(R.id.vBankName);
        vBankNum = (TextView) findViewById(R.id.vBankNum);
        mBankIcon = (ImageView) findViewById(R.id.mBankIcon);
        vIconVail = (ImageView) findViewById(R.id.vIconVail);
    }

    @Override
    protected void initEvent() {
        vOpButtom.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitleBar.setTitleText("我的银行卡");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_bank_cards;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initData means the card shown always matches the latest
        // cached user info.
        userInfoModel = UserHelper.getUserInfoModel();
        if (userInfoModel != null) {
            banckInfoModel = userInfoModel.getBanks().get(0);
            ImageLoaderManager.getInstance().disPlayImage(mBankIcon, banckInfoModel.getBank_logo_path());
            vBankName.setText(banckInfoModel.getBank_name());
            String cardId = banckInfoModel.getBank_card_number();
            //只显示卡号后四位
            String showcard = cardId.replace(cardId.substring(0, cardId.length() - 4), "****************");
            vBankNum.setText(NumUntils.dataBacnkcard(showcard));
            vOpButtom.setVisibility(View.VISIBLE);
            // Status 1 shows the change-card button with no warning icon, status 3 shows the icon
            // and hides the button, and any other status shows both.
            if (!("1".equals(banckInfoModel.getCertified_status()))) {
                vIconVail.setVisibility(View.VISIBLE);
            }
            if ("3".equals(banckInfoModel.getCertified_status())) {
                vOpButtom.setVisibility(View.GONE);
            }
            if ("1".equals(banckInfoModel.getCertified_status())) {
                vOpButtom.setVisibility(View.VISIBLE);
                vOpButtom.setText("更换银行卡信息");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vOpButtom:
                sid = PrefManager.getInstance().get().getString("sp_sid", "");
                // Uses the status cached by the last onResume: certified cards go to the bind-card
                // web page and all others to the branch-info form.
                if ("1".equals(banckInfoModel.getCertified_status())) {
                    startActivity(BindCardWebViewActivity.class);
                } else {
                    startActivity(FilledBackInfoActivity.class);
                }
                break;

        }
    }
}
