package com.welnevio.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.netutil.VollyRequest;
import com.utils.PrefManager;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.welnevio.app.service.BackgroundService;
import com.welnevio.app.util.UserHelper;
import com.welnevio.stub.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the stand-in server, the services the app starts, the activities it opens and
 * the paused main looper that Volley delivers to.
 */
public final class Harness {

    private Harness() {
    }

    /** The stand-in server; call it before anything loads Config. */
    public static ApiServer server() {
        return ApiServer.shared();
    }

    /** The start-up handshake: BackgroundService with command 2 opens a server session. */
    public static void handshake() throws Exception {
        server();
        PrefManager.getInstance().remove("sp_sid"); // so the wait below is for this session's answer
        RuntimeEnvironment.getApplication().startService(
                new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class).putExtra("command", 2));
        runServices();
        await(() -> !PrefManager.getInstance().get().getString("sp_sid", "").isEmpty());
    }

    /**
     * Opens a session and registers a new user through the app's own requests, storing the
     * phone as the log-in screen does (the account tests run the screens themselves).
     */
    public static void register(String phone, String pwd) throws Exception {
        handshake();
        final boolean[] done = {false};
        NetCallBackImp finish = new NetCallBackImp() {
            @Override
            public void requestFinish() {
                done[0] = true;
            }
        };
        UserNet.getInstance().getPhoneVailCode(phone, 1, finish);
        await(() -> done[0]);
        UserNet.getInstance().userRegist(phone, server().store().smsCode(phone, 1), pwd, finish);
        await(() -> UserHelper.hasToken());
        PrefManager.getInstance().setString("u_phone", phone);
        PrefManager.getInstance().setString("current_phone", phone);
    }

    /** Runs every service the app has started, on this thread, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> cls =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            IntentService service = Robolectric.buildIntentService(cls, intent).create().get();
            Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        }
    }

    /** Idles the main looper until the condition holds (answers from the server arrive on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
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
        String sid = PrefManager.getInstance().get().getString("sp_sid", "");
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        Set<?> current = (Set<?>) field.get(VollyRequest.getRequestQueue());
        await(() -> {
            synchronized (current) {
                for (Object request : current) {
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
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the app started, opened; fails when none was started. */
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return open(intent);
    }
}
