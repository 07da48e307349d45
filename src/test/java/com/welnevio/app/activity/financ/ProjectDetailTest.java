/*
 * Drives the project detail screen and its investment record list under Robolectric against the
 * stub server reached through Harness. The tests check the project's figures and labels, the
 * calculator, the description and contract links, and paging of the records. They also cover how
 * repaying and ended projects look and the buy flow. Unlike a plan, a project without a card goes
 * straight to pay. After a risk assessment the same button sends a different product type. Each
 * test calls Harness.handshake() first, and openLoaded waits until the detail has arrived before
 * anything is read.
 */
package com.welnevio.app.activity.financ;

import static com.welnevio.app.Harness.awaitNext;
import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.clickNext;
import static com.welnevio.app.Harness.row;
import static com.welnevio.app.Harness.rows;
import static com.welnevio.app.Harness.scrollToEnd;
import static com.welnevio.app.Harness.sid;
import static com.welnevio.app.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.more.RiskAssessmentTest;
import com.welnevio.app.activity.more.WebViewFengxianActivity;
import com.welnevio.app.activity.more.WebViewHtmlActivity;
import com.welnevio.app.activity.personal.LoginFirstActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.model.financ.PrdModel;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.util.UserHelper;
import com.welnevio.app.wiget.CustomListView;
import com.welnevio.stub.ProductApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailTest {

    /**
     * Starts the project detail screen with product type "2" in its intent.
     */
    private static PrdProjectDetailActivity open(String id) throws Exception {
        return Harness.open(new Intent(RuntimeEnvironment.getApplication(), PrdProjectDetailActivity.class)
                .putExtra("prd_id", id).putExtra("prd_type", "2"));
    }

    /** Opens the project and waits for its detail. */
    private static PrdProjectDetailActivity openLoaded(String id) throws Exception {
        PrdProjectDetailActivity detail = open(id);
        // The expected title is read from the stub's product, so the wait works for any id the
        // stub holds.
        String name = Harness.server().products().product(id).name;
        Harness.await(() -> text(detail, R.id.tv_title).equals(name));
        return detail;
    }

    @Test
    public void projectDetailShowsTheProjectItsDescriptionAndInvestmentRecords() throws Exception {
        Harness.handshake();
        PrdProjectDetailActivity detail = openLoaded("5");
        assertEquals("9.00", text(detail, R.id.tv_income_rates));
        // A project shows a maximum amount where the plan screen shows the remaining amount.
        assertEquals("200,000元", text(detail, R.id.vMaxPrice));
        assertEquals("60天", text(detail, R.id.vBuyDays));
        assertEquals("100元", text(detail, R.id.vMinMney));
        assertEquals("到期还本付息", text(detail, R.id.vRepaymentMethod));
        assertEquals("风险准备金保障", text(detail, R.id.mSafe));
        assertEquals("信用借款", text(detail, R.id.borrow_type));
        // The screen puts a dash before the stub's borrow number.
        assertEquals("-JK20180105", text(detail, R.id.borrow_sn));
        // For this project the interest panel stays hidden; the repaying test shows it visible for
        // id 8.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_interesta).getVisibility());

        assertTrue(detail.findViewById(R.id.lin_interesta_caclu).performClick());
        Dialog calculator = ShadowDialog.getLatestDialog();
        // Same formula as the plan with rate 0.09 and 60 days: 900 / 365 × 60 = 147.945…, rounded
        // to 147.95.
        assertEquals("147.95", text(calculator, R.id.vEstimIncome)); // 0.09 × 10000 / 365 × 60
        calculator.dismiss();

        assertTrue(detail.findViewById(R.id.vsafe_protect).performClick());
        // The description opens in an HTML screen whose "web_url" extra carries markup rather than
        // an address; the check only looks at its leading heading.
        WebViewHtmlActivity description = awaitNext(WebViewHtmlActivity.class);
        assertTrue(description.getIntent().getStringExtra("web_url").startsWith("<h3>车辆周转借款（JK20180105）</h3>"));
        assertEquals("产品详细说明", text(description, R.id.tv_title));
        assertEquals(Config.H5_BUY_PROTCOL, clickNext(detail.findViewById(R.id.vBuyProtc)).getStringExtra("web_url"));
        assertEquals(Config.H5_fengxian, clickNext(detail.findViewById(R.id.vFengxian)).getStringExtra("web_url"));

        assertTrue(detail.findViewById(R.id.vMore).performClick());
        BorrowListRecord records = Harness.next(BorrowListRecord.class);
        // The record screen receives the project id through its intent.
        assertEquals("5", records.getIntent().getStringExtra("prd_id"));
        ListView list = ((CustomListView) records.findViewById(R.id.lv_borrow_list)).getListView();
        ProductApi.Tender newest = Harness.server().products().product("5").tenders.get(0);
        // Footers are subtracted so that only tender rows are counted; the wait ends once every
        // stub tender is listed.
        Harness.await(() -> list.getAdapter().getCount() - list.getFooterViewsCount()
                == Harness.server().products().product("5").tenders.size());
        View row = row(list, 0);
        assertEquals(newest.mobile, text(row, R.id.tv_mobile));
        // The stub's mobile is already masked: three digits, four asterisks, four digits.
        assertTrue(newest.mobile.matches("1\\d\\d\\*{4}\\d{4}"));
        assertEquals("￥" + newest.tender_account, text(row, R.id.tv_tender_account));
        assertEquals(newest.tender_time, text(row, R.id.tv_tender_time));
    }

    @Test
    public void investmentRecordsLoadTheirNextPageBelowTheFirst() throws Exception {
        Harness.handshake();
        ProductApi.Product p = Harness.server().products().product("10");
        // Tenders are added under the store's lock, so the server does not see the list
        // half-changed.
        synchronized (Harness.server().store()) {
            // Tops the project up to 25 tenders, each with a distinct phone and an amount of 100
            // plus its index (index 24 gives 124).
            for (int i = p.tenders.size(); i < 25; i++) {
                Harness.server().products().take(p, "139000000" + (10 + i), new BigDecimal(100 + i));
            }
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // else the list pages by itself
        BorrowListRecord records = Harness.open(new Intent(RuntimeEnvironment.getApplication(), BorrowListRecord.class)
                .putExtra("prd_id", "10"));
        ListView list = ((CustomListView) records.findViewById(R.id.lv_borrow_list)).getListView();
        // The first page holds 20 rows; scrolling to the end loads the remaining 5 below them.
        Harness.await(() -> rows(list) == 20);
        assertTrue(scrollToEnd(list));
        Harness.await(() -> rows(list) == 25);
        // Row order follows the stub's tender list, so row 24 is tender 24.
        assertEquals("￥" + p.tenders.get(24).tender_account, text(row(list, 24), R.id.tv_tender_account));
    }

    @Test
    public void repayingAndEndedProjectsLookSo() throws Exception {
        Harness.handshake();
        // The stub holds a repaying project under id 8 and an ended one under id 9.
        PrdProjectDetailActivity repaying = openLoaded("8");
        assertEquals(View.VISIBLE, repaying.findViewById(R.id.ll_interesta).getVisibility());
        assertEquals(View.VISIBLE, repaying.findViewById(R.id.iv_repayment_sign).getVisibility());
        assertEquals(View.GONE, repaying.findViewById(R.id.iv_end_sign).getVisibility());

        PrdProjectDetailActivity ended = openLoaded("9");
        assertEquals("已结束，查看其它理财项目", text(ended, R.id.tv_interesta));
        assertEquals(View.VISIBLE, ended.findViewById(R.id.iv_end_sign).getVisibility());
    }

    @Test
    public void buyNowGoesToLoginThenPayWithoutCardThenThroughRiskAssessmentToPay() throws Exception {
        Harness.handshake();
        Robolectric.buildActivity(MainActivity.class).setup();
        PrdProjectDetailActivity detail = openLoaded("7");
        assertEquals(LoginFirstActivity.class.getName(), clickNext(detail.findViewById(R.id.tv_buynow)).getComponent().getClassName());

        String phone = "13800004001";
        Harness.register(phone, "secret123");
        // Without a bound card, a project still goes straight to pay, with product type "4".
        Intent pay = clickNext(detail.findViewById(R.id.tv_buynow));
        assertEquals(SubmitPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("4", pay.getStringExtra("prd_type"));
        assertEquals("7", pay.<PrdModel>getParcelableExtra("prd_model").getId());

        String sid = sid();
        assertEquals(null, Harness.server().bank().bindCard(sid, "李四", "110101199105051234", "6222020000000002", "2", phone));
        UserNet.getInstance().getUserInfo(new NetCallBackImp());
        Harness.await(() -> !UserHelper.getUserInfoModel().getBanks().isEmpty());
        assertTrue(detail.findViewById(R.id.tv_buynow).performClick());
        // Confirming the risk dialog yields the assessment page.
        Intent riskPage = clickNext(ShadowDialog.getLatestDialog().findViewById(R.id.vSure));
        assertEquals("1", riskPage.getStringExtra("type_fx"));
        WebViewFengxianActivity page = Harness.open(riskPage);
        // The assessment is answered at level 4.
        RiskAssessmentTest.answer(riskPage.getStringExtra("web_url"), 4);
        // Leaving by the title's back button also finishes the page, and its result is passed on
        // as it stands; the level still becomes 4 once user info reloads.
        assertTrue(page.findViewById(R.id.iv_title_left).performClick());
        assertTrue(page.isFinishing());
        shadowOf(detail).receiveResult(riskPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Harness.await(() -> UserHelper.getUserInfoModel().getRisk().equals("4"));

        pay = clickNext(detail.findViewById(R.id.tv_buynow));
        assertEquals(SubmitPayActivity.class.getName(), pay.getComponent().getClassName());
        // After the assessment the pay screen gets product type "2" and coupons marked as not
        // usable.
        assertEquals("2", pay.getStringExtra("prd_type"));
        assertEquals("0", pay.getStringExtra("coupon_able"));
        assertEquals("7", pay.<PrdModel>getParcelableExtra("prd_model").getId());
    }

    @Test
    public void unknownProjectAndItsRecordsShowTheErrorPanel() throws Exception {
        Harness.handshake();
        PrdProjectDetailActivity detail = open("999");
        awaitToast("产品不存在");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vNetErrorRl).getVisibility());

        // Toasts are cleared so that the second wait cannot match the first screen's toast.
        ShadowToast.reset();
        BorrowListRecord records = Harness.open(new Intent(RuntimeEnvironment.getApplication(), BorrowListRecord.class)
                .putExtra("prd_id", "999"));
        awaitToast("产品不存在");
        assertEquals(View.VISIBLE, records.findViewById(R.id.vNetErrorRl).getVisibility());
    }
}
