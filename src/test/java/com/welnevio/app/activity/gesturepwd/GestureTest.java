/*
 * Exercises the gesture lock under Robolectric: setting a pattern from the account page switch,
 * being asked for it after time away, logging out after five wrong tries, the forgotten-gesture
 * path, and double back to quit. It also covers turning the gesture off or changing it behind the
 * login password, and a login that skips the set screen. Patterns are fed straight to the lock
 * view's listener instead of through touches. State lives in PrefManager under keys built from the
 * phone, plus the shared OP_TIME, which user() prepares before each test.
 */
package com.welnevio.app.activity.gesturepwd;

import static com.welnevio.app.Harness.awaitNext;
import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.click;
import static com.welnevio.app.Harness.main;
import static com.welnevio.app.Harness.newPhone;
import static com.welnevio.app.Harness.prefs;
import static com.welnevio.app.Harness.text;
import static com.welnevio.app.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.utils.PrefManager;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.personal.AccountManageActivity;
import com.welnevio.app.activity.personal.LoginActivity;
import com.welnevio.app.activity.personal.LoginFirstActivity;
import com.welnevio.app.wiget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * The stored text of the pattern drawn as cells 0, 1, 2, 5; user() writes it, and the edit
     * screen must save the same text.
     */
    private static final String PATTERN = "[0, 1, 2, 5]";

    private String phone;

    /** Hands the cells (row * 3 + column) to the listener the screen set on its LockPatternView, as a finished stroke does. */
    private static void draw(Activity screen, int... cells) throws Exception {
        LockPatternView view = (LockPatternView) screen.findViewById(R.id.vLockPattern);
        // The view's private listener is taken by reflection and called directly, so no touch
        // handling runs.
        Field field = LockPatternView.class.getDeclaredField("listener");
        field.setAccessible(true);
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int c : cells) {
            // Cell index to row and column: 5 becomes Cell(1, 2), 7 becomes Cell(2, 1).
            pattern.add(new LockPatternView.Cell(c / 3, c % 3));
        }
        ((LockPatternView.OnPatternListener) field.get(view)).onPatternDetected(pattern);
        // Idling the main looper lets posted toasts, tip updates and activity starts land before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tip(Activity screen) {
        return text(screen, R.id.text_tip);
    }

    /** A tap on the account page's gesture switch (a ToggleButton reports to its own listener, not a click listener). */
    private static void toggle(AccountManageActivity account) {
        account.findViewById(R.id.vToggleB).performClick();
        // The looper is idled so the dialog or screen the switch opens is already there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A logged-in user; with a pattern, stored and switched on. */
    private void user(String pattern) throws Exception {
        phone = newPhone();
        Harness.register(phone, "secret12");
        if (pattern != null) {
            // The pattern and the switch are kept per phone, under that phone plus a fixed suffix.
            PrefManager.getInstance().setString(phone + "getspwds", pattern);
            PrefManager.getInstance().setBoolean(phone + "isopen_getpwds", true);
            // OP_TIME is set to now so that opening the main screen does not ask for the gesture
            // at once.
            PrefManager.getInstance().setLong("OP_TIME", System.currentTimeMillis());
        }
    }

    private AccountManageActivity accountPage() throws Exception {
        MainActivity main = main(3);
        click(main, R.id.rlHead);
        return awaitNext(AccountManageActivity.class);
    }

    @Test
    public void gestureIsSetTwiceFromTheAccountSwitch() throws Exception {
        user(null);
        AccountManageActivity account = accountPage();
        toggle(account);
        GestureEditActivity edit = awaitNext(GestureEditActivity.class);
        assertEquals("请设置手势密码", tip(edit));

        // Three cells are too few; the screen keeps asking for the first drawing.
        draw(edit, 0, 1, 2);
        assertEquals("最少链接4个点, 请重新设置", ShadowToast.getTextOfLatestToast());
        draw(edit, 0, 1, 2, 5);
        assertEquals("请再次设置手势密码", tip(edit));
        // A second drawing that differs sends the screen back to the first step.
        draw(edit, 0, 1, 2, 4);
        assertEquals("与上一次设置不一致，请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("请设置手势密码", tip(edit));
        // Back is ignored while a first pattern is being set, so the screen stays open.
        edit.onBackPressed();
        assertFalse(edit.isFinishing());
        draw(edit, 0, 1, 2, 5);
        draw(edit, 0, 1, 2, 5);

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals(PATTERN, prefs().getString(phone + "getspwds", ""));
        assertTrue(prefs().getBoolean(phone + "isopen_getpwds", false));
    }

    @Test
    public void gestureIsAskedForAfterTenMinutesAway() throws Exception {
        user(PATTERN);
        // Nine minutes since the last use stays under the limit, so the main screen starts
        // nothing.
        PrefManager.getInstance().setLong("OP_TIME", System.currentTimeMillis() - 9 * 60 * 1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Eleven minutes exceeds it, so the main screen starts the verify screen.
        PrefManager.getInstance().setLong("OP_TIME", System.currentTimeMillis() - 11 * 60 * 1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        GestureVerifyActivity verify = awaitNext(GestureVerifyActivity.class);
        draw(verify, 0, 1, 2, 4);
        // After one wrong try, four of the five remain.
        assertEquals("手势密码错误，还能输入4次", tip(verify));
        long before = System.currentTimeMillis();
        draw(verify, 0, 1, 2, 5);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
        // A successful check resets OP_TIME to the present.
        assertTrue(prefs().getLong("OP_TIME", 0) >= before);
    }

    @Test
    public void fiveWrongGesturesLogOutAndOpenTheLogin() throws Exception {
        user(PATTERN);
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            draw(verify, 0, 1, 2, 4);
        }
        assertFalse(verify.isFinishing());
        // The fifth wrong try logs the user out.
        draw(verify, 0, 1, 2, 4);

        LoginActivity login = awaitNext(LoginActivity.class);
        // The login screen is prefilled with the user's phone, and the stored token and phone are
        // cleared.
        assertEquals(phone, login.getIntent().getStringExtra("PhoneNum"));
        assertTrue(verify.isFinishing());
        assertEquals("", prefs().getString("u_token", ""));
        assertEquals("", prefs().getString("u_phone", ""));
    }

    @Test
    public void forgottenGestureAsksToLogInAgain() throws Exception {
        user(PATTERN);
        // The stored current phone is removed before the forgotten-gesture path runs.
        PrefManager.getInstance().remove("current_phone");
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        click(verify, R.id.vSkip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming sends the user to log in again from the first login screen, with the token
        // cleared.
        click(dialog.findViewById(R.id.vSure));

        awaitNext(LoginFirstActivity.class);
        assertTrue(verify.isFinishing());
        assertEquals("", prefs().getString("u_token", ""));
    }

    @Test
    public void backTwiceClosesEveryScreen() throws Exception {
        user(PATTERN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        // The first back press only warns.
        verify.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次退出应用！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press closes every open screen, the main screen included.
        verify.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void turningTheGestureOffAsksForTheLoginPassword() throws Exception {
        user(PATTERN);
        AccountManageActivity account = accountPage();
        assertEquals(View.VISIBLE, account.findViewById(R.id.vmultGest).getVisibility());
        // Switching off first asks for the login password; until it passes, the switch stays
        // stored as on.
        toggle(account);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(prefs().getBoolean(phone + "isopen_getpwds", false));

        // An empty password is refused locally and the dialog stays open.
        click(dialog.findViewById(R.id.vSure));
        assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.vLoginPwd)).setText("wrong1");
        click(dialog.findViewById(R.id.vSure));
        // A wrong password is refused by the server, so the toast is awaited; the dialog stays.
        awaitToast("登录密码错误");
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.vLoginPwd)).setText("secret12");
        click(dialog.findViewById(R.id.vSure));

        // The password is checked over the network, so the dialog's closing is awaited.
        Harness.await(() -> !dialog.isShowing());
        assertFalse(prefs().getBoolean(phone + "isopen_getpwds", true));
        // Switching off keeps the stored pattern; the change-gesture row is hidden.
        assertEquals(PATTERN, prefs().getString(phone + "getspwds", ""));
        assertEquals(View.GONE, account.findViewById(R.id.vmultGest).getVisibility());
    }

    @Test
    public void gestureIsChangedAfterTheLoginPassword() throws Exception {
        user(PATTERN);
        AccountManageActivity account = accountPage();
        // Changing the gesture is also guarded by the login password.
        click(account, R.id.vmultGest);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.vLoginPwd)).setText("secret12");
        click(dialog.findViewById(R.id.vSure));

        GestureEditActivity edit = awaitNext(GestureEditActivity.class);
        // A change is marked by the "Update" extra, and skipping is not offered.
        assertTrue(edit.getIntent().getBooleanExtra("Update", false));
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.vSkip).getVisibility());
        draw(edit, 4, 5, 8, 7);
        draw(edit, 4, 5, 8, 7);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[4, 5, 8, 7]", prefs().getString(phone + "getspwds", ""));
        // Unlike the first setting, a successful change leaves the screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void loginWithAStoredGestureSkipsTheSetScreen() throws Exception {
        user(PATTERN);
        LoginActivity login = Harness.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("PhoneNum", phone));
        type(login, R.id.mLoginPwd, "secret12");
        click(login, R.id.vRegisterBt);
        awaitToast("登录成功！");
        assertTrue(login.isFinishing());
        // With a stored pattern, a successful login finishes without starting the set screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
