/*
 * Tests the withdrawal path from the assets tab. This covers filling in the card's city and branch
 * through FilledBackInfoActivity and AddressActivity, ChargeWhitDrawActivity's amount checks and
 * trade-password dialog, and setting a trade password first when there is none. Each test builds
 * its user's state on the server with BankSteps before assetsTab loads it. It then checks the
 * screens, their toasts, the stored balance, branch and transactions, and the cached UserHelper
 * info.
 */
package com.welnevio.app.activity.assets;

import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.row;
import static com.welnevio.app.Harness.text;
import static com.welnevio.app.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class BranchWithdrawTest {

    /** Taps the row of the picker's list that shows name. */
    private static void pick(AddressActivity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.vAddressList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.vAddrTv).equals(name)) {
                row.findViewById(R.id.vAddrTv).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The user given a card (with its branch or not), a trade password and 100 yuan; the assets tab open. */
    private static MainActivity withdrawer(Store.User u, boolean branch) throws Exception {
        // Order matters: every server change is made before assetsTab, which waits until the
        // cached user info reflects all of them.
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
        // A card without branch details sends mWithdrwaCash to FilledBackInfoActivity instead of
        // the withdrawal screen.
        main.findViewById(R.id.mWithdrwaCash).performClick();
        FilledBackInfoActivity info = Harness.next(FilledBackInfoActivity.class);
        assertEquals("(尾号5678)", text(info, R.id.vBankCardId));
        // Finishing with no city chosen is refused with a toast. After the city is picked, the
        // branch becomes the missing field.
        info.findViewById(R.id.vFinish).performClick();
        awaitToast("请选择开卡城市！");

        info.findViewById(R.id.vBackCity).performClick();
        AddressActivity picker = Harness.next(AddressActivity.class);
        // The province is picked first, then the city. The picker finishes after the city, and the
        // info screen shows the two joined.
        pick(picker, "河北省");
        pick(picker, "石家庄市");
        assertTrue(picker.isFinishing());
        assertEquals("河北省石家庄市", text(info, R.id.vCity));
        info.findViewById(R.id.vFinish).performClick();
        awaitToast("请选择开卡支行信息！");

        type(info, R.id.vArea, "中山路支行");
        info.findViewById(R.id.vFinish).performClick();
        // After saving, the branch is in the server's store and the city in the cached user info,
        // and the flow goes on to ChargeWhitDrawActivity.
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
        // The cashable amount is the 100 recharged by withdrawer.
        assertEquals("可提现金额：100.00元", text(draw, R.id.vCashableMoney));

        type(draw, R.id.mMoney, "50");
        draw.findViewById(R.id.vNext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the amount with three decimals, as pinned here, while the success
        // screen below shows two.
        assertEquals("提现金额：50.000元", text(dialog, R.id.vDrawCashMoney));
        EditText pwd = (EditText) dialog.findViewById(R.id.vTradePwd);
        // No button is pressed: setting the text alone makes the dialog submit. A wrong password
        // is refused, the field is cleared, and the balance stays at 100.00.
        pwd.setText("654321");
        awaitToast("交易密码错误");
        assertEquals("", pwd.getText().toString());
        assertEquals(new BigDecimal("100.00"), u.balance);

        pwd.setText("123456");
        Harness.await(draw::isFinishing);
        WithdrawalActivity done = Harness.next(WithdrawalActivity.class);
        assertEquals("申请提现50.00元", text(done, R.id.tvSuccess));
        assertEquals(new BigDecimal("50.00"), u.balance);
        // Success leaves 50.00 on the server and appends a transaction with order_type 4 to the
        // list.
        assertEquals(4, u.transactions.get(u.transactions.size() - 1).order_type);
        assertTrue(draw.isFinishing());
    }

    @Test
    public void wholeBalanceOfMillionsIsWithdrawnToTheCent() throws Exception {
        Store.User u = BankSteps.user();
        BankSteps.bindCard();
        BankSteps.branch(u);
        BankSteps.tradePwd(u, "123456");
        // The whole balance is recharged and then withdrawn, and exactly 0.00 must remain, so any
        // rounding of the amount along the way would fail.
        BankSteps.recharge("4194304.3");
        BankSteps.assetsTab(u).findViewById(R.id.mWithdrwaCash).performClick();
        ChargeWhitDrawActivity draw = Harness.next(ChargeWhitDrawActivity.class);
        type(draw, R.id.mMoney, "4194304.3");
        draw.findViewById(R.id.vNext).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.vTradePwd)).setText("123456");
        Harness.await(draw::isFinishing);
        assertEquals(new BigDecimal("0.00"), u.balance);
    }

    @Test
    public void branchIsNeededWhenTheCardHasALocationButNoCity() throws Exception {
        Store.User u = BankSteps.user();
        BankSteps.bindCard();
        synchronized (Harness.server().store()) {
            // Only bank_location is set, not bank_city. The test expects the city to be asked for
            // even though a branch is typed.
            u.banks.get(0).bank_location = "北京市北京市";
        }
        BankSteps.tradePwd(u, "123456");
        BankSteps.assetsTab(u).findViewById(R.id.mWithdrwaCash).performClick();
        FilledBackInfoActivity info = Harness.next(FilledBackInfoActivity.class);
        type(info, R.id.vArea, "中山路支行");
        info.findViewById(R.id.vFinish).performClick();
        awaitToast("请选择开卡城市！");
    }

    @Test
    public void withdrawalAmountIsChecked() throws Exception {
        Store.User u = BankSteps.user();
        MainActivity main = withdrawer(u, true);
        main.findViewById(R.id.mWithdrwaCash).performClick();
        ChargeWhitDrawActivity draw = Harness.next(ChargeWhitDrawActivity.class);

        // Each invalid amount gives its own toast: empty, above the 100 balance, a lone ".", and
        // below the 2 yuan minimum.
        draw.findViewById(R.id.vNext).performClick();
        awaitToast("请输入提现金额！");
        type(draw, R.id.mMoney, "150");
        draw.findViewById(R.id.vNext).performClick();
        awaitToast("提现金额超出可提现余额！");
        type(draw, R.id.mMoney, ".");
        draw.findViewById(R.id.vNext).performClick();
        awaitToast("请输入提现金额！");
        type(draw, R.id.mMoney, "1.5");
        draw.findViewById(R.id.vNext).performClick();
        awaitToast("提现金额不能小于2元！");
        // A third decimal is refused as it is typed, with no button pressed: 12.345 is cut to
        // 12.34 and a toast is shown.
        type(draw, R.id.mMoney, "12.345");
        awaitToast("提现最多可输入两位小数");
        assertEquals("12.34", ((com.welnevio.app.wiget.CustomEditTextView) draw.findViewById(R.id.mMoney)).getEdString());

        // 60000 is above the single-withdrawal limit of 5.00万 named in the tip, so the split
        // notice shows; 600 hides it again. None of these checks moves any money.
        type(draw, R.id.mMoney, "60000");
        assertEquals(View.VISIBLE, draw.findViewById(R.id.vMaxDrawtip).getVisibility());
        assertEquals("因银行对单笔提现限制5.00万，系统会将您的提现拆成多笔提现订单！", text(draw, R.id.vMaxDrawtip));
        type(draw, R.id.mMoney, "600");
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
        // With no trade password on the server, the tab sends the user to SetTradePwdActivity
        // first.
        SetTradePwdActivity set = Harness.next(SetTradePwdActivity.class);
        type(set, R.id.etPwd, "246810");
        type(set, R.id.etRePwd, "246810");
        set.findViewById(R.id.btnSure).performClick();
        Harness.await(set::isFinishing);

        FilledBackInfoActivity info = Harness.next(FilledBackInfoActivity.class);
        // With the details written by BankSteps.branch, the city field is filled from
        // bank_location and finishing goes straight on.
        assertEquals("北京市北京市", text(info, R.id.vCity));
        info.findViewById(R.id.vFinish).performClick();
        Harness.await(info::isFinishing);
        ChargeWhitDrawActivity draw = Harness.next(ChargeWhitDrawActivity.class);
        type(draw, R.id.mMoney, "30");
        // No password is entered in any dialog here. The test expects the withdrawal to complete
        // right after the click, and 30 out of 100 leaves 70.00.
        draw.findViewById(R.id.vNext).performClick();
        Harness.await(draw::isFinishing);
        WithdrawalActivity done = Harness.next(WithdrawalActivity.class);
        assertEquals("申请提现30.00元", text(done, R.id.tvSuccess));
        assertEquals("246810", u.tradePwd);
        assertEquals(new BigDecimal("70.00"), u.balance);
    }
}
