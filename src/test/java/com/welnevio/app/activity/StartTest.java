/*
 * Tests app start-up under Robolectric: the splash screen, the first-run guide, the main screen's
 * tab chosen by the "id" extra, the exit broadcast, and two widgets, LoadingDialog and
 * CustomListView's pull-to-refresh. Time moves only when a test idles the main looper for a set
 * span, so splash and refresh delays pass at once. Each test runs after startServer. runSplash and
 * Harness.next then follow each hand-over from one activity to the one it starts.
 */
package com.welnevio.app.activity;

import static com.welnevio.app.Harness.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;

import com.utils.PrefManager;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.fragment.AssetFragment;
import com.welnevio.app.fragment.FinancFragment;
import com.welnevio.app.fragment.HomeFragment;
import com.welnevio.app.wiget.CustomListView;
import com.welnevio.app.wiget.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test, so the Harness server is up before any activity asks it for data.
     */
    @Before
    public void startServer() {
        Harness.server();
    }

    /** Runs the splash until it hands over. */
    private void runSplash() throws Exception {
        SpalashActivity splash = Robolectric.buildActivity(SpalashActivity.class).setup().get();
        // After Harness.runServices, the looper is advanced by 3000 ms of virtual time. The splash
        // must be finishing by then, so a longer splash delay would fail here.
        Harness.runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(splash.isFinishing());
    }

    /**
     * Returns the class of the one fragment that is not hidden, or null if all are hidden. The
     * assert inside fails as soon as a second visible fragment is found, so two tabs shown at once
     * fails the test.
     */
    private static Class<?> shownTab(MainActivity main) {
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertEquals("one tab shown", null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void firstLaunchGoesThroughTheGuideToTheHomeTab() throws Exception {
        runSplash();
        GuidActivity guide = Harness.next(GuidActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // Index 2 is the third guide page. Idling lets the pager create and attach its page views
        // before they are searched.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        // Pages next to the current one may also be attached, each with its own vGuidStart. Only
        // the visible one is kept, so the click reaches the button on the page being shown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.vGuidStart);
            if (candidate.getVisibility() == View.VISIBLE) {
                start = candidate;
            }
        }
        // performClick returns true only when a click listener ran, so this also checks that the
        // button is wired.
        assertTrue(start.performClick());

        // The guide records that the first run is done; laterLaunch sets this same flag to skip
        // the guide.
        assertTrue(prefs().getBoolean("isfirst", false));
        MainActivity main = Harness.next(MainActivity.class);
        assertEquals(HomeFragment.class, shownTab(main));
    }

    @Test
    public void laterLaunchGoesStraightToTheMainScreen() throws Exception {
        // With isfirst already true, the splash is expected to skip GuidActivity and open
        // MainActivity directly.
        PrefManager.getInstance().setBoolean("isfirst", true);
        runSplash();
        MainActivity main = Harness.next(MainActivity.class);
        assertEquals(HomeFragment.class, shownTab(main));
    }

    @Test
    public void idExtraSelectsTheTabAlsoWhenOpenAgain() throws Exception {
        // An "id" of 2 selects AssetFragment; the intent below sends 1, which selects
        // FinancFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(AssetFragment.class, shownTab(controller.get()));

        // newIntent delivers the extra to the same instance, as when the activity is already open.
        // The tab must switch and the activity must stay alive.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FinancFragment.class, shownTab(controller.get()));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() throws Exception {
        ActivityController<SpalashActivity> splash = Robolectric.buildActivity(SpalashActivity.class).setup();
        // Back is pressed while the delay is pending, then the full teardown runs. After 3000 ms
        // the queued hand-over must not have started any activity.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void exitBroadcastFinishesLiveScreensOnly() throws Exception {
        ActivityController<GuidActivity> gone = Robolectric.buildActivity(GuidActivity.class).setup();
        gone.pause().stop().destroy(); // as the system does, without finishing it
        GuidActivity live = Robolectric.buildActivity(GuidActivity.class).setup().get();
        // sendBroadcastSync delivers on this thread before it returns, so the asserts see the
        // outcome at once. The test expects the destroyed instance to stay unfinished, that is, to
        // ignore the broadcast.
        LocalBroadcastManager.getInstance(live).sendBroadcastSync(new Intent("EXIT_APP"));
        assertTrue(live.isFinishing());
        assertFalse(gone.get().isFinishing());
    }

    @Test
    public void loadingDialogWithAThemeShowsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity, R.style.loadding_dialog);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listBuiltInCodeEndsARefreshThatLoadsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomListView list = new CustomListView(activity);
        activity.setContentView(list);
        ArrayAdapter<String> rows = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(rows);
        list.addHeaderView(new View(activity));
        // A one-element array lets the anonymous listener read a flag the test flips later. While
        // the flag is false, onListRefresh loads nothing, which leaves the refresh open.
        final boolean[] atOnce = {false};
        list.setLoadingListener(new CustomListView.OnLoadingListener() {
            @Override
            public void onListRefresh() {
                if (atOnce[0]) {
                    rows.add("loaded at once");
                }
            }

            @Override
            public void onListLoadingMore() {
            }
        });
        // First pull: the listener adds nothing, so the indicator stays on until the adapter data
        // changes when "answer" is added below.
        Harness.pull(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(list.getPtr_list_layout().isRefreshing());
        rows.add("answer");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(list.getPtr_list_layout().isRefreshing());

        // Second pull: the row is added inside onListRefresh itself, and the refresh must still
        // end. The count is then 2: "answer" plus "loaded at once".
        atOnce[0] = true;
        Harness.pull(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(list.getPtr_list_layout().isRefreshing());
        assertEquals(2, rows.getCount());
    }
}
