/*
 * Robolectric tests of the More tab of MainActivity, opened with main(3) and driven against the
 * Harness test server. Each test first sets up a session with Harness.handshake or
 * Harness.register. It then changes server state through Harness.server().store() or versions(),
 * taps rows and checks texts, the Intents that clickNext captures, dialogs, toasts and files.
 * Answers arrive asynchronously, so results are waited for with Harness.await or awaitToast rather
 * than read at once.
 */
package com.welnevio.app.fragment;

import static com.welnevio.app.Harness.awaitToast;
import static com.welnevio.app.Harness.click;
import static com.welnevio.app.Harness.clickNext;
import static com.welnevio.app.Harness.main;
import static com.welnevio.app.Harness.newPhone;
import static com.welnevio.app.Harness.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.utils.PrefManager;
import com.welnevio.app.Harness;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.more.NormalRequstActivity;
import com.welnevio.app.activity.more.WebViewActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.net.UserNet;
import com.welnevio.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The More tab: header, page rows, clear cache, call us, version check. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Test
    public void headerShowsTheUserAndRedrawsWhenTheUserInfoComesBack() throws Exception {
        String phone = newPhone();
        // The user must exist on the server before main(3) builds the tab, because the header is
        // filled from this registration.
        Harness.register(phone, "secret12");
        MainActivity main = main(3);
        assertEquals("您好，财主", text(main, R.id.tvName));
        // Only the middle of the number is masked: characters 3 to 6 become four asterisks, so an
        // 11-digit 13912345678 shows as 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(main, R.id.tvTel));
        assertEquals(View.VISIBLE, main.findViewById(R.id.vNoReadNotic).getVisibility()); // no notice read yet
        // With no assessment yet, the risk label reads 未评估 in main_color; once risk "4" arrives it
        // turns to 激进型 in color_666666.
        TextView risk = (TextView) main.findViewById(R.id.tv_fengxian_type);
        assertEquals("未评估", risk.getText().toString());
        assertEquals(main.getResources().getColor(R.color.main_color), risk.getCurrentTextColor());

        // Editing the stored user alone leaves the screen as it was; only the user info answer
        // fetched below redraws the header.
        Store.User user = Harness.server().store().users.get(phone);
        user.nick = "小王";
        user.risk = "4";
        user.headImg = "head_7.png";
        Harness.answer(cb -> UserNet.getInstance().getUserInfo(cb)); // its uInfo posts UserEvent(1)
        assertEquals("小王", text(main, R.id.tvName));
        assertEquals("激进型", risk.getText().toString());
        assertEquals(main.getResources().getColor(R.color.color_666666), risk.getCurrentTextColor());
        // The head image name from that answer is also kept in the headImg preferences under the
        // key img.
        assertEquals("head_7.png", main.getSharedPreferences("headImg", Context.MODE_PRIVATE).getString("img", ""));
    }

    @Test
    public void riskRowWithATokenButNoStoredUserOpensTheAssessment() throws Exception {
        Harness.register(newPhone(), "secret12");
        // Dropping u_userinfo keeps the token but loses the stored user, which is the case the
        // risk row must still handle by opening the assessment.
        PrefManager.getInstance().remove("u_userinfo");
        synchronized (Harness.server().store()) { // the server answers (and the user comes back) only after this block
            Intent page = clickNext(main(3).findViewById(R.id.vFengxian));
            // The assessment URL carries the current session id as JDT_SID.
            assertTrue(page.getStringExtra("web_url").endsWith("risk.html?JDT_SID=" + Harness.sid()));
        }
    }

    @Test
    public void safetyAboutAndFaqRowsOpenTheirPages() throws Exception {
        Harness.handshake();
        MainActivity main = main(3);
        // Safety is checked only through its Intent extras, while About is opened below so that
        // its WebView load can be seen.
        Intent safety = clickNext(main.findViewById(R.id.vSafyBz));
        assertEquals(Config.H5_SAFETY_PROTECT, safety.getStringExtra("web_url"));
        assertEquals("安全保障", safety.getStringExtra("web_title"));
        Intent about = clickNext(main.findViewById(R.id.aboutUs));
        WebViewActivity page = Harness.open(about);
        assertEquals("关于我们", text(page, R.id.tv_title));
        assertEquals("http://www.company.example/appstatichtml/about.html",
                shadowOf((WebView) page.findViewById(R.id.vWebView)).getLastLoadedUrl());

        NormalRequstActivity faq = Harness.open(clickNext(main.findViewById(R.id.vNormalReq)));
        assertEquals("常见问题", text(faq, R.id.tv_title));
        // Each row holds the text to tap, the page under appstatichtml and the title that
        // WebViewActivity receives; for the last row the title differs from the tapped text.
        String[][] rows = {{"安全保障", "que_security.html", "安全保障"}, {"注册绑卡", "que_reg.html", "注册绑卡"},
                {"充值提现", "que_recharge.html", "充值提现"}, {"现金抵用券", "que_money.html", "现金抵用券"},
                {"关于我们", "que_about.html", "关于示例平台"}};
        for (String[] row : rows) {
            ArrayList<View> found = new ArrayList<>();
            // Rows are found by their visible text, so a renamed row leaves found empty and get(0)
            // throws.
            faq.getWindow().getDecorView().findViewsWithText(found, row[0], View.FIND_VIEWS_WITH_TEXT);
            Intent topic = clickNext(found.get(0));
            assertEquals(WebViewActivity.class.getName(), topic.getComponent().getClassName());
            assertEquals("http://portal.example/appstatichtml/" + row[1], topic.getStringExtra("web_url"));
            assertEquals(row[2], topic.getStringExtra("web_title"));
        }
    }

    @Test
    public void clearCacheEmptiesItAndShowsTheNewSize() throws Exception {
        Harness.handshake();
        // A 3000-byte file in the app cache dir makes the shown size non-zero before clearing.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.tmp"))) {
            out.write(new byte[3000]);
        }
        MainActivity main = main(3);
        Harness.settle(); // no answer is written to Volley's cache while clearing
        assertNotEquals("0.0Byte", text(main, R.id.tv_cache));
        click(main, R.id.clear_cache);
        // Clearing shows a progress dialog at once and finishes asynchronously, which the toast
        // reports.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        awaitToast("缓存清理成功！");
        assertEquals("0.0Byte", text(main, R.id.tv_cache));
        // The dialog closes after the toast, so it is awaited rather than checked at once.
        Harness.await(() -> !progress.isShowing());
    }

    @Test
    public void callUsAsksForThePermissionThenDialsTheHotLine() throws Exception {
        Harness.handshake();
        MainActivity main = main(3);
        click(main, R.id.vCallPhone);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vSure));
        // Without CALL_PHONE, confirming asks for it with request code 101 and must not dial.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Once the permission is granted, the same tap and confirm start ACTION_CALL to the hot
        // line directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.vCallPhone);
        Intent call = clickNext(ShadowDialog.getLatestDialog().findViewById(R.id.vSure));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:400-000-0000"), call.getData());
    }

    @Test
    public void versionRowDownloadsAndInstallsANewerRelease() throws Exception {
        Harness.handshake();
        MainActivity main = main(3);
        // Version 1 matches the installed app, so the check reports it as current and offers no
        // download.
        Harness.server().versions().release(1, "1.0", "v1".getBytes(StandardCharsets.UTF_8)); // the installed one
        click(main, R.id.version_msg);
        awaitToast("当前已是最新版本！");

        byte[] apk = "v2 apk".getBytes(StandardCharsets.UTF_8);
        // A higher version code makes the check offer a download through a confirm dialog.
        Harness.server().versions().release(2, "1.1", apk);
        click(main, R.id.version_msg);
        awaitToast("有新版本，请下载");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认升级吗？", shadowOf(ask).getMessage().toString());
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        // The download runs in the background, so the install Intent is awaited.
        Harness.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved as app_update.apk in the external files dir and handed out through the
        // app's FileProvider under the update path.
        assertEquals("content://com.welnevio.app.fileprovider/update/app_update.apk", install.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(main.getExternalFilesDir(null), "app_update.apk").toPath()));
    }
}
