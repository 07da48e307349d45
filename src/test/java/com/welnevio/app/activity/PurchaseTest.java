/*
 * Buys plans and projects through the real screens: a detail screen, then the pay screen opened by
 * buy now. From there the flow goes to the result screen or, when balance or card is lacking, to a
 * recharge or bind-card web page. Bank calls on the test server do what the user would do on those
 * pages. The page's payback code and returnResult then hand its result back to the pay screen, and
 * awaitNext waits for the result screen. user makes the logged-in users that AssetsTest also uses.
 * Balances and orders are read from the store inside a block synchronized on it.
 */
package com.welnevio.app.activity;

import static com.welnevio.app.Harness.awaitNext;
import static com.welnevio.app.Harness.row;
import static com.welnevio.app.Harness.sid;
import static com.welnevio.app.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.utils.PrefManager;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.assets.CashCouponActivity;
import com.welnevio.app.activity.financ.BorrowListRecord;
import com.welnevio.app.activity.financ.PrdDetailActivity;
import com.welnevio.app.activity.financ.PrdProjectDetailActivity;
import com.welnevio.app.activity.financ.SubmitPayActivity;
import com.welnevio.app.activity.financ.TradeResultActivity;
import com.welnevio.app.activity.more.BindCardWebViewActivity;
import com.welnevio.app.activity.more.RechargeWebViewActivity;
import com.welnevio.app.fragment.AssetFragment;
import com.welnevio.app.model.financ.PrdModel;
import com.welnevio.app.model.user.CouponModel;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.wiget.CustomEditTextView;
import com.welnevio.app.wiget.CustomListView;
import com.welnevio.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void startServer() {
        Harness.server();
    }

    /** A new logged-in user with a bound card (when card), the balance given and a risk level; the app's cached user refreshed. */
    static Store.User user(String phone, String balance, boolean card) throws Exception {
        // logged out first, so that register waits for this user's token
        PrefManager.getInstance().setString("u_token", "");
        // Every user gets the same password, and each bank call that follows must return null,
        // which the tests take as success.
        Harness.register(phone, "abc12345");
        if (card) {
            assertNull(Harness.server().bank().bindCard(sid(), "张三", "110101199001011234", "6222020200112233", "1", phone));
        }
        if (balance != null) {
            // With a null balance no recharge runs, so the user starts with nothing to spend.
            assertNull(Harness.server().bank().payRecharge(sid(), null, balance));
        }
        Store.User u;
        synchronized (Harness.server().store()) {
            u = Harness.server().store().users.get(phone);
            // The risk level is set straight in the store. The app only sees it, with the card and
            // balance, after the getUserInfo request that follows.
            u.risk = "2";
        }
        Harness.answer(cb -> UserNet.getInstance().getUserInfo(cb));
        return u;
    }

    /** The product's detail screen (plan "1" or project "2"), once loaded. */
    private static Activity detail(String id, String type) throws Exception {
        // Type "1" opens the plan screen; any other type opens the project screen.
        Class<?> screen = type.equals("1") ? PrdDetailActivity.class : PrdProjectDetailActivity.class;
        Activity detail = Harness.open(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("prd_id", id).putExtra("prd_type", type));
        // The minimum amount being filled is taken as the sign that the product has loaded.
        Harness.await(() -> !text(detail, R.id.vMinMney).isEmpty());
        return detail;
    }

    /** Buy now on a loaded detail screen → the purchase screen, once its coupons have arrived. */
    private static SubmitPayActivity buyNow(Activity detail) throws Exception {
        detail.findViewById(R.id.tv_buynow).performClick();
        SubmitPayActivity pay = Harness.next(SubmitPayActivity.class);
        // Waiting until the latest dialog has closed means the pay screen's coupons are in place
        // before an amount is typed.
        Harness.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return pay;
    }

    private static void type(SubmitPayActivity pay, String amount) {
        Harness.type(pay, R.id.vBuyMoney, amount);
    }

    /** The latest toast, once the posted ones have shown. */
    private static String toast() {
        // Idling the main looper first runs toasts that were posted, so the text read is the one
        // the last action caused.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void submit(SubmitPayActivity pay) {
        pay.findViewById(R.id.vSubmit).performClick();
    }

    /** Hands the page's result back to the screen that opened it for a result, as the system does. */
    private static void returnResult(Activity page, Activity caller) {
        // The page must already be finishing. Its result code and intent are then read from its
        // shadow and sent to the caller's onActivityResult through receiveResult.
        assertTrue(page.isFinishing());
        shadowOf(caller).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The user's pending recharge order (the order_id of Order/createRechargeOrder). */
    private static String pendingRecharge(Store.User u) {
        synchronized (Harness.server().store()) {
            for (Store.Transaction t : u.transactions) {
                // A recharge is order_type 2, and status "1" marks the pending one. The first such
                // order is taken; null is given when there is none.
                if (t.order_type == 2 && "1".equals(t.status)) {
                    return t.order_sn;
                }
            }
        }
        return null;
    }

    @Test
    public void planBoughtFromBalanceWithTheBestCouponShowsInTheAssets() throws Exception {
        Store.User u = user("17710000001", "10000", true);
        SubmitPayActivity pay = buyNow(detail("3", "1"));
        type(pay, "5000");
        // The best coupon for 5000 is picked by itself: 20 off at 3000 and over. The balance
        // covers the rest, so nothing is due.
        assertEquals("满3000减20", text(pay, R.id.vCoupUseDesc));
        assertEquals("0", text(pay, R.id.vNeedPay));
        submit(pay);
        TradeResultActivity result = awaitNext(TradeResultActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals("季季盈90天", text(result, R.id.tvInvestProject));
        assertEquals("5000.00元", text(result, R.id.tvInvestMoney));
        synchronized (Harness.server().store()) {
            // The coupon lowers what the balance pays: 10000 less (5000 less 20) leaves 5020.00.
            // The tab then shows 5020 plus the 5000 held as 10020 in total, with 2 of the 3
            // coupons still usable.
            assertEquals(new BigDecimal("5020.00"), u.balance);
            assertEquals(1, u.orders.size());
        }
        result.findViewById(R.id.btnSure).performClick();
        MainActivity main = Harness.next(MainActivity.class);
        AssetFragment assets = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AssetFragment) {
                assets = (AssetFragment) f;
            }
        }
        View v = assets.getView();
        Harness.await(() -> "5020.0".equals(text(v, R.id.vUserAbleMoney)));
        assertEquals("10020.0", text(v, R.id.vTotoalAssets));
        assertEquals("5000.0", text(v, R.id.vBuyingMoney));
        assertEquals("2张可用", text(v, R.id.vCouponNum));
    }

    @Test
    public void amountChecksOfAPlan() throws Exception {
        user("17710000002", "1000", true);
        SubmitPayActivity pay = buyNow(detail("1", "1"));
        // An amount above what is left is cut down to the remaining amount, shown without its
        // thousands commas, with a toast.
        type(pay, "99999999");
        assertEquals("投资金额不能大于剩余可投资！", toast());
        String remaining = text(pay, R.id.tv_surp_canbuy).replace(",", "");
        assertEquals(remaining, ((CustomEditTextView) pay.findViewById(R.id.vBuyMoney)).getEdString());
        // The remaining amount is still over the purchase limit, so submit refuses it, and 50 is
        // below the starting amount. None of these starts a screen.
        submit(pay);
        assertEquals("购买金额不能超过购买上限！", toast());
        type(pay, "50");
        submit(pay);
        assertEquals("购买不能低于起购金额！", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void couponPickedInTheListAndTheBalanceToggleSetTheAmountToPay() throws Exception {
        user("17710000003", "500", true);
        SubmitPayActivity pay = buyNow(detail("3", "1"));
        type(pay, "5000");
        assertEquals("满3000减20", text(pay, R.id.vCoupUseDesc));
        // Due is amount less coupon less balance: 5000 − 20 − 500 = 4480.00.
        assertEquals("4480.00", text(pay, R.id.vNeedPay));

        pay.findViewById(R.id.vLinCoup).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The coupon list is built from the intent the click started, since Robolectric does not
        // start it by itself.
        ActivityController<CashCouponActivity> controller = Robolectric.buildActivity(CashCouponActivity.class, intent).setup();
        ListView list = ((CustomListView) controller.get().findViewById(R.id.mCouponList)).getListView();
        Harness.await(() -> list.getAdapter().getCount() > 1);
        assertEquals("the coupons usable on 5000 for 90 days, and the footer", 3, list.getAdapter().getCount());
        // The row holding the 10 coupon is found from its model, whichever of the two it is.
        int ten = ((CouponModel) list.getAdapter().getItem(0)).getAmount().equals("10") ? 0 : 1;
        list.performItemClick(null, ten, 0);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // Picking a coupon finishes the list screen, and the pay screen shows the new choice: 5000
        // − 10 − 500 = 4490.00.
        assertEquals("满1000减10", text(pay, R.id.vCoupUseDesc));
        assertEquals("4490.00", text(pay, R.id.vNeedPay));

        // With the balance off, only the coupon comes off: 5000 − 10 = 4990.00.
        pay.findViewById(R.id.vToggleB).performClick();
        assertEquals("4990.00", text(pay, R.id.vNeedPay));
    }

    @Test
    public void projectBoughtInMultiplesShowsInTheInvestmentRecords() throws Exception {
        Store.User u = user("17710000004", "5000", true);
        Activity detail = detail("5", "2");
        SubmitPayActivity pay = buyNow(detail);
        // 250 is not a multiple of the project's step of 100, so submit stops with a toast.
        type(pay, "250");
        submit(pay);
        assertEquals("投资金额应为100.0的倍数", toast());
        type(pay, "1000");
        submit(pay);
        TradeResultActivity result = awaitNext(TradeResultActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals("车贷 - JK20180105", text(result, R.id.tvInvestProject));
        assertEquals("1000.0元", text(result, R.id.tvInvestMoney));
        synchronized (Harness.server().store()) {
            // 5000 less (1000 less a 10 coupon) leaves 4010.00, the same rule as the plan's
            // coupon.
            assertEquals(new BigDecimal("4010.00"), u.balance);
        }

        // vMore on the detail screen opens the project's investment records, which show the phone
        // masked and the amount with a yuan sign and two decimals.
        detail.findViewById(R.id.vMore).performClick();
        BorrowListRecord records = Harness.next(BorrowListRecord.class);
        ListView list = ((CustomListView) records.findViewById(R.id.lv_borrow_list)).getListView();
        Harness.await(() -> list.getAdapter().getCount() > 1);
        View row = row(list, 0);
        assertEquals("177****0004", text(row, R.id.tv_mobile));
        assertEquals("￥1000.00", text(row, R.id.tv_tender_account));
    }

    @Test
    public void tooLittleBalanceRechargesTheRestThenBuysThePlan() throws Exception {
        Store.User u = user("17710000005", "100", true);
        SubmitPayActivity pay = buyNow(detail("2", "1"));
        type(pay, "1000");
        // Due is 1000 − 10 (coupon) − 100 (balance) = 890.00, the sum the recharge page is opened
        // for.
        assertEquals("890.00", text(pay, R.id.vNeedPay));
        submit(pay);
        RechargeWebViewActivity page = awaitNext(RechargeWebViewActivity.class);
        assertEquals("890.0", page.getIntent().getStringExtra("chargeMoney"));
        // The recharge is paid on the server against the pending order, and payback("2") gives the
        // page's success result. After the buy the balance is 100 + 890 − (1000 − 10) = 0.
        assertNull(Harness.server().bank().payRecharge(sid(), pendingRecharge(u), "890.0"));
        page.payback("2");
        returnResult(page, pay);
        TradeResultActivity result = awaitNext(TradeResultActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals("月月盈30天", text(result, R.id.tvInvestProject));
        assertEquals("1000.00元", text(result, R.id.tvInvestMoney));
        synchronized (Harness.server().store()) {
            assertEquals(0, u.balance.signum());
        }
    }

    @Test
    public void tooLittleBalanceRechargesTheRestThenTendersForTheProject() throws Exception {
        Store.User u = user("17710000006", "0.5", true);
        SubmitPayActivity pay = buyNow(detail("6", "2"));
        type(pay, "100");
        submit(pay);
        RechargeWebViewActivity page = awaitNext(RechargeWebViewActivity.class);
        // A balance of 0.5 falls short of the 100 tender, so the recharge page opens for the rest,
        // which is paid on the server exactly as the page gives it.
        assertNull(Harness.server().bank().payRecharge(sid(), pendingRecharge(u), page.getIntent().getStringExtra("chargeMoney")));
        page.payback("2");
        returnResult(page, pay);
        TradeResultActivity result = awaitNext(TradeResultActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals("信用贷 - JK20180112", text(result, R.id.tvInvestProject));
        assertEquals("100.0元", text(result, R.id.tvInvestMoney));
    }

    @Test
    public void projectWithoutACardGoesThroughTheBindCardPage() throws Exception {
        Store.User u = user("17710000007", null, false);
        SubmitPayActivity pay = buyNow(detail("6", "2"));
        // Without a card the pay screen hides the balance and bank rows, and submit opens the
        // bind-card page with the amount as value.
        assertEquals(View.GONE, pay.findViewById(R.id.vUserAssets).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.layout_bank).getVisibility());
        type(pay, "100");
        submit(pay);
        BindCardWebViewActivity page = Harness.next(BindCardWebViewActivity.class);
        assertEquals("100", page.getIntent().getStringExtra("value"));
        // Binding the card and recharging 100 on the server do what the page would. The tender
        // then uses all of it, leaving one order and no balance.
        assertNull(Harness.server().bank().bindCard(sid(), "李四", "110101199202022345", "6222020200445566", "2", "17710000007"));
        assertNull(Harness.server().bank().payRecharge(sid(), null, "100"));
        page.payback("2");
        returnResult(page, pay);
        TradeResultActivity result = awaitNext(TradeResultActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals("100.00元", text(result, R.id.tvInvestMoney));
        synchronized (Harness.server().store()) {
            assertEquals(1, u.orders.size());
            assertEquals(0, u.balance.signum());
        }
    }

    @Test
    public void projectTakingNoCouponsIsTenderedWithoutOne() throws Exception {
        Store.User u = user("17710000008", "2000", true);
        SubmitPayActivity pay = buyNow(detail("7", "2"));
        type(pay, "1000");
        // Product 7 takes no coupons, so the coupon row is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.vLinCoup).getVisibility());
        pay.findViewById(R.id.vToggleB).performClick(); // balance off: all of it is due, no coupon taken off
        assertEquals("1000.00", text(pay, R.id.vNeedPay));
        // The balance is switched back on before submit, so the tender is paid from it: 2000 −
        // 1000 = 1000.00, and all three coupons keep status "1".
        pay.findViewById(R.id.vToggleB).performClick();
        submit(pay);
        awaitNext(TradeResultActivity.class);
        synchronized (Harness.server().store()) {
            assertEquals(new BigDecimal("1000.00"), u.balance);
            assertEquals(3, Harness.server().store().users.get("17710000008").coupons.stream().filter(c -> c.status.equals("1")).count());
        }
    }

    @Test
    public void backingOutOfTheRechargePagePlacesNoOrder() throws Exception {
        Store.User u = user("17710000009", "1000", true);
        SubmitPayActivity pay = buyNow(detail("2", "1"));
        type(pay, "1000");
        pay.findViewById(R.id.vToggleB).performClick(); // pay by card, not from the balance
        submit(pay);
        RechargeWebViewActivity page = awaitNext(RechargeWebViewActivity.class);
        // payback("1") is not the success code used in the other tests; the pay screen must stay
        // open and no order be placed.
        page.payback("1");
        returnResult(page, pay);
        Harness.settle();
        assertFalse(pay.isFinishing());
        synchronized (Harness.server().store()) {
            assertEquals(0, u.orders.size());
        }
    }

    @Test
    public void withoutAStoredUserThePayScreenCloses() throws Exception {
        Harness.handshake();
        // Only a handshake runs and the stored user is removed, so the pay screen finds no user.
        PrefManager.getInstance().remove("u_userinfo");
        // The product is sent through Gson from the server's form into the app's PrdModel, so the
        // screen gets its usual extras.
        PrdModel prd = new Gson().fromJson(new Gson().toJson(Harness.server().products().product("2")), PrdModel.class);
        SubmitPayActivity pay = Harness.open(new Intent(RuntimeEnvironment.getApplication(), SubmitPayActivity.class)
                .putExtra("prd_model", prd).putExtra("prd_type", "1"));
        // The screen finishes as soon as it is opened.
        assertTrue(pay.isFinishing());
    }
}
