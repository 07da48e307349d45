/*
 * Checks the notice and monthly report lists reached from the More tab of the main screen. Each
 * list loads a first page, then a shorter second page below it when scrolled to the end, and a row
 * opens its detail or report page. A last test shows the error panel when the server refuses the
 * session and reloads page one once the session is valid again. Every test runs after the shared
 * handshake and with touch mode on.
 */
package com.welnevio.app.activity.more;

import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.click;
import static com.welnevio.app.Harness.clickNext;
import static com.welnevio.app.Harness.main;
import static com.welnevio.app.Harness.row;
import static com.welnevio.app.Harness.rows;
import static com.welnevio.app.Harness.scrollToEnd;
import static com.welnevio.app.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.utils.PrefManager;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.wiget.CustomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices and monthly reports from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class NoticeReportTest {

    /**
     * Runs before every test, so each starts from a fresh handshake.
     */
    @Before
    public void handshake() throws Exception {
        Harness.handshake();
        // as on a touch screen, where a list does not keep its footer selected (see ProductListTest)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * The CustomListView wraps a plain ListView, which is what the row helpers read.
     */
    private static ListView list(View screen, int id) {
        return ((CustomListView) screen.findViewById(id)).getListView();
    }

    @Test
    public void noticesPageBySixteenAndOpenTheirDetail() throws Exception {
        NoticeActivity notices = Harness.open(clickNext(main(3).findViewById(R.id.rl_newest_notice)));
        assertEquals("公告", text(notices, R.id.tv_title));
        ListView list = list(notices.getWindow().getDecorView(), R.id.clv);
        // The adapter is checked before counting rows, since it may not yet be attached when the
        // wait starts.
        Harness.await(() -> list.getAdapter() != null && rows(list) == 16);
        assertTrue(scrollToEnd(list));
        // 16 from the first page plus 5 from the second; fewer than 16 marks the last page.
        Harness.await(() -> rows(list) == 21);
        assertTrue(list.getFirstVisiblePosition() > 0); // the list stays where it was scrolled to
        assertFalse(scrollToEnd(list)); // the short second page ended paging
        assertEquals("春节期间充值提现安排，请提前规划资金", text(row(list, 0), R.id.tvNoticeTitle));
        assertEquals("2018-01-15 10:00:00", text(row(list, 0), R.id.tvNoticeTime));

        // Row 20 is the last notice, from the second page.
        NoticDetailActivity detail = Harness.open(clickNext(row(list, 20)));
        Harness.await(() -> "2016年7月运营报告已发布".equals(text(detail, R.id.tv_title)));
        // The detail's web view is loaded with content that names the report page.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.tvDetail)).getLastLoadDataWithBaseURL().data
                .contains("report_201607.html"));
    }

    @Test
    public void monthlyReportsPageByTenAndOpenTheReport() throws Exception {
        MonthlyReportActivity reports = Harness.open(clickNext(main(3).findViewById(R.id.tv_monthly_report)));
        ListView list = list(reports.getWindow().getDecorView(), R.id.lv_report);
        // Reports come 10 to a page.
        Harness.await(() -> rows(list) == 10);
        assertTrue(scrollToEnd(list));
        // The second page adds 8 more, 18 in all.
        Harness.await(() -> rows(list) == 18);
        assertEquals("2017年12月运营报告", text(row(list, 0), R.id.tv_title)); // the next page comes below the first

        Intent report = clickNext(row(list, 17));
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        // Report rows open the web screen at the report's static page, with the report name as
        // title.
        assertEquals("https://lender.example/appstatichtml/report_201607.html", report.getStringExtra("web_url"));
        assertEquals("2016年7月运营报告", report.getStringExtra("web_title"));
    }

    @Test
    public void aRefusedListShowsTheErrorPanelAndReloadsPageOne() throws Exception {
        String sid = Harness.sid();
        PrefManager.getInstance().setString("sp_sid", "0"); // a session the server does not know
        NoticeActivity notices = Harness.open(new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class));
        // The refusal arrives as the server's message in a toast, next to the error panel.
        awaitToast("会话无效，请重新打开应用");
        assertEquals(View.VISIBLE, notices.findViewById(R.id.vNetErrorRl).getVisibility());

        // With the real session back, the reload button asks for page one again, which gives 16
        // rows and hides the panel.
        PrefManager.getInstance().setString("sp_sid", sid);
        click(notices, R.id.vBaseReLoads);
        ListView list = list(notices.getWindow().getDecorView(), R.id.clv);
        Harness.await(() -> list.getAdapter() != null && rows(list) == 16);
        assertEquals(View.GONE, notices.findViewById(R.id.vNetErrorRl).getVisibility());
    }
}
