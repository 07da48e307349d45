/*
 * Tests BindBankCardActivity, ModifyBankCardInfoActivity and the SMS recharge mode of
 * ChargeWhitDrawActivity, opening each one directly with a cash_optype extra. The bank is picked
 * through SelectBankActivity, and the fields are checked one at a time through their toasts.
 * Success is read from the server's stored card or balance and from the screen that opens next.
 */
package com.welnevio.app.activity.assets;

import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.row;
import static com.welnevio.app.Harness.text;
import static com.welnevio.app.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.financ.SelectBankActivity;
import com.welnevio.app.activity.more.RechargeWebViewActivity;
import com.welnevio.app.activity.personal.SetTradePwdActivity;
import com.welnevio.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;

/** The bind/change card screens and the SMS recharge, which nothing in the app starts: opened with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

    /**
     * Every screen here reads cash_optype; the tests use 0, 1 and 2, and the asserts show which
     * screen each value leads to.
     */
    private static <T extends Activity> T open(Class<T> screen, int cashOptype) throws Exception {
        return Harness.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cash_optype", cashOptype));
    }

    /** Taps vSelectBank and then the bank at row in the bank list. */
    private static void selectBank(Activity screen, int row) throws Exception {
        screen.findViewById(R.id.vSelectBank).performClick();
        SelectBankActivity banks = Harness.next(SelectBankActivity.class);
        ListView list = (ListView) banks.findViewById(R.id.lvBank);
        // The bank list fills asynchronously, so the click waits for all four banks. Clicking a
        // row returns that bank and finishes the picker.
        Harness.await(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(row(list, row), row, 0);
        assertTrue(banks.isFinishing());
    }

    @Test
    public void bindBankCardBindsTheCardAndGoesOnToRecharge() throws Exception {
        Store.User u = BankSteps.user();
        BindBankCardActivity bind = open(BindBankCardActivity.class, 1);
        // Row 3 must come back as the bank name asserted on the next line.
        selectBank(bind, 3);
        assertEquals("招商银行", text(bind, R.id.vBanckNum));
        type(bind, R.id.vBankUser, "李四");
        type(bind, R.id.vUserIdCard, "110101199001012345");
        type(bind, R.id.vBankCardId, BankSteps.CARD);
        type(bind, R.id.vBankLiftPhone, "13900001111");
        // With cash_optype 1, a successful bind finishes the screen and opens
        // RechargeWebViewActivity.
        bind.findViewById(R.id.vSure).performClick();

        awaitToast("绑定成功！");
        assertEquals("招商银行", u.banks.get(0).bank_name);
        assertEquals("李四", u.banks.get(0).card_name);
        assertTrue(bind.isFinishing());
        Harness.next(RechargeWebViewActivity.class);
    }

    @Test
    public void bindBankCardChecksItsFieldsAndLeadsToTheTradePassword() throws Exception {
        Store.User u = BankSteps.user();
        // trade_pwd 2 sends the flow to SetTradePwdActivity after binding, and the extra is passed
        // on there unchanged.
        BindBankCardActivity bind = Harness.open(new Intent(RuntimeEnvironment.getApplication(), BindBankCardActivity.class)
                .putExtra("cash_optype", 2).putExtra("trade_pwd", 2));
        bind.findViewById(R.id.vSure).performClick();
        awaitToast("请选择银行！");
        selectBank(bind, 0);
        String[] messages = {"请填写持卡人！", "请填写身份证号码！", "请填写银行卡号！", "请填写银行预留手机号！"};
        int[] fields = {R.id.vBankUser, R.id.vUserIdCard, R.id.vBankCardId, R.id.vBankLiftPhone};
        String[] values = {"李四", "110101199001012345", BankSteps.CARD, "13900001111"};
        // Each press fails on the first empty field, so filling the fields in this order must
        // produce the messages in this order. The fifth press binds the card.
        for (int i = 0; i < fields.length; i++) {
            bind.findViewById(R.id.vSure).performClick();
            awaitToast(messages[i]);
            type(bind, fields[i], values[i]);
        }
        bind.findViewById(R.id.vSure).performClick();
        Harness.await(bind::isFinishing);

        assertEquals(1, u.banks.size());
        SetTradePwdActivity set = Harness.next(SetTradePwdActivity.class);
        assertEquals(2, set.getIntent().getIntExtra("trade_pwd", 0));
    }

    @Test
    public void modifyBankCardChangesTheBoundCard() throws Exception {
        Store.User u = BankSteps.user();
        BankSteps.bindCard();
        BankSteps.tradePwd(u, "123456");
        // Loads the tab so that the cached user info holds the card the modify screen prefills
        // from.
        BankSteps.assetsTab(u);
        ModifyBankCardInfoActivity modify = open(ModifyBankCardInfoActivity.class, 2);
        assertEquals("中国工商银行", text(modify, R.id.vBanckNum));
        assertEquals("张三", ((com.welnevio.app.wiget.CustomEditTextView) modify.findViewById(R.id.vBankUser)).getEdString());

        // Clearing the number must block saving. Then a new bank at row 1 and a new number are
        // saved to the server.
        type(modify, R.id.vBankCardId, "");
        modify.findViewById(R.id.vSure).performClick();
        awaitToast("请填写银行卡号！");
        selectBank(modify, 1);
        type(modify, R.id.vBankCardId, "6217000099998888");
        modify.findViewById(R.id.vSure).performClick();

        awaitToast("更改成功！");
        assertEquals("中国建设银行", u.banks.get(0).bank_name);
        assertEquals("6217000099998888", u.banks.get(0).bank_card_number);
        assertTrue(modify.isFinishing());
        RechargeWebViewActivity next = Harness.next(RechargeWebViewActivity.class);
        // The cash_optype 2 given to the modify screen is passed on to the recharge page.
        assertEquals(2, next.getIntent().getIntExtra("cash_optype", 0));
    }

    @Test
    public void modifyBankCardOpensForACardWithoutItsBankAndTakesThePickedOne() throws Exception {
        Store.User u = BankSteps.user();
        BankSteps.bindCard();
        synchronized (Harness.server().store()) {
            // Empty bank id and name on the server must not stop the screen from opening; the
            // picked bank is then saved.
            u.banks.get(0).bank_id = "";
            u.banks.get(0).bank_name = "";
        }
        BankSteps.assetsTab(u);
        ModifyBankCardInfoActivity modify = open(ModifyBankCardInfoActivity.class, 0);
        selectBank(modify, 1);
        modify.findViewById(R.id.vSure).performClick();
        awaitToast("更改成功！");
        assertEquals("中国建设银行", u.banks.get(0).bank_name);
    }

    @Test
    public void smsRechargeCreditsTheBalanceWithTheCode() throws Exception {
        Store.User u = BankSteps.user();
        BankSteps.bindCard();
        BankSteps.assetsTab(u);
        ChargeWhitDrawActivity charge = open(ChargeWhitDrawActivity.class, 1);
        // cash_optype 1 puts ChargeWhitDrawActivity into recharge mode, with its limit tip.
        assertEquals("单笔5万元，单日5万元", text(charge, R.id.vChargeTip));

        charge.findViewById(R.id.vNext).performClick();
        awaitToast("请输充值金额！");
        type(charge, R.id.mMoney, "1.5");
        charge.findViewById(R.id.vNext).performClick();
        awaitToast("最低充值金额2元");
        type(charge, R.id.mMoney, ".");
        charge.findViewById(R.id.vNext).performClick();
        awaitToast("请输充值金额！");
        // A third decimal is refused as it is typed, leaving 88.88, which is the amount that gets
        // credited.
        type(charge, R.id.mMoney, "88.888");
        awaitToast("最多可输入两位小数");
        charge.findViewById(R.id.vNext).performClick();

        Harness.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.vMsmCode) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Keeps the first four and last four digits of the mobile number, so 13650000001 shows as
        // 1365****0001.
        assertEquals(u.mobile.substring(0, 4) + "****" + u.mobile.substring(7), text(dialog, R.id.vDialogPhone));
        dialog.findViewById(R.id.vSure).performClick();
        awaitToast("请输入验证码！");
        // 61 s of virtual time outlasts the resend countdown, so vSend offers to send the code
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView send = (TextView) dialog.findViewById(R.id.vSend);
        assertEquals("重新发送", send.getText().toString());
        // Takes the current code, resends, and waits until the server's code changes, so the code
        // typed in is the new one.
        String first = Harness.server().store().smsCode(u.mobile, 4);
        send.performClick();
        Harness.await(() -> !first.equals(Harness.server().store().smsCode(u.mobile, 4)));
        ((EditText) dialog.findViewById(R.id.vMsmCode)).setText(Harness.server().store().smsCode(u.mobile, 4));
        dialog.findViewById(R.id.vSure).performClick();

        Harness.await(charge::isFinishing);
        assertEquals(new BigDecimal("88.88"), u.balance);
    }
}
