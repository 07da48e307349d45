/*
 * Checks two WebView screens opened straight from an intent. NovicePacksActivity loads a fixed
 * novice page, and its payback code either does nothing, sends a logged-out user to
 * LoginFirstActivity, or shows a toast once someone is logged in. WebViewTitleActivity shows the
 * web_title and web_url extras, and closes on back, on its arrow or on payback("5") only after the
 * user info request has answered, even when that answer is a refusal.
 */
package com.welnevio.app.activity.more;

import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.newPhone;
import static com.welnevio.app.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.personal.LoginFirstActivity;
import com.welnevio.app.util.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** The novice pack page and the page with its own title bar. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Casts whatever view has the id, so callers must pass the id of a WebView.
     */
    private static WebView web(android.app.Activity page, int id) {
        return (WebView) page.findViewById(id);
    }

    @Test
    public void novicePackAsksToLogInThenSaysClaimed() throws Exception {
        Harness.handshake();
        NovicePacksActivity pack = Harness.open(new Intent(RuntimeEnvironment.getApplication(), NovicePacksActivity.class));
        // This URL does not come from an extra, and its host differs from the one the titled page
        // is given.
        assertEquals("http://portal.example/appstatichtml/novice.html",
                shadowOf(web(pack, R.id.novice_packs_webview)).getLastLoadedUrl());
        // Code "1" starts nothing. Code "3" needs a user, so without a login it opens
        // LoginFirstActivity.
        pack.payback("1");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        pack.payback("3");
        assertEquals(LoginFirstActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // After registering, the same pack instance sees the login without being reopened, and
        // code "3" now only shows a toast.
        Harness.register(newPhone(), "secret12");
        pack.payback("3");
        awaitToast("已领取");
    }

    @Test
    public void titledPageRefreshesTheUserBeforeItCloses() throws Exception {
        String phone = newPhone();
        Harness.register(phone, "secret12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewTitleActivity.class)
                .putExtra("web_url", "https://lender.example/appstatichtml/invite.html").putExtra("web_title", "邀请好友");
        WebViewTitleActivity page = Harness.open(intent);
        assertEquals("邀请好友", text(page, R.id.tv_title));
        assertEquals("https://lender.example/appstatichtml/invite.html", shadowOf(web(page, R.id.vWebView)).getLastLoadedUrl());

        // Raises the balance on the server after the page has opened. Seeing 88 in the cache after
        // closing shows that the close fetched the user info again.
        Harness.server().store().users.get(phone).balance = new BigDecimal("88");
        page.onBackPressed();
        assertFalse(page.isFinishing()); // not before User/getUserInfo has answered
        Harness.await(page::isFinishing);
        // A delta of 0 works because 88 is exact as a float.
        assertEquals(88f, UserHelper.getUserInfoModel().getAccount_balance(), 0f);

        // A second instance closes through the bridge's payback("5") alone, without back.
        WebViewTitleActivity again = Harness.open(intent);
        ((WebViewTitleActivity.JsInteration) shadowOf(web(again, R.id.vWebView)).getJavascriptInterface("android")).payback("5");
        Harness.await(again::isFinishing);
    }

    @Test
    public void titledPageClosesEvenWhenTheUserInfoIsRefused() throws Exception {
        Harness.handshake(); // nobody logged in: User/getUserInfo is refused and no user is stored
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewTitleActivity.class)
                .putExtra("web_url", "https://lender.example/appstatichtml/invite.html").putExtra("web_title", "邀请好友");
        WebViewTitleActivity page = Harness.open(intent);
        ((WebViewTitleActivity.JsInteration) shadowOf(web(page, R.id.vWebView)).getJavascriptInterface("android")).payback("5");
        // With the user info refused, the page still closes on back after payback("5"). The next
        // instance closes on its arrow.
        page.onBackPressed();
        Harness.await(page::isFinishing);
        WebViewTitleActivity again = Harness.open(intent);
        again.findViewById(R.id.iv_title_left).performClick();
        Harness.await(again::isFinishing);
    }
}
