/*
 * Drives the product detail screen for a plan under Robolectric against the stub server behind
 * Harness, checking the figures it shows, its income calculator dialog and the pages its links
 * open. The buy test follows one flow in a fixed order. Signed out, the buy button starts the
 * login screen. A registered user without a card is sent to card binding. A bound card brings up
 * the risk dialog, and only a finished assessment lets the button start the pay screen. Every test
 * calls Harness.handshake() before opening any screen.
 */
package com.welnevio.app.activity.financ;

import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.clickNext;
import static com.welnevio.app.Harness.sid;
import static com.welnevio.app.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.more.BindCardWebViewActivity;
import com.welnevio.app.activity.more.RiskAssessmentTest;
import com.welnevio.app.activity.more.WebViewActivity;
import com.welnevio.app.activity.more.WebViewFengxianActivity;
import com.welnevio.app.activity.personal.LoginFirstActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.model.financ.PrdModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.util.UserHelper;
import com.welnevio.stub.ProductApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;

@RunWith(RobolectricTestRunner.class)
public class PlanDetailTest {

    /**
     * Starts the detail activity with the product id and product type "1" in its intent; this file
     * uses that type for plans.
     */
    private static PrdDetailActivity open(String id) throws Exception {
        return Harness.open(new Intent(RuntimeEnvironment.getApplication(), PrdDetailActivity.class)
                .putExtra("prd_id", id).putExtra("prd_type", "1"));
    }

    @Test
    public void planDetailShowsThePlanItsCalculatorAndPages() throws Exception {
        Harness.handshake();
        ProductApi.Product plan = Harness.server().products().product("4");
        PrdDetailActivity detail = open("4");
        // The detail loads asynchronously, so the title is awaited; the later assertions read
        // fields filled from the same response.
        Harness.await(() -> text(detail, R.id.tv_title).equals("半年盈180天"));
        assertEquals("8.50", text(detail, R.id.tv_income_rates));
        // The expectation formats the stub's remaining amount with grouping and at most two
        // decimals, so it follows whatever amount the stub holds.
        assertEquals(new DecimalFormat("#,##0.##").format(plan.remaining_investment_amount) + "元", text(detail, R.id.vRemainMoney));
        assertEquals("180天", text(detail, R.id.vBuyDays));
        assertEquals("1000元", text(detail, R.id.vMinMney));

        assertTrue(detail.findViewById(R.id.lin_interesta_caclu).performClick());
        Dialog calculator = ShadowDialog.getLatestDialog();
        assertTrue(calculator.isShowing());
        assertEquals("419.18", text(calculator, R.id.vEstimIncome)); // 0.085 × 10000 / 365 × 180
        ((EditText) calculator.findViewById(R.id.et_caclu_money)).setText("");
        assertEquals("0元", text(calculator, R.id.vEstimIncome));
        ((EditText) calculator.findViewById(R.id.et_caclu_money)).setText("5000");
        ((EditText) calculator.findViewById(R.id.et_caclu_days)).setText("30");
        // 0.085 × 5000 / 365 × 30 = 34.931…, shown to two places; both the amount and the days
        // feed the estimate.
        assertEquals("34.93", text(calculator, R.id.vEstimIncome));
        calculator.dismiss();

        assertEquals(Config.H5_SAFETY_PROTECT, clickNext(detail.findViewById(R.id.vsafe_protect)).getStringExtra("web_url"));
        assertEquals(Config.H5_PRD_MORE, clickNext(detail.findViewById(R.id.vMore)).getStringExtra("web_url"));
        assertEquals(Config.H5_PLAN_BUY_PROTCOL, clickNext(detail.findViewById(R.id.vBuyProtc)).getStringExtra("web_url"));
        // The risk link is the only one also checked for its target screen and title.
        Intent page = clickNext(detail.findViewById(R.id.vFengxian));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Config.H5_fengxian, page.getStringExtra("web_url"));
        assertEquals("风险说明", page.getStringExtra("web_title"));
    }

    @Test
    public void buyNowLeadsThroughLoginCardAndRiskAssessmentToThePayScreen() throws Exception {
        Harness.handshake();
        Robolectric.buildActivity(MainActivity.class).setup();
        PrdDetailActivity detail = open("1");
        Harness.await(() -> text(detail, R.id.tv_title).equals("新手专享7天"));
        assertEquals(LoginFirstActivity.class.getName(), clickNext(detail.findViewById(R.id.tv_buynow)).getComponent().getClassName());

        String phone = "13800002001";
        Harness.register(phone, "secret123");
        // A freshly registered user has no bank card, so buying now leads to card binding.
        assertEquals(BindCardWebViewActivity.class.getName(), clickNext(detail.findViewById(R.id.tv_buynow)).getComponent().getClassName());

        // the card is bound in the bank's page; the app reads it with the next user info
        String sid = sid();
        // The card is bound on the stub bank under the current session id; this test expects null
        // back from a successful bind.
        assertEquals(null, Harness.server().bank().bindCard(sid, "张三", "110101199003071234", "6222020000000001", "1", phone));
        // The next buy click reads cards from the refreshed user info, so the test waits until its
        // bank list is non-empty.
        UserNet.getInstance().getUserInfo(new NetCallBackImp());
        Harness.await(() -> !UserHelper.getUserInfoModel().getBanks().isEmpty());

        assertTrue(detail.findViewById(R.id.tv_buynow).performClick());
        Dialog risk = ShadowDialog.getLatestDialog();
        assertTrue(risk.isShowing());
        Intent riskPage = clickNext(risk.findViewById(R.id.vSure));
        assertFalse(risk.isShowing());
        assertEquals(WebViewFengxianActivity.class.getName(), riskPage.getComponent().getClassName());
        // Built from the API base with its API path removed, then the static risk page, with the
        // session id as query parameter.
        assertEquals(Harness.server().apiBase().replace("v2.0/Api/", "") + "appstatichtml/risk.html?JDT_SID=" + sid,
                riskPage.getStringExtra("web_url"));
        assertEquals("风险评估", riskPage.getStringExtra("web_title"));
        assertEquals("1", riskPage.getStringExtra("type_fx"));

        WebViewFengxianActivity page = Harness.open(riskPage);
        assertTrue(RiskAssessmentTest.answer(riskPage.getStringExtra("web_url"), 2).contains("稳健型"));
        // The page's script bridge call, which finishes the page with RESULT_OK.
        RiskAssessmentTest.bridge(page).jumpapp();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page's result is handed to the detail screen by hand, as Robolectric only records
        // started activities; the screen then reloads user info, which is why the risk level is
        // awaited.
        shadowOf(detail).receiveResult(riskPage, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        Harness.await(() -> UserHelper.getUserInfoModel().getRisk().equals("2"));

        // With login, card and risk level in place, the button reaches the pay screen with the
        // product type and model.
        Intent pay = clickNext(detail.findViewById(R.id.tv_buynow));
        assertEquals(SubmitPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("prd_type"));
        assertEquals("1", pay.<PrdModel>getParcelableExtra("prd_model").getId());
    }

    @Test
    public void unknownPlanShowsTheServersMessageAndTheErrorPanel() throws Exception {
        Harness.handshake();
        PrdDetailActivity detail = open("999");
        // The stub rejects id 999 with a message that the screen shows as a toast next to its
        // error panel.
        awaitToast("产品不存在");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vNetErrorRl).getVisibility());
    }
}
