package com.welnevio.app.activity;

import static com.welnevio.app.Harness.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.utils.PrefManager;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.fragment.AssetFragment;
import com.welnevio.app.fragment.FinancFragment;
import com.welnevio.app.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() {
        Harness.server();
    }

    /** Runs the splash until it hands over. */
    private void runSplash() throws Exception {
        SpalashActivity splash = Robolectric.buildActivity(SpalashActivity.class).setup().get();
        Harness.runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(splash.isFinishing());
    }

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
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.vGuidStart);
            if (candidate.getVisibility() == View.VISIBLE) {
                start = candidate;
            }
        }
        assertTrue(start.performClick());

        assertTrue(prefs().getBoolean("isfirst", false));
        MainActivity main = Harness.next(MainActivity.class);
        assertEquals(HomeFragment.class, shownTab(main));
    }

    @Test
    public void laterLaunchGoesStraightToTheMainScreen() throws Exception {
        PrefManager.getInstance().setBoolean("isfirst", true);
        runSplash();
        MainActivity main = Harness.next(MainActivity.class);
        assertEquals(HomeFragment.class, shownTab(main));
    }

    @Test
    public void idExtraSelectsTheTabAlsoWhenOpenAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(AssetFragment.class, shownTab(controller.get()));

        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FinancFragment.class, shownTab(controller.get()));
        assertFalse(controller.get().isFinishing());
    }
}
