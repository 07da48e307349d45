/*
 * Provides shared test helpers around Robolectric's paused main looper. Volley answers and service
 * results reach the app only when that looper is idled, so most helpers idle it until a condition
 * holds. The typical order is server, then handshake or register, then open or main, then click or
 * type, then await, settle or awaitNext. server must run first in every test. runServices must
 * follow any code that starts a service. sid ties settle to the requests of the current session.
 */
package com.welnevio.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.netutil.VollyRequest;
import com.google.gson.JsonElement;
import com.utils.PrefManager;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.service.BackgroundService;
import com.welnevio.app.util.UserHelper;
import com.welnevio.app.wiget.CustomEditTextView;
import com.welnevio.app.wiget.CustomListView;
import com.welnevio.stub.ApiServer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test helpers: the stand-in server, the services the app starts, the activities it opens and
 * the paused main looper that Volley delivers to.
 */
public final class Harness {

    /**
     * Seeded from the clock, so separate runs start from different numbers.
     */
    private static int nextPhone = (int) (System.nanoTime() % 1000000);

    private Harness() {
    }

    /**
     * Robolectric gives each test its own Application, so a change in this reference marks the
     * start of a new test.
     */
    private static Application application;

    /** The stand-in server; call it first in every test, before anything loads Config. */
    public static ApiServer server() {
        if (application != RuntimeEnvironment.getApplication()) {
            // a new test: answers still owed to an earlier test's screens must not reach this one
            application = RuntimeEnvironment.getApplication();
            // Cancelling every queued request keeps Volley from delivering earlier tests' answers
            // into this test's screens.
            VollyRequest.getRequestQueue().cancelAll((RequestQueue.RequestFilter) request -> true);
        }
        return ApiServer.shared();
    }

    /** The start-up handshake: BackgroundService with command 2 opens a server session. */
    public static void handshake() throws Exception {
        server();
        PrefManager.getInstance().remove("sp_sid"); // so the wait below is for this session's answer
        RuntimeEnvironment.getApplication().startService(
                new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class).putExtra("command", Config.BACKGROUND_GETCONFIG));
        // runServices runs the handshake request on this thread. Its answer then comes through the
        // main looper, which await idles until the session id is stored.
        runServices();
        await(() -> !sid().isEmpty());
    }

    /**
     * Opens a session and registers a new user through the app's own requests, storing the
     * phone as the log-in screen does (the account tests run the screens themselves).
     */
    public static void register(String phone, String pwd) throws Exception {
        handshake();
        // Waiting for the code request means the server store already holds the code when it is
        // read back with the same type 1.
        answer(cb -> UserNet.getInstance().getPhoneVailCode(phone, 1, cb));
        UserNet.getInstance().userRegist(phone, server().store().smsCode(phone, 1), pwd, new NetCallBackImp());
        // Done once the server knows the user and the app has stored that user's token, meaning
        // the registration answer has been handled.
        await(() -> server().store().users.containsKey(phone)
                && server().store().users.get(phone).token.equals(UserHelper.getToken()));
        PrefManager.getInstance().setString("u_phone", phone);
        PrefManager.getInstance().setString("current_phone", phone);
    }

    /** The data of one request sent through the app's Net classes, once answered. */
    public static JsonElement answer(Consumer<NetCallBackImp> send) throws Exception {
        // One-element arrays let the anonymous callback write results that the lambdas below can
        // read, since captured locals must be effectively final.
        final JsonElement[] data = {null};
        final boolean[] done = {false};
        send.accept(new NetCallBackImp() {
            @Override
            public void pareOk(JsonElement d) {
                data[0] = d;
            }

            @Override
            public void requestFinish() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        // data stays null if requestFinish arrives without a pareOk call.
        return data[0];
    }

    /** Runs every service the app has started, on this thread, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Intent intent;
        // Loops until no service is pending, so services started while handling another are run as
        // well.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> cls =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            IntentService service = Robolectric.buildIntentService(cls, intent).create().get();
            // onHandleIntent is protected, so it is reached by reflection and runs on the test
            // thread instead of IntentService's worker thread.
            Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        }
    }

    /** Idles the main looper until the condition holds (answers from the server arrive on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s; fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before the first check lets work already posted to the looper satisfy the
            // condition at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Idles the main looper until every request sent in this session (its URL carries the stored
     * sp_sid) is answered and handled; requests of earlier tests never finish.
     */
    public static void settle() throws Exception {
        // The session id is read once, so requests sent later under a new session are not waited
        // for.
        String sid = sid();
        // mCurrentRequests is a private Volley field that holds every request added and not yet
        // finished.
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        Set<?> current = (Set<?>) field.get(VollyRequest.getRequestQueue());
        await(() -> {
            // Volley's network threads change this set while holding its lock, so it is iterated
            // under the same lock.
            synchronized (current) {
                for (Object request : current) {
                    // Requests are matched by their session path segment, so pending requests from
                    // earlier sessions do not block.
                    if (((Request<?>) request).getUrl().contains("/JDT_SID/" + sid + "/")) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Starts the screen of an intent and brings it to the resumed state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the app started, opened; fails when none was started. */
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity consumes the intent. A null intent or a different class fails
        // before open is reached.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return open(intent);
    }

    /** Waits until the app starts a screen (after a server answer), then opens it. */
    public static <T extends Activity> T awaitNext(Class<T> expected) throws Exception {
        // peek leaves the intent in place for next to consume and check.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(expected);
    }

    /** The main screen on the given tab (0 home .. 3 more). */
    public static MainActivity main(int tab) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", tab));
    }

    /** Waits until the latest toast shows this text. */
    public static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's preferences (PrefManager's). */
    public static SharedPreferences prefs() {
        return PrefManager.getInstance().get();
    }

    /** The stored server session id (sp_sid). */
    public static String sid() {
        return prefs().getString("sp_sid", "");
    }

    /** Pulls the list down to refresh, with the header animations off (they need a running clock). */
    public static void pull(CustomListView list) {
        PtrClassicFrameLayout ptr = list.getPtr_list_layout();
        // With both durations at zero, the header can close without the clock having to advance.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        ptr.autoRefresh();
    }

    /** A phone no other test has used. */
    public static String newPhone() {
        // For example, nextPhone 123456 becomes 123457, which gives the eleven-digit
        // "13700123457".
        return String.format("137%08d", ++nextPhone % 100000000);
    }

    /** The text of the TextView id below root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the screen's TextView id. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the dialog's TextView id. */
    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Types into a CustomEditTextView's inner EditText or a plain EditText. */
    public static void type(Activity screen, int id, String text) {
        View view = screen.findViewById(id);
        // Any other view type makes the EditText cast throw.
        EditText edit = view instanceof CustomEditTextView ? ((CustomEditTextView) view).getEditText() : (EditText) view;
        edit.setText(text);
    }

    /** Taps the view (it must take the tap) and idles the main looper. */
    public static void click(View view) {
        // performClick returns true only when a click listener ran, so a view that ignores the tap
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the screen's view id (it must take the tap) and idles the main looper. */
    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** Taps the view (it must take the tap); the intent of the next screen started, or null. */
    public static Intent clickNext(View view) {
        assertTrue(view.performClick());
        // Unlike click, the looper is not idled, so only work done inside the click itself is
        // seen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The rows of a CustomListView's list, less its load-more footer. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the list's end, as the user does to see more; true when that starts loading. */
    public static boolean scrollToEnd(ListView list) {
        // Takes at most 20 half-height scrolls and stops as soon as the last adapter position is
        // visible. For example, an 800-pixel list moves 400 pixels per step.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // The load-more footer's view being visible is the sign that the list started loading
        // more.
        return list.findViewById(R.id.lin_loading_more).getVisibility() == View.VISIBLE;
    }

    /** Row i of the list as its adapter draws it. */
    public static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row for each call.
        return list.getAdapter().getView(i, null, list);
    }
}
