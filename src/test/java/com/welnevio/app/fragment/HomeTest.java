/*
 * Checks MainActivity's home fragment against the index the server returns. This covers the
 * recommended product's fields, the bulletin ticker and its detail page, the ad pager, the
 * shortcut rows, the cached index_data drawn before the server answers, and the product list
 * adapter's rows by type. Every test starts with a handshake, and home() looks up the first
 * fragment's view afresh on each call. BULLETINS maps each ticker title to the noti_id a tap must
 * send.
 */
package com.welnevio.app.fragment;

import static com.welnevio.app.Harness.clickNext;
import static com.welnevio.app.Harness.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.utils.PrefManager;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.financ.PrdDetailActivity;
import com.welnevio.app.activity.more.NoticDetailActivity;
import com.welnevio.app.activity.more.NovicePacksActivity;
import com.welnevio.app.adapter.home.HomePrdListNewAdapter;
import com.welnevio.app.common.Config;
import com.welnevio.app.model.financ.PrdModel;
import com.welnevio.app.wiget.CustomListView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The stand-in's bulletins: title → id. */
    private static final Map<String, String> BULLETINS = Map.of("春节期间充值提现安排，请提前规划资金", "1",
            "系统升级公告，升级期间暂停服务", "2", "新手专享计划上线，年化10%", "3");

    /**
     * Set by each test before home() is used.
     */
    private MainActivity main;

    /**
     * Runs before every test so that MainActivity starts with a session.
     */
    @Before
    public void handshake() throws Exception {
        Harness.handshake();
    }

    /**
     * Assumes the first fragment in the manager is the home tab. main must already be set.
     */
    private View home() {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private String text(int id) {
        return Harness.text(home(), id);
    }

    /** The ticker's title on screen (Robolectric's ViewAnimator shadow keeps its own shown index,
     * so the ticker's last title is always in the real "next" view). */
    private String ticker() {
        return ((TextView) ((TextSwitcher) home().findViewById(R.id.tv_notice)).getNextView()).getText().toString();
    }

    private Intent clickAndNext(int id) {
        return clickNext(home().findViewById(id));
    }

    @Test
    public void homeTabShowsTheIndexAndOpensItsParts() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The index counts as loaded once the fragment has cached it in index_data.
        Harness.await(() -> !prefs().getString("index_data", "").isEmpty());

        assertEquals("新手专享7天", text(R.id.tv_investment_project));
        assertEquals("10.00", text(R.id.tv_accrual));
        assertEquals("锁定7天", text(R.id.tv_investment_days));
        // The remaining amount is shown with grouping commas.
        assertEquals("剩余60,000元", text(R.id.tv_residual_amount));
        assertEquals("已有1人投资", text(R.id.tv_buy_count));
        // read the title and tap at once (no tick can come between)
        String shown = ticker();
        Intent notice = clickAndNext(R.id.tv_notice);
        // The title on screen decides which id the tap must carry.
        assertEquals(BULLETINS.get(shown), notice.getStringExtra("noti_id"));
        NoticDetailActivity detail = Harness.open(notice);
        TextView title = (TextView) detail.findViewById(R.id.tv_title);
        // The detail title is filled in only after its request returns, so it is awaited.
        Harness.await(() -> title.getText().toString().equals(shown));
        // The body goes through loadDataWithBaseURL, and the shadow keeps the last data passed.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.tvDetail)).getLastLoadDataWithBaseURL().data.startsWith("<p>"));

        // once the ticker has moved on, a pull to refresh draws that title again and a tap opens it
        Harness.await(() -> !ticker().equals(shown));
        Harness.pull((CustomListView) home().findViewById(R.id.lv_home_list));
        Harness.await(() -> ticker().equals(shown));
        assertEquals(BULLETINS.get(shown), clickAndNext(R.id.tv_notice).getStringExtra("noti_id"));

        // The slider's first child is the ViewPager, which holds one page for each of the three
        // ads.
        ViewPager pager = (ViewPager) ((ViewGroup) home().findViewById(R.id.slider_home_fragment_top)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        Intent ad = clickNext(pager.getChildAt(0));
        assertEquals("https://lender.example/appstatichtml/novice.html", ad.getStringExtra("web_url"));
        assertEquals("新手礼包", ad.getStringExtra("web_title"));

        // The recommended product opens PrdDetailActivity with its id and type as strings.
        Intent product = clickAndNext(R.id.layout_recommend_project);
        assertEquals(PrdDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("prd_id"));
        assertEquals("1", product.getStringExtra("prd_type"));

        // This shortcut opens MainActivity on tab 1.
        assertEquals(1, clickAndNext(R.id.layout_recommendable).getIntExtra("id", 0));
        assertEquals(Config.H5_SAFETY_PROTECT, clickAndNext(R.id.layout_safety).getStringExtra("web_url"));
        assertEquals("关于我们", clickAndNext(R.id.layout_about_daozi).getStringExtra("web_title"));
        assertEquals(NovicePacksActivity.class.getName(), clickAndNext(R.id.layout_novice_packs).getComponent().getClassName());
    }

    @Test
    public void cachedIndexIsDrawnAtOnceThenTheServersReplacesIt() throws Exception {
        PrefManager.getInstance().setString("index_data", "{\"rollAdsList\":[],"
                + "\"bulletinList\":[{\"id\":\"9\",\"title\":\"旧公告,详情\"}],\"productList\":[]}");
        // While this block holds the store's monitor, every assertion sees only what was drawn
        // from the cache.
        synchronized (Harness.server().store()) { // the server answers only after this block
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.GONE, home().findViewById(R.id.layout_recommend_project).getVisibility());
            assertEquals(View.VISIBLE, home().findViewById(R.id.img_sold_out).getVisibility());
            assertEquals("旧公告", ticker());
            assertNull(clickAndNext(R.id.layout_recommend_project)); // no product yet: the tap does nothing
        }
        // Once the block ends, the server's index arrives and replaces the cached one, showing the
        // product and hiding the sold-out image.
        Harness.await(() -> home().findViewById(R.id.layout_recommend_project).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home().findViewById(R.id.img_sold_out).getVisibility());
        assertEquals("新手专享7天", text(R.id.tv_investment_project));
        // the ticker now runs over the server's bulletins only, and a tap opens the one shown
        assertEquals(BULLETINS.get(ticker()), clickAndNext(R.id.tv_notice).getStringExtra("noti_id"));
    }

    @Test
    public void productRowsShowTheirNamesAndAnUnknownTypeAnEmptyRow() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // CustomListView wraps a ListView whose adapter is wrapped in a HeaderViewListAdapter
        // because of the header row.
        ListView list = ((CustomListView) home().findViewById(R.id.lv_home_list)).getListView();
        HomePrdListNewAdapter adapter = (HomePrdListNewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Three products: type 1 shows name, type 2 shows borrow_name, and type 3 is the unknown
        // type that gets an empty row.
        adapter.setData(new Gson().fromJson("[{\"id\":\"2\",\"type\":\"1\",\"name\":\"月月盈30天\"},"
                + "{\"id\":\"5\",\"type\":\"2\",\"borrow_name\":\"车辆周转借款\"},{\"id\":\"9\",\"type\":\"3\"}]",
                new TypeToken<List<PrdModel>>() { }.getType()));
        assertEquals("月月盈30天", Harness.text(Harness.row(list, 1), R.id.mPrdName)); // row 0 is the header
        assertEquals("车辆周转借款", Harness.text(Harness.row(list, 2), R.id.mPrdName));
        for (int i = 0; i < 2; i++) { // laid out, then again after a change, which hands the rows to the recycler
            list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 6000);
            adapter.notifyDataSetChanged();
        }
        // With a 6000-pixel-tall layout every item, header included, must have a child view, so
        // the row for the unknown type is laid out too.
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
    }
}
