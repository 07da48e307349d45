/*
 * Checks the assets tab of the main screen and the screens its entries open, against a test server
 * whose store holds users, orders and coupons. Each test makes a logged-in user through
 * PurchaseTest.user and buys plans through the app's own order requests. It may also change the
 * store directly, always inside a block synchronized on the store. It then finds the tab through
 * assetsTab, clicks entries, and reads list rows only through rows, which waits until enough have
 * arrived. Started screens are read one at a time from the application's shadow, so each click is
 * matched to its own start.
 */
package com.welnevio.app.activity;

import static com.welnevio.app.Harness.answer;
import static com.welnevio.app.Harness.row;
import static com.welnevio.app.Harness.scrollToEnd;
import static com.welnevio.app.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.utils.PrefManager;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.assets.BuyMoneyListActivity;
import com.welnevio.app.activity.assets.CashCouponActivity;
import com.welnevio.app.activity.assets.FinancBuyDetailActivity;
import com.welnevio.app.activity.assets.MyBankCardsActivity;
import com.welnevio.app.activity.assets.TradeRecordActivity;
import com.welnevio.app.activity.financ.TradeDetailActivity;
import com.welnevio.app.activity.more.BindCardWebViewActivity;
import com.welnevio.app.activity.more.RechargeWebViewActivity;
import com.welnevio.app.activity.personal.LoginActivity;
import com.welnevio.app.activity.personal.LoginFirstActivity;
import com.welnevio.app.activity.personal.SetTradePwdActivity;
import com.welnevio.app.fragment.AssetFragment;
import com.welnevio.app.net.OrderNet;
import com.welnevio.app.wiget.CustomListView;
import com.welnevio.stub.OrderApi;
import com.welnevio.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    /**
     * Only the call matters: its result is dropped. It runs before each test, ahead of any request
     * the test makes.
     */
    @Before
    public void startServer() {
        Harness.server();
    }

    /** Buys the plan times times through the app's order requests, with the coupon id or "". */
    private static void buyPlan(String id, String amount, int times, String coupon) throws Exception {
        for (int i = 0; i < times; i++) {
            // Each purchase is two requests in this order: the order_id read from the
            // createPrdOrder answer is what surePrdOrder confirms. A loop of times gives times
            // confirmed orders of amount each.
            String order = answer(cb -> OrderNet.getInstance().createPrdOrder(amount, id, coupon, cb))
                    .getAsJsonObject().get("order_id").getAsString();
            answer(cb -> OrderNet.getInstance().surePrdOrder(order, cb));
        }
    }

    /** Lets the user's oldest holding come to its pay-back day. */
    private static void payBackOldest(Store.User u) {
        // Moves the pay-back day of the first order to yesterday, so the server treats that
        // holding as paid back. The cast needs that order to be an OrderApi.Purchase, and a user
        // with no orders makes get(0) throw.
        synchronized (Harness.server().store()) {
            ((OrderApi.Purchase) u.orders.get(0)).back_section_time = LocalDate.now().minusDays(1).toString();
        }
    }

    private static View assetsTab() throws Exception {
        MainActivity main = Harness.main(2);
        // The AssetFragment is found by its type among the main screen's fragments; when none is
        // there the method gives null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AssetFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static String startedScreen() {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call reports a
        // start only once. Null means nothing was started since the last read.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The list of the page fragment whose arguments hold key = value. */
    private static ListView page(List<Fragment> fragments, String key, int value, int listId) {
        // Bundle.getInt gives 0 for a missing key, so with value 0 a fragment whose arguments lack
        // the key also matches; the first match wins.
        for (Fragment f : fragments) {
            if (f.getArguments().getInt(key) == value) {
                return ((CustomListView) f.getView().findViewById(listId)).getListView();
            }
        }
        return null;
    }

    /** Rows in the list (its footer left out), once at least n have arrived. */
    private static int rows(ListView list, int n) throws Exception {
        // The adapter counts one footer row, hence the minus one on both lines. The count returned
        // is the one at return time and may be above n. With n of 0 the wait ends as soon as an
        // adapter is set.
        Harness.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - 1 >= n);
        return list.getAdapter().getCount() - 1;
    }

    /**
     * Scrolls to the list's end while the server knows no such session, so the load-more fails; with
     * the session back, scrolls there again. The rows once at least all have arrived.
     */
    private static int loadMoreFails(ListView list, int all) throws Exception {
        // The real id is kept so it can be put back after the failed load.
        String sid = Harness.sid();
        PrefManager.getInstance().setString("sp_sid", "0");
        // Old toasts are cleared so awaitToast only sees the one this scroll causes.
        ShadowToast.reset();
        assertTrue(scrollToEnd(list));
        Harness.awaitToast("会话无效，请重新打开应用");
        PrefManager.getInstance().setString("sp_sid", sid);
        // Moving up half a screen takes the list off its end, so the next scrollToEnd reaches the
        // end again and starts a new load with the restored session.
        list.scrollListBy(-list.getHeight() / 2);
        assertTrue(scrollToEnd(list));
        return rows(list, all);
    }

    @Test
    public void aFailedLoadMoreIsLoadedAgainWithNoPageSkipped() throws Exception {
        Store.User u = PurchaseTest.user("17720000008", "100000", true);
        // Twenty-one buys give more rows than one page of the trade and holdings lists. The eight
        // coupons added below do the same for the coupon list.
        buyPlan("3", "1000", 21, "");
        synchronized (Harness.server().store()) {
            for (int i = 0; i < 8; i++) {
                Store.Coupon c = new Store.Coupon();
                c.id = Harness.server().store().nextId();
                c.name = "加息抵用券";
                c.amount = BigDecimal.TEN;
                c.limit_amount = BigDecimal.ZERO;
                c.limit_day = "0";
                c.expire_time = LocalDate.now().plusDays(9).toString();
                u.coupons.add(c);
            }
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // else the lists page by themselves
        View tab = assetsTab();
        tab.findViewById(R.id.mCashCoupon).performClick();
        ListView coupons = ((CustomListView) Harness.next(CashCouponActivity.class).findViewById(R.id.mCouponList)).getListView();
        // The first page brings 10 of the 11 coupons: the 8 added plus the user's own 3. The 11th
        // can only come from the retried load-more, so a page dropped or skipped after the failure
        // would leave the count short.
        assertEquals(10, rows(coupons, 10));
        assertEquals(11, loadMoreFails(coupons, 11));

        tab.findViewById(R.id.rl_trade_record).performClick();
        List<Fragment> pages = Harness.next(TradeRecordActivity.class).getSupportFragmentManager().getFragments();
        ListView buys = page(pages, "order_type", 1, R.id.clv);
        assertEquals(20, rows(buys, 20));
        // Trade records come 20 to a page, so the retried load must bring the 21st buy.
        assertEquals(21, loadMoreFails(buys, 21));

        tab.findViewById(R.id.rl_buymony).performClick();
        BuyMoneyListActivity holdings = Harness.next(BuyMoneyListActivity.class);
        // The holdings screen's first fragment holds child pages told apart by their type
        // argument; type 1 lists the plans.
        List<Fragment> keeping = holdings.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        ListView plans = page(keeping, "type", 1, R.id.mListViwe);
        assertEquals(12, rows(plans, 12));
        // Plans come 12 to the first page, so the retried load must bring the remaining 9 to reach
        // 21.
        assertEquals(21, loadMoreFails(plans, 21));
    }

    @Test
    public void tradeDetailShowsABalanceOfMillionsToTheCent() throws Exception {
        // The recharge made by user gives the one row of the charge page (order_type 2). Its
        // detail must show the balance in full to the cent, with no rounding or grouping.
        PurchaseTest.user("17720000009", "1234567.89", true);
        assetsTab().findViewById(R.id.rl_trade_record).performClick();
        List<Fragment> pages = Harness.next(TradeRecordActivity.class).getSupportFragmentManager().getFragments();
        ListView charges = page(pages, "order_type", 2, R.id.clv);
        assertEquals(1, rows(charges, 1));
        row(charges, 0).performClick();
        assertEquals("1234567.89元", text(Harness.next(TradeDetailActivity.class), R.id.vUserAbleMoney));
    }

    @Test
    public void assetsTabShowsTheUsersFiguresAndTheEyeIsRemembered() throws Exception {
        Store.User u = PurchaseTest.user("17720000001", "10000", true);
        buyPlan("2", "1000", 2, "");
        payBackOldest(u);
        synchronized (Harness.server().store()) { // a coupon past its expiry day is not counted
            u.coupons.get(0).expire_time = LocalDate.now().minusDays(1).toString();
        }
        View tab = assetsTab();
        // The figures trace as follows: 10000 less two buys of 1000 leaves 8000. The paid-back
        // holding returns 1005.3, giving 9005.3 usable. With the other 1000 still held, that makes
        // 10005.3 in all and 5.3 gained. One of the user's coupons is now expired, so 2 are
        // counted.
        Harness.await(() -> text(tab, R.id.vUserAbleMoney).equals("9005.3"));
        assertEquals("10005.3", text(tab, R.id.vTotoalAssets));
        assertEquals("5.3", text(tab, R.id.vUserGains));
        assertEquals("1000.0", text(tab, R.id.vBuyingMoney));
        assertEquals("2张可用", text(tab, R.id.vCouponNum));
        assertEquals("已认证", text(tab, R.id.vBankCardStatu));
        assertEquals(View.GONE, tab.findViewById(R.id.vNologinV).getVisibility());

        tab.findViewById(R.id.iv_eyes).performClick();
        assertEquals("****", text(tab, R.id.vTotoalAssets));
        // The eye click hid the figures; the tab found again must still show them hidden, and a
        // second click shows them again.
        View again = assetsTab();
        assertEquals("****", text(again, R.id.vUserAbleMoney));
        again.findViewById(R.id.iv_eyes).performClick();
        assertEquals("9005.3", text(again, R.id.vUserAbleMoney));
    }

    @Test
    public void loggedOutShowsTheLoginOverlayAndItsLink() throws Exception {
        // Only the handshake runs, so no user is logged in and the tab shows its login overlay.
        Harness.handshake();
        View tab = assetsTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.vNologinV).getVisibility());
        tab.findViewById(R.id.vToLogin).performClick();
        assertEquals(LoginFirstActivity.class.getName(), startedScreen());
        // With no stored phone the link opened the first-login screen. Once current_phone holds a
        // number, the same link opens LoginActivity and passes that number as PhoneNum.
        PrefManager.getInstance().setString("current_phone", "17720000002");
        tab.findViewById(R.id.vToLogin).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("17720000002", intent.getStringExtra("PhoneNum"));
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        PurchaseTest.user("17720000003", "100", true);
        View tab = assetsTab();
        // The two arrays pair by index, each entry with the screen its click must start. For this
        // new user the withdraw entry starts SetTradePwdActivity.
        int[] entries = {R.id.tv_assets_charge, R.id.mWithdrwaCash, R.id.rl_buymony, R.id.rl_trade_record, R.id.mCashCoupon, R.id.mMyBankCards};
        Class<?>[] screens = {RechargeWebViewActivity.class, SetTradePwdActivity.class, BuyMoneyListActivity.class,
                TradeRecordActivity.class, CashCouponActivity.class, MyBankCardsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), startedScreen());
        }
        // Pending work is settled before a second user replaces the first.
        Harness.settle();

        // A user with no card and no recharge: the card status is empty, and both the charge and
        // the bank-card entries lead to the bind-card page instead.
        PurchaseTest.user("17720000004", null, false);
        View noCard = assetsTab();
        assertEquals("", text(noCard, R.id.vBankCardStatu));
        noCard.findViewById(R.id.tv_assets_charge).performClick();
        assertEquals(BindCardWebViewActivity.class.getName(), startedScreen());
        noCard.findViewById(R.id.mMyBankCards).performClick();
        assertEquals(BindCardWebViewActivity.class.getName(), startedScreen());
    }

    @Test
    public void holdingsListThePlansAndProjectsPagedAndOpenTheirFigures() throws Exception {
        Store.User u = PurchaseTest.user("17720000005", "100000", true);
        // Fourteen plan buys, one then paid back, leave 13 kept plans and 1 returned. The tender
        // of 1000 on product 5 fills the projects page.
        buyPlan("3", "1000", 14, "");
        payBackOldest(u);
        answer(cb -> OrderNet.getInstance().surePrdOrderPro(u.id, "5", "1000", "0", cb));
        assetsTab().findViewById(R.id.rl_buymony).performClick();
        BuyMoneyListActivity holdings = Harness.next(BuyMoneyListActivity.class);

        List<Fragment> keeping = holdings.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        // The first top-level fragment holds the kept holdings, with a child page per type: 2 for
        // projects here and 1 for plans below.
        ListView projects = page(keeping, "type", 2, R.id.mListViwe);
        assertEquals(1, rows(projects, 1));
        assertEquals("车贷 - JK20180105", text(row(projects, 0), R.id.mPrdName));
        assertEquals("1000元", text(row(projects, 0), R.id.mBuyMoney));

        ListView plans = page(keeping, "type", 1, R.id.mListViwe);
        assertEquals(13, rows(plans, 13));
        row(plans, 0).performClick();
        FinancBuyDetailActivity detail = Harness.next(FinancBuyDetailActivity.class);
        assertEquals("7.50%", text(detail, R.id.vYearIncom));
        // The detail of a kept plan labels its income as expected (预计收益).
        assertEquals("预计收益", text(detail, R.id.incomtype));
        assertEquals("18.49", text(detail, R.id.vTotoalIncom));

        // vBackMony switches to the returned holdings, the second top-level fragment, whose plan
        // page holds the one paid-back order.
        holdings.findViewById(R.id.vBackMony).performClick();
        List<Fragment> returned = holdings.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments();
        ListView returnedPlans = page(returned, "type", 1, R.id.mListViwe);
        assertEquals(1, rows(returnedPlans, 1));
        row(returnedPlans, 0).performClick();
        detail = Harness.next(FinancBuyDetailActivity.class);
        // The paid-back plan shows the same 18.49, now labelled as the actual income (实际收益).
        assertEquals("实际收益", text(detail, R.id.incomtype));
        assertEquals("18.49", text(detail, R.id.vTotoalIncom));
    }

    @Test
    public void tradeRecordsByTypePagedAndOpenTheirDetail() throws Exception {
        Store.User u = PurchaseTest.user("17720000006", "50000", true);
        // Twenty buys of 100, the payback of the oldest and the recharge made by user are the
        // records these pages split by order_type.
        buyPlan("2", "100", 20, "");
        payBackOldest(u);
        assetsTab().findViewById(R.id.rl_trade_record).performClick();
        TradeRecordActivity records = Harness.next(TradeRecordActivity.class);
        List<Fragment> pages = records.getSupportFragmentManager().getFragments();

        ListView buys = page(pages, "order_type", 1, R.id.clv);
        assertEquals(20, rows(buys, 20));
        // Order type 0 holds all 22 records: 20 buys, the recharge and the payback. Type 4 holds
        // none, so rows returns 0 once its adapter is set.
        assertEquals(22, rows(page(pages, "order_type", 0, R.id.clv), 22));
        assertEquals(0, rows(page(pages, "order_type", 4, R.id.clv), 0));

        records.findViewById(R.id.rbCharge).performClick();
        // The charge tab selects the third page of the pager.
        assertEquals(2, ((ViewPager) records.findViewById(R.id.viewPager)).getCurrentItem());
        ListView charges = page(pages, "order_type", 2, R.id.clv);
        assertEquals(1, rows(charges, 1));
        // The one charge is the 50000 recharge made by user, shown with two decimals in the row
        // and in its detail.
        assertEquals("50000.00元", text(row(charges, 0), R.id.tvTradeAmount));
        row(charges, 0).performClick();
        TradeDetailActivity detail = Harness.next(TradeDetailActivity.class);
        assertEquals("充值成功", text(detail, R.id.tvTradeStatus));
        assertEquals("50000.00元", text(detail, R.id.vUserAbleMoney));

        ListView returns = page(pages, "order_type", 3, R.id.clv);
        // Type 3 holds the one payback, named after plan 2 (月月盈30天).
        assertEquals(1, rows(returns, 1));
        row(returns, 0).performClick();
        detail = Harness.next(TradeDetailActivity.class);
        assertEquals("回款成功", text(detail, R.id.tvTradeStatus));
        assertEquals("回款-月月盈30天", text(detail, R.id.tvInvestProject));
    }

    @Test
    public void couponsListShowsUsableUsedAndExpiredCoupons() throws Exception {
        Store.User u = PurchaseTest.user("17720000007", "2000", true);
        String ten;
        synchronized (Harness.server().store()) {
            // Coupon 0 is spent on the buy below and coupon 1 is made expired, leaving one usable;
            // the list must show all three, each in its own state.
            ten = u.coupons.get(0).id;
            u.coupons.get(1).expire_time = LocalDate.now().minusDays(1).toString();
        }
        buyPlan("2", "1000", 1, ten);
        assetsTab().findViewById(R.id.mCashCoupon).performClick();
        CashCouponActivity coupons = Harness.next(CashCouponActivity.class);
        ListView list = ((CustomListView) coupons.findViewById(R.id.mCouponList)).getListView();
        assertEquals(3, rows(list, 3));
        int used = 0;
        int expired = 0;
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            // The amount is split over two text views, one per look of the row; joining them gives
            // the amount from whichever one holds it.
            String amount = text(row, R.id.mSurpMoney) + text(row, R.id.mSurpMoneyN);
            // The 50 coupon is the usable one, shown with its 10000 minimum.
            if (amount.equals("50")) {
                assertEquals(View.VISIBLE, row.findViewById(R.id.vLinUseable).getVisibility());
                assertEquals("单笔满10000元可用", text(row, R.id.mUseCondit));
            } else {
                assertEquals(View.VISIBLE, row.findViewById(R.id.vLinUseableN).getVisibility());
                // getCreatedFromResId tells which drawable the background came from. The used 10
                // coupon and the expired 20 coupon are each counted only with their own look.
                int look = shadowOf(row.findViewById(R.id.vLinUseableN).getBackground()).getCreatedFromResId();
                used += amount.equals("10") && look == R.drawable.bg_coupon_used ? 1 : 0;
                expired += amount.equals("20") && look == R.drawable.bg_coup_outdate ? 1 : 0;
            }
        }
        assertEquals(1, used);
        assertEquals(1, expired);
        // Opened from the assets tab, a row click leaves the screen open, unlike the coupon pick
        // from the pay screen, which finishes it.
        list.performItemClick(null, 0, 0);
        assertFalse(coupons.isFinishing());
    }
}
