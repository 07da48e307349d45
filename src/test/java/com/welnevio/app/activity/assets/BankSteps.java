/*
 * Provides the steps the bank tests share. They create a fresh logged-in user, change that user's
 * card, trade password or balance directly in the Harness server's store or bank, open the assets
 * tab once its cached user info matches the server, and fetch bank pages over HTTP. Writes to
 * Store fields are made under the store's lock. Helpers that act for "this session" pass sid(), so
 * they work on whatever session that returns.
 */
package com.welnevio.app.activity.assets;

import static com.welnevio.app.Harness.prefs;
import static com.welnevio.app.Harness.sid;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnevio.app.Harness;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.stub.AccountApi;
import com.welnevio.stub.Store;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps the bank-card, recharge and withdrawal tests share. */
final class BankSteps {

    /**
     * The card number every helper binds; tests read it back by its last four digits, 5678.
     */
    static final String CARD = "6222020012345678";

    /**
     * Counts the users made so far in this class loader, so each call gets a new phone number.
     */
    private static int lastPhone;

    private BankSteps() {
    }

    /** A new logged-in user (a fresh phone each call). */
    static Store.User user() throws Exception {
        // The counter is zero-padded to seven digits after 1365, so the first call gives
        // 13650000001, eleven digits.
        String phone = String.format("1365%07d", ++lastPhone);
        Harness.register(phone, "secret123");
        return Harness.server().store().users.get(phone);
    }

    /** Binds a card (bank 1) as the bind-card page's form does for this session. */
    static void bindCard() {
        // Binds for bank id "1". The test treats a null return as success, so any other return
        // fails here.
        assertNull(Harness.server().bank().bindCard(sid(), "张三", "110101199001011234", CARD, "1", "13800000000"));
    }

    /** Pays money in as the recharge page's form does for this session. */
    static void recharge(String amount) {
        // The amount is a decimal string; a null order id pays money in without an existing order.
        assertNull(Harness.server().bank().payRecharge(sid(), null, amount));
    }

    /** Sets the user's trade password in the server's state. */
    static void tradePwd(Store.User u, String pwd) {
        synchronized (Harness.server().store()) {
            u.tradePwd = pwd;
        }
    }

    /** Fills in the card's branch in the server's state. */
    static void branch(Store.User u) {
        synchronized (Harness.server().store()) {
            Store.Card card = u.banks.get(0);
            card.bank_province = "北京市";
            card.bank_city = "北京市";
            card.bank_branch = "朝阳支行";
            card.bank_location = "北京市北京市";
        }
    }

    /** The assets tab, once its refresh has brought the user's cards, balance and trade password from the server. */
    static MainActivity assetsTab(Store.User u) throws Exception {
        final JsonObject now;
        // The expected values are taken under the lock before the tab starts loading, so the wait
        // below compares against the state the test has set up.
        synchronized (Harness.server().store()) {
            now = AccountApi.uInfo(u);
        }
        MainActivity main = Harness.main(2);
        Harness.runServices();
        // Waits until the cached "u_userinfo" JSON matches the server on banks, account_balance
        // and is_transaction_pwd, so the tab's later clicks act on current data.
        Harness.await(() -> {
            JsonObject cached = JsonParser.parseString(prefs().getString("u_userinfo", "")).getAsJsonObject();
            return cached.get("banks").equals(now.get("banks")) && cached.get("account_balance").equals(now.get("account_balance"))
                    && cached.get("is_transaction_pwd").equals(now.get("is_transaction_pwd"));
        });
        return main;
    }

    /** What the stand-in answers to a GET (body null) or form POST of url, as a page would send it. */
    static String fetch(String url, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // Writing a body turns the request into a POST; with no body it stays a GET.
        if (body != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Status codes of 400 and above are read from the error stream, so an error page comes
        // back as text instead of throwing an IOException.
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
