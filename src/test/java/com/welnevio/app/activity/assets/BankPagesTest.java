/*
 * Tests the bank WebView screens, BindCardWebViewActivity and RechargeWebViewActivity, opened
 * either from the assets tab or with purchase extras. The WebView does not run the pages here.
 * Instead, each test reads the URL the screen loaded, fetches that page and posts its form to the
 * Harness server through BankSteps. It then calls payback on the object the screen registered as
 * "android", as the page's script would. The asserts cover the server's stored user, the toast,
 * the result code and extra, and whether the screen finishes.
 */
package com.welnevio.app.activity.assets;

import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.sid;
import static com.welnevio.app.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.more.BindCardWebViewActivity;
import com.welnevio.app.activity.more.RechargeWebViewActivity;
import com.welnevio.app.activity.personal.ForgetTradePwdActivity;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.OrderNet;
import com.welnevio.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class BankPagesTest {

    /**
     * Returns the last URL given to the WebView with this id, read from its Robolectric shadow.
     */
    private static String loaded(Activity page, int webView) {
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    /** The object the page calls as window.android. */
    @SuppressWarnings("unchecked")
    private static <T> T bridge(Activity page, int webView) {
        // The unchecked cast lets each caller name the type. The tests name the activity class
        // itself, so if any other object were registered, the assignment would fail with
        // ClassCastException.
        return (T) shadowOf((WebView) page.findViewById(webView)).getJavascriptInterface("android");
    }

    @Test
    public void bindCardPageFromTheAssetsTabBindsTheCardOfTheSession() throws Exception {
        Store.User u = BankSteps.user();
        MainActivity main = BankSteps.assetsTab(u);
        main.findViewById(R.id.mMyBankCards).performClick();
        BindCardWebViewActivity page = Harness.next(BindCardWebViewActivity.class);

        String url = loaded(page, R.id.bindcard_webview);
        // With no "value" extra, the URL carries an empty user_bank_id and the text "null" as
        // pay_money.
        assertEquals(Harness.server().bankBase() + "Index/index?JDT_SID=" + sid() + "&user_bank_id=&pay_money=null", url);
        assertTrue(BankSteps.fetch(url, null).contains("name=\"bank_card_number\""));
        // Posts the bind form as the page would send it. The holder name is UTF-8 percent-encoded,
        // and bank_id=2 decides the bank name asserted below.
        String done = BankSteps.fetch(Harness.server().bankBase() + "Index/bindCard?JDT_SID=" + sid(),
                "card_name=%E5%BC%A0%E4%B8%89&id_card=110101199001011234&bank_card_number=" + BankSteps.CARD
                        + "&bank_id=2&mobile=13800000000&pay_money=null");
        // The response holds the script call with "2", which the next line makes by hand.
        assertTrue(done.contains("android.payback(\"2\")"));
        BankPagesTest.<BindCardWebViewActivity>bridge(page, R.id.bindcard_webview).payback("2");

        assertEquals(1, u.banks.size());
        assertEquals("中国建设银行", u.banks.get(0).bank_name);
        awaitToast("充值成功");
        ShadowActivity shadow = shadowOf(page);
        // payback with "2" gives RESULT_OK with "2" in data_return, shows the toast, and finishes
        // the screen.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("2", shadow.getResultIntent().getStringExtra("data_return"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void rechargePageFromTheAssetsTabCreditsTheBalance() throws Exception {
        Store.User u = BankSteps.user();
        BankSteps.bindCard();
        MainActivity main = BankSteps.assetsTab(u);
        main.findViewById(R.id.tv_assets_charge).performClick();
        RechargeWebViewActivity page = Harness.next(RechargeWebViewActivity.class);

        String url = loaded(page, R.id.recharge_webview);
        // Once a card is bound, the recharge URL has no user_bank_id part.
        assertEquals(Harness.server().bankBase() + "Index/index?JDT_SID=" + sid() + "&pay_money=null", url);
        assertTrue(BankSteps.fetch(url, null).contains("name=\"pay_money\""));
        BankSteps.recharge("300");
        BankPagesTest.<RechargeWebViewActivity>bridge(page, R.id.recharge_webview).payback("2");

        // BigDecimal equals also compares scale, so 300 must be stored as exactly 300.00.
        assertEquals(new BigDecimal("300.00"), u.balance);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindCardPageOfThePurchaseBindsThenPaysTheAmount() throws Exception {
        Store.User u = BankSteps.user();
        // The "value" extra of 1000 reaches pay_money in the URL, and after binding the server
        // answers with a pay form already holding 1000.
        BindCardWebViewActivity page = Harness.open(new Intent(RuntimeEnvironment.getApplication(), BindCardWebViewActivity.class)
                .putExtra("value", "1000"));
        assertTrue(loaded(page, R.id.bindcard_webview).endsWith("&user_bank_id=&pay_money=1000"));
        String next = BankSteps.fetch(Harness.server().bankBase() + "Index/bindCard?JDT_SID=" + sid(),
                "card_name=Li&id_card=110101199001012345&bank_card_number=" + BankSteps.CARD + "&bank_id=1&mobile=13800000000&pay_money=1000");
        assertTrue(next.contains("name=\"pay_money\" value=\"1000\""));
        BankSteps.recharge("1000");
        BankPagesTest.<BindCardWebViewActivity>bridge(page, R.id.bindcard_webview).payback("2");

        assertEquals(new BigDecimal("1000.00"), u.balance);
        assertEquals("2", shadowOf(page).getResultIntent().getStringExtra("data_return"));
    }

    @Test
    public void rechargePageOfThePurchasePaysThePendingRechargeOrder() throws Exception {
        Store.User u = BankSteps.user();
        BankSteps.bindCard();
        final String[] order = {null};
        // Creates the charge order first. Its id is awaited rather than assumed, because the test
        // does not rely on the callback having run by the next line.
        OrderNet.getInstance().createChargeOrder(u.banks.get(0).id, "480.0", new NetCallBackImp() {
            @Override
            public void pareOk(JsonElement data) {
                order[0] = data.getAsJsonObject().get("order_id").getAsString();
            }
        });
        Harness.await(() -> order[0] != null);
        // cash_optype 1 together with chargeMoney loads the page with pay_money=480.0. The page
        // fetched from that URL must name the pending order.
        RechargeWebViewActivity page = Harness.open(new Intent(RuntimeEnvironment.getApplication(), RechargeWebViewActivity.class)
                .putExtra("cash_optype", 1).putExtra("chargeMoney", "480.0"));
        String url = loaded(page, R.id.recharge_webview);
        assertTrue(url.endsWith("&pay_money=480.0"));
        assertTrue(BankSteps.fetch(url, null).contains(order[0]));
        // Paying by order id with a null amount must return null, which these tests treat as
        // success, and credits the order's 480.
        assertNull(Harness.server().bank().payRecharge(sid(), order[0], null));
        BankPagesTest.<RechargeWebViewActivity>bridge(page, R.id.recharge_webview).payback("2");

        assertEquals(new BigDecimal("480.00"), u.balance);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void pagesCloseOnPaybackOneAndOpenForgetTradePwd() throws Exception {
        Store.User u = BankSteps.user();
        MainActivity main = BankSteps.assetsTab(u);
        // A user with no card is sent by mWithdrwaCash to the bind-card page.
        main.findViewById(R.id.mWithdrwaCash).performClick();
        BindCardWebViewActivity bind = Harness.next(BindCardWebViewActivity.class);
        BindCardWebViewActivity bindAndroid = bridge(bind, R.id.bindcard_webview);
        // forgetTransactionPwd opens ForgetTradePwdActivity. payback with "1" then cancels: the
        // screen finishes with RESULT_CANCELED.
        bindAndroid.forgetTransactionPwd("");
        Harness.next(ForgetTradePwdActivity.class);
        bindAndroid.payback("1");
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bind).getResultCode());

        // After binding and reloading the tab, tv_assets_charge opens the recharge page, where the
        // same two calls are checked.
        BankSteps.bindCard();
        main = BankSteps.assetsTab(u);
        main.findViewById(R.id.tv_assets_charge).performClick();
        RechargeWebViewActivity recharge = Harness.next(RechargeWebViewActivity.class);
        RechargeWebViewActivity rechargeAndroid = bridge(recharge, R.id.recharge_webview);
        rechargeAndroid.forgetTransactionPwd("");
        Harness.next(ForgetTradePwdActivity.class);
        rechargeAndroid.payback("1");
        assertTrue(recharge.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recharge).getResultCode());
    }

    @Test
    public void myBankCardShowsTheCardAndLeadsByItsStatus() throws Exception {
        Store.User u = BankSteps.user();
        BankSteps.bindCard();
        MainActivity main = BankSteps.assetsTab(u);
        main.findViewById(R.id.mMyBankCards).performClick();
        MyBankCardsActivity cards = Harness.next(MyBankCardsActivity.class);

        assertEquals("中国工商银行", text(cards, R.id.vBankName));
        // The number is masked except for its last four digits, 5678, from BankSteps.CARD.
        assertEquals("**** **** **** **** 5678", text(cards, R.id.vBankNum));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.vIconVail).getVisibility());
        // A card that is not yet certified leads to FilledBackInfoActivity.
        cards.findViewById(R.id.vOpButtom).performClick();
        Harness.next(FilledBackInfoActivity.class);

        // The change is made under the store's lock, as the BankSteps helpers do. certified_status
        // "1" changes the button text and sends the button to BindCardWebViewActivity.
        synchronized (Harness.server().store()) {
            u.banks.get(0).certified_status = "1";
        }
        main = BankSteps.assetsTab(u);
        main.findViewById(R.id.mMyBankCards).performClick();
        cards = Harness.next(MyBankCardsActivity.class);
        assertEquals("更换银行卡信息", text(cards, R.id.vOpButtom));
        cards.findViewById(R.id.vOpButtom).performClick();
        Harness.next(BindCardWebViewActivity.class);
    }
}
