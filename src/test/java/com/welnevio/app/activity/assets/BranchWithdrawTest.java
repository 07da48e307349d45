package com.welnevio.app.activity.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.more.AddressActivity;
import com.welnevio.app.activity.personal.SetTradePwdActivity;
import com.welnevio.app.util.UserHelper;
import com.welnevio.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class BranchWithdrawTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void awaitToast(String text) throws InterruptedException {
        Harness.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the row of the picker's list that shows name. */
    private static void pick(AddressActivity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.vAddressList);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if (text(row, R.id.vAddrTv).equals(name)) {
                row.findViewById(R.id.vAddrTv).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The user given a card (with its branch or not), a trade password and 100 yuan; the assets tab open. */
    private static MainActivity withdrawer(Store.User u, boolean branch) throws Exception {
        BankSteps.bindCard();
        if (branch) {
            BankSteps.branch(u);
        }
        BankSteps.tradePwd(u, "123456");
        BankSteps.recharge("100");
        return BankSteps.assetsTab(u);
    }

    @Test
    public void branchIsPickedFromTheAddressDatabaseAndSavedBeforeWithdrawing() throws Exception {
        Store.User u = BankSteps.user();
        MainActivity main = withdrawer(u, false);
        main.findViewById(R.id.mWithdrwaCash).performClick();
        FilledBackInfoActivity info = Harness.next(FilledBackInfoActivity.class);
        assertEquals("(尾号5678)", text(info, R.id.vBankCardId));
        info.findViewById(R.id.vFinish).performClick();
        awaitToast("请选择开卡城市！");

        info.findViewById(R.id.vBackCity).performClick();
        AddressActivity picker = Harness.next(AddressActivity.class);
        pick(picker, "河北省");
        pick(picker, "石家庄市");
        assertTrue(picker.isFinishing());
        assertEquals("河北省石家庄市", text(info, R.id.vCity));
        info.findViewById(R.id.vFinish).performClick();
        awaitToast("请选择开卡支行信息！");

        BankSteps.type(info, R.id.vArea, "中山路支行");
        info.findViewById(R.id.vFinish).performClick();
        awaitToast("修改成功！");
        Harness.next(ChargeWhitDrawActivity.class);
        assertEquals("中山路支行", u.banks.get(0).bank_branch);
        assertEquals("石家庄市", UserHelper.getUserInfoModel().getBanks().get(0).getBank_city());
    }

    @Test
    public void withdrawalAsksForTheTradePasswordAndDebitsTheBalance() throws Exception {
        Store.User u = BankSteps.user();
        MainActivity main = withdrawer(u, true);
        main.findViewById(R.id.mWithdrwaCash).performClick();
        ChargeWhitDrawActivity draw = Harness.next(ChargeWhitDrawActivity.class);
        assertEquals("可提现金额：100.00元", text(draw, R.id.vCashableMoney));

        BankSteps.type(draw, R.id.mMoney, "50");
        draw.findViewById(R.id.vNext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提现金额：50.000元", text(dialog.getWindow().getDecorView(), R.id.vDrawCashMoney));
        EditText pwd = (EditText) dialog.findViewById(R.id.vTradePwd);
        pwd.setText("654321");
        awaitToast("交易密码错误");
        assertEquals("", pwd.getText().toString());
        assertEquals(new BigDecimal("100.00"), u.balance);

        pwd.setText("123456");
        Harness.await(draw::isFinishing);
        WithdrawalActivity done = Harness.next(WithdrawalActivity.class);
        assertEquals("申请提现50.00元", text(done, R.id.tvSuccess));
        assertEquals(new BigDecimal("50.00"), u.balance);
        assertEquals(4, u.transactions.get(u.transactions.size() - 1).order_type);
        assertTrue(draw.isFinishing());
    }

    @Test
    public void withdrawalAmountIsChecked() throws Exception {
        Store.User u = BankSteps.user();
        MainActivity main = withdrawer(u, true);
        main.findViewById(R.id.mWithdrwaCash).performClick();
        ChargeWhitDrawActivity draw = Harness.next(ChargeWhitDrawActivity.class);

        draw.findViewById(R.id.vNext).performClick();
        awaitToast("请输入提现金额！");
        BankSteps.type(draw, R.id.mMoney, "150");
        draw.findViewById(R.id.vNext).performClick();
        awaitToast("提现金额超出可提现余额！");
        BankSteps.type(draw, R.id.mMoney, "1.5");
        draw.findViewById(R.id.vNext).performClick();
        awaitToast("提现金额不能小于2元！");
        BankSteps.type(draw, R.id.mMoney, "12.345");
        awaitToast("提现最多可输入两位小数");
        assertEquals("12.34", ((com.welnevio.app.wiget.CustomEditTextView) draw.findViewById(R.id.mMoney)).getEdString());

        BankSteps.type(draw, R.id.mMoney, "60000");
        assertEquals(View.VISIBLE, draw.findViewById(R.id.vMaxDrawtip).getVisibility());
        assertEquals("因银行对单笔提现限制5.00万，系统会将您的提现拆成多笔提现订单！", text(draw, R.id.vMaxDrawtip));
        BankSteps.type(draw, R.id.mMoney, "600");
        assertEquals(View.GONE, draw.findViewById(R.id.vMaxDrawtip).getVisibility());
        assertEquals(new BigDecimal("100.00"), u.balance);
    }

    @Test
    public void withoutTradePasswordTheTabSetsItThenTheBranchThenWithdraws() throws Exception {
        Store.User u = BankSteps.user();
        BankSteps.bindCard();
        BankSteps.branch(u);
        BankSteps.recharge("100");
        MainActivity main = BankSteps.assetsTab(u);
        main.findViewById(R.id.mWithdrwaCash).performClick();
        SetTradePwdActivity set = Harness.next(SetTradePwdActivity.class);
        ((EditText) set.findViewById(R.id.etPwd)).setText("246810");
        ((EditText) set.findViewById(R.id.etRePwd)).setText("246810");
        set.findViewById(R.id.btnSure).performClick();
        Harness.await(set::isFinishing);

        FilledBackInfoActivity info = Harness.next(FilledBackInfoActivity.class);
        assertEquals("北京市北京市", text(info, R.id.vCity));
        info.findViewById(R.id.vFinish).performClick();
        Harness.await(info::isFinishing);
        ChargeWhitDrawActivity draw = Harness.next(ChargeWhitDrawActivity.class);
        BankSteps.type(draw, R.id.mMoney, "30");
        draw.findViewById(R.id.vNext).performClick();
        Harness.await(draw::isFinishing);
        WithdrawalActivity done = Harness.next(WithdrawalActivity.class);
        assertEquals("申请提现30.00元", text(done, R.id.tvSuccess));
        assertEquals("246810", u.tradePwd);
        assertEquals(new BigDecimal("70.00"), u.balance);
    }
}
