/*
 * Drives the risk assessment flow in Robolectric. The More tab's risk row opens
 * WebViewFengxianActivity with a risk page URL that carries the current session id. answer() then
 * posts the questionnaire straight to the server, and the page is closed through its JS bridge,
 * its title arrow or back. clickRiskRow checks each launch intent the same way, and bridge()
 * reaches the object the page registers under "android". Each test begins with Harness.register or
 * Harness.handshake, so sid() and the stored risk level come from that call.
 */
package com.welnevio.app.activity.more;

import static com.welnevio.app.Harness.clickNext;
import static com.welnevio.app.Harness.main;
import static com.welnevio.app.Harness.sid;
import static com.welnevio.app.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.util.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RiskAssessmentTest {

    /**
     * Taps the risk row of a MainActivity that is already set up and returns the intent it
     * started. It first checks the target class, type_fx and the title. Callers read web_url from
     * the intent: an unassessed user gets risk.html, and an assessed user gets risked.html with a
     * &risk= parameter.
     */
    private static Intent clickRiskRow(MainActivity main) {
        Intent page = clickNext(main.findViewById(R.id.vFengxian));
        assertEquals(WebViewFengxianActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra("type_fx"));
        assertEquals("风险评估", page.getStringExtra("web_title"));
        return page;
    }

    @Test
    public void answeredFromTheMoreTabTheDoneButtonLeadsToTheProductsTab() throws Exception {
        Harness.register("13800003001", "secret123");
        Intent riskPage = clickRiskRow(main(3));
        // A freshly registered user has no risk level yet, so the row points at the questionnaire
        // page with only JDT_SID appended.
        assertEquals(BASE + "appstatichtml/risk.html?JDT_SID=" + sid(), riskPage.getStringExtra("web_url"));

        WebViewFengxianActivity page = Harness.open(riskPage);
        assertTrue(answer(riskPage.getStringExtra("web_url"), 3).contains("平衡型"));
        // Calls jumpapp as the page's script would. The page must finish and start MainActivity
        // with id 1.
        bridge(page).jumpapp();
        Harness.await(page::isFinishing);
        // Takes the next intent the application started, which is the one jumpapp launched.
        Intent products = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(1, products.getIntExtra("id", 0));
        assertEquals("3", UserHelper.getUserInfoModel().getRisk());
    }

    @Test
    public void theArrowClosesThePageOnceUserInfoIsBackAndAnAssessedUserGetsTheResultPage() throws Exception {
        Harness.register("13800003002", "secret123");
        // Builds its own controller instead of using main(3), so the More tab can be paused and
        // resumed later on the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", 3)).setup();
        Intent riskPage = clickRiskRow(controller.get());
        WebViewFengxianActivity page = Harness.open(riskPage);
        answer(riskPage.getStringExtra("web_url"), 1);
        // performClick returns true only when the arrow has a click listener, so this also proves
        // one is set.
        assertTrue(page.findViewById(R.id.iv_title_left).performClick());
        assertFalse(page.isFinishing()); // not before User/getUserInfo has answered
        Harness.await(page::isFinishing);

        // The resume makes the tab redraw from the refreshed user info, so the label matches the
        // all-1 answers.
        controller.pause().resume(); // back on the More tab
        assertEquals("保守型", text(controller.get(), R.id.tv_fengxian_type));
        String resultUrl = clickRiskRow(controller.get()).getStringExtra("web_url");
        // Once a risk level is stored, the row switches to the result page and appends risk=1
        // after the session id.
        assertEquals(BASE + "appstatichtml/risked.html?JDT_SID=" + sid() + "&risk=1", resultUrl);
        // Fetches the result URL directly, because the WebView does not render pages here. The
        // served HTML must carry the same label as the tab.
        try (InputStream in = new URL(resultUrl).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("保守型"));
        }
    }

    @Test
    public void backClosesThePageEvenWhenTheUserInfoIsRefused() throws Exception {
        Harness.handshake(); // nobody logged in: User/getUserInfo is refused
        // Builds by hand the same three extras that clickRiskRow asserts, since no logged-in user
        // is available to open the page from the row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewFengxianActivity.class).putExtra("type_fx", "2")
                .putExtra("web_url", BASE + "appstatichtml/risk.html?JDT_SID=" + sid()).putExtra("web_title", "风险评估");
        WebViewFengxianActivity page = Harness.open(intent);
        // Back must close the page even though the user info request fails. A second instance then
        // checks the arrow path on the same refused session.
        page.onBackPressed();
        Harness.await(page::isFinishing);
        WebViewFengxianActivity again = Harness.open(intent);
        assertTrue(again.findViewById(R.id.iv_title_left).performClick());
        Harness.await(again::isFinishing);
    }

    /** The stand-in's own address, where the risk pages are served. */
    private static final String BASE = Harness.server().apiBase().replace("v2.0/Api/", "");

    /**
     * Sends the questionnaire of the risk page at riskUrl as its form does in the WebView (every
     * question answered with answer 1-4); returns the page the server answers.
     */
    public static String answer(String riskUrl, int answer) throws IOException {
        // Takes everything after the first "JDT_SID=", so the session id must be the URL's last
        // parameter.
        String sid = riskUrl.substring(riskUrl.indexOf("JDT_SID=") + "JDT_SID=".length());
        StringBuilder form = new StringBuilder("JDT_SID=" + sid);
        // Builds one field per question, q1 to q5. For answer 3 the body is
        // "JDT_SID=<sid>&q1=3&q2=3&q3=3&q4=3&q5=3".
        for (int q = 1; q <= 5; q++) {
            form.append("&q").append(q).append('=').append(answer);
        }
        // Cuts "risk.html" and all that follows and puts "risk" in its place, so
        // ".../appstatichtml/risk.html?JDT_SID=x" becomes ".../appstatichtml/risk". setDoOutput
        // makes HttpURLConnection send the body as a POST.
        HttpURLConnection post = (HttpURLConnection) new URL(riskUrl.replaceFirst("risk\\.html.*", "risk")).openConnection();
        post.setDoOutput(true);
        // The body is written and its stream closed before the response is read. getInputStream
        // throws IOException if the server answers with an error status.
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The page's JS bridge ("android"), to call as the page does. */
    public static WebViewFengxianActivity.JsInteration bridge(WebViewFengxianActivity page) {
        // Robolectric's WebView shadow keeps the objects passed to addJavascriptInterface by name.
        // The cast fails if "android" is bound to another type.
        return (WebViewFengxianActivity.JsInteration) shadowOf((WebView) page.findViewById(R.id.vWebView)).getJavascriptInterface("android");
    }
}
