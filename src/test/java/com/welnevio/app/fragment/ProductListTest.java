/*
 * Robolectric tests of the products tab, main(1), whose fragment holds one FinancChildFragment
 * page per order_type: 1 for plans and 2 for projects. Helpers find a page and its CustomListView,
 * and tests wait with Harness.await for the rows the server sends. The tests cover the first
 * listing and its details, sorting by rate and term, cached lists shown before the server answers,
 * paging by scrolling to the end, pull to refresh, retrying a failed page and a rebuilt tab.
 * openProductsTab must run before page or list, since it sets main.
 */
package com.welnevio.app.fragment;

import static com.welnevio.app.Harness.clickNext;
import static com.welnevio.app.Harness.main;
import static com.welnevio.app.Harness.row;
import static com.welnevio.app.Harness.rows;
import static com.welnevio.app.Harness.scrollToEnd;
import static com.welnevio.app.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.utils.PrefManager;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.financ.PrdDetailActivity;
import com.welnevio.app.activity.financ.PrdProjectDetailActivity;
import com.welnevio.app.fragment.financ.FinancChildFragment;
import com.welnevio.app.wiget.CustomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    private MainActivity main;

    @Before
    public void handshake() throws Exception {
        Harness.handshake();
    }

    private void openProductsTab() throws Exception {
        // as on a touch screen: out of touch mode the list keeps its footer selected and so
        // scrolls itself to the end (and pages) whenever its rows change
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        main = main(1);
    }

    /** The page of the products tab listing this type (1 plans, 2 projects). */
    private View page(int type) {
        // Index 1 of the activity's fragments is taken as the products tab, matching main(1); its
        // pages are child fragments, told apart by the order_type argument.
        Fragment financ = main.getSupportFragmentManager().getFragments().get(1);
        for (Fragment f : financ.getChildFragmentManager().getFragments()) {
            if (f instanceof FinancChildFragment && f.getArguments().getInt("order_type") == type) {
                return f.getView();
            }
        }
        // This fails the test when the page is not created yet or the type is unknown.
        throw new AssertionError("no page of type " + type);
    }

    private ListView list(int type) {
        return ((CustomListView) page(type).findViewById(R.id.lv_home_list)).getListView();
    }

    @Test
    public void productsTabListsPlansAndSortedProjectsAndOpensTheirDetails() throws Exception {
        openProductsTab();
        ListView plans = list(1);
        Harness.await(() -> rows(plans) == 4);
        // The plans come back in one answer of four rows, and row 1 is the plan with id 2.
        View plan = row(plans, 1);
        assertEquals("月月盈30天", text(plan, R.id.tv_financ_cycle));
        assertEquals("30", text(plan, R.id.mBuyTime));
        assertEquals("6.50", text(plan, R.id.tv_income_rate));
        Intent detail = clickNext(plan);
        assertEquals(PrdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("prd_id"));
        assertEquals("1", detail.getStringExtra("prd_type"));

        // This switches to the projects page, whose list loads on its own.
        assertTrue(main.findViewById(R.id.tv_quality_pro).performClick());
        ListView projects = list(2);
        Harness.await(() -> rows(projects) == 10);
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.layout_financ).getVisibility());
        assertEquals("车贷", text(row(projects, 0), R.id.mPrdName));

        // A first tap on the rate header puts the highest rate (11.00) first and a second tap puts
        // 7.00 first; the term header does the same with 180 and then 15, and layout_default
        // brings back the server order.
        assertTrue(page(2).findViewById(R.id.layout_profit_year).performClick());
        Harness.await(() -> text(row(projects, 0), R.id.tv_income_rate).equals("11.00"));
        assertTrue(page(2).findViewById(R.id.layout_profit_year).performClick());
        Harness.await(() -> text(row(projects, 0), R.id.tv_income_rate).equals("7.00"));
        assertTrue(page(2).findViewById(R.id.layout_project_term).performClick());
        Harness.await(() -> text(row(projects, 0), R.id.mBuyTime).equals("180"));
        assertTrue(page(2).findViewById(R.id.layout_project_term).performClick());
        Harness.await(() -> text(row(projects, 0), R.id.mBuyTime).equals("15"));
        assertTrue(page(2).findViewById(R.id.layout_default).performClick());
        Harness.await(() -> text(row(projects, 0), R.id.tv_borrow_name).equals("车辆周转借款"));

        // In the default order the first project has id 5 and opens the project detail rather than
        // the plan detail.
        detail = clickNext(row(projects, 0));
        assertEquals(PrdProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("prd_id"));
        assertEquals("2", detail.getStringExtra("prd_type"));
    }

    @Test
    public void cachedListsFirstThenPagesUntilAShortOne() throws Exception {
        // These preferences are shown before any answer arrives; remaining_investment_amount 0
        // makes both items sold out.
        PrefManager.getInstance().setString("finacn_data", "{\"type\":1,\"product\":[{\"id\":\"1\",\"name\":\"旧计划\","
                + "\"day_number\":\"7\",\"annual_gains\":0.1,\"remaining_investment_amount\":0}]}");
        PrefManager.getInstance().setString("finacn_project_data", "{\"type\":2,\"product\":[{\"id\":\"9\",\"borrow_name\":\"旧项目\","
                + "\"day_number\":\"180\",\"annual_gains\":0.11,\"remaining_investment_amount\":0,\"status\":\"3\"}]}");
        synchronized (Harness.server().store()) { // the server answers only after this block
            openProductsTab();
            View plan = row(list(1), 0);
            assertEquals("旧计划", text(plan, R.id.tv_financ_cycle));
            assertEquals(View.VISIBLE, plan.findViewById(R.id.tv_none_one).getVisibility());
            // performClick returns false, so a sold-out plan row has no click listener.
            assertFalse(plan.performClick());
            View project = row(list(2), 0);
            assertEquals("旧项目", text(project, R.id.tv_borrow_name));
            assertEquals("售完", text(project, R.id.tv_none_two));
        }
        ListView projects = list(2);
        Harness.await(() -> rows(projects) == 10);
        // Reaching the end asks for page 2, which holds two projects, so the list grows from 10 to
        // 12 rows.
        assertTrue(scrollToEnd(projects));
        Harness.await(() -> rows(projects) == 12);
        assertFalse(scrollToEnd(projects)); // the short second page ended paging

        // a new sort starts at page 1 again and, the list being at its end, goes on to page 2
        assertTrue(page(2).findViewById(R.id.layout_profit_year).performClick());
        Harness.await(() -> rows(projects) == 12 && text(row(projects, 0), R.id.tv_income_rate).equals("11.00"));
        // Both pages are sorted as one: 11.00 is first and 7.00 is row 11, the last of 12.
        assertEquals("7.00", text(row(projects, 11), R.id.tv_income_rate));

        // The list goes back to the top before pulling; the refresh then reloads page 1 only,
        // keeping the rate sort.
        projects.setSelection(0);
        Harness.pull((CustomListView) page(2).findViewById(R.id.lv_home_list));
        Harness.await(() -> rows(projects) == 10);
        assertEquals("11.00", text(row(projects, 0), R.id.tv_income_rate));
    }

    @Test
    public void aFailedPageIsAskedForAgainAndARebuiltTabKeepsItsTwoPages() throws Exception {
        openProductsTab();
        ListView projects = list(2);
        Harness.await(() -> rows(projects) == 10);
        String sid = Harness.sid();
        PrefManager.getInstance().setString("sp_sid", "0"); // a session the server does not know
        assertTrue(scrollToEnd(projects));
        // The failed page request is reported by this toast.
        Harness.awaitToast("会话无效，请重新打开应用");
        PrefManager.getInstance().setString("sp_sid", sid);
        // Scrolling half a screen back lets scrollToEnd reach the end anew and ask for the page
        // again.
        projects.scrollListBy(-projects.getHeight() / 2);
        assertTrue(scrollToEnd(projects));
        Harness.await(() -> rows(projects) == 12); // page 2 again, not page 3

        Fragment financ = main.getSupportFragmentManager().getFragments().get(1);
        // Detaching and attaching rebuilds the tab's views, and the pager must still have its two
        // pages.
        main.getSupportFragmentManager().beginTransaction().detach(financ).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(financ).commitNow();
        assertEquals(2, ((ViewPager) financ.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
