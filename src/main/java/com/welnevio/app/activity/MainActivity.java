/*
 * Hosts four tab fragments that are each added once and afterwards only shown or hidden, so each
 * keeps its state while another tab is active. initView builds the tab bar and initEvent wires its
 * clicks, and both initEvent and updateTabs need the tabs array from initView. Tab clicks and new
 * intents both go through showTab, which swaps the visible fragment and recolors the bar. The
 * EventBus registration lasts from onCreate to onDestroy. Static helpers handle logout and
 * downloading and installing an apk for other screens.
 */
package com.welnevio.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnevio.app.R;
import com.welnevio.app.activity.personal.LoginActivity;
import com.welnevio.app.activity.personal.LoginFirstActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.event.UserEvent;
import com.welnevio.app.fragment.AssetFragment;
import com.welnevio.app.fragment.FinancFragment;
import com.welnevio.app.fragment.HomeFragment;
import com.welnevio.app.fragment.MoreFragment;
import com.welnevio.app.service.BackgroundService;
import com.utils.PrefManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Main screen: the home, products, assets and more tabs over a bottom tab bar. The int extra
 * "id" (Config.tab_id) picks the tab: 0 home, 1 products, 2 assets, 3 more. It also opens the
 * login screen when a UserEvent(2) (login needed) is posted.
 */
public class MainActivity extends BaseActivity {

    /**
     * Indexed the same way as tabs and the "id" extra values; built in initData.
     */
    private Fragment[] fragments;
    private TextView[] tabs;
    /**
     * Index of the fragment currently shown.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While registered, UserEvent posts reach onEventMainThread; unregistering in onDestroy
        // keeps the bus from holding the activity after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        // Hides the title bar inherited from BaseActivity for this screen.
        mTitleBar.isHiddenTitleBar(true);
        // The array order must match fragments and the "id" values: home, products, assets, more.
        tabs = new TextView[]{
                (TextView) findViewById(R.id.vTabHome),
                (TextView) findViewById(R.id.vTabFinanc),
                (TextView) findViewById(R.id.vTabAsset),
                (TextView) findViewById(R.id.vTabMore)};
    }

    @Override
    protected void initEvent() {
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local because the anonymous listener can capture only
            // effectively final variables, so each listener keeps its own index.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
    }

    /**
     * Adds the four fragments once, showing only the one the "id" extra asks for, and starts
     * BackgroundService with command 1 (address database import).
     */
    @Override
    protected void initData() {
        Intent intent = new Intent(this, BackgroundService.class);
        intent.putExtra("command", Config.BACKGROUDS_INIT);
        startService(intent);

        fragments = new Fragment[]{new HomeFragment(), new FinancFragment(), new AssetFragment(), new MoreFragment()};
        // Defaults to the home tab (0) when the extra is absent.
        currentTab = getIntent().getIntExtra(Config.tab_id, 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adding all four fragments in one transaction and hiding all but one means later tab
        // switches never recreate a fragment.
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.vMainContent, fragments[i]);
            if (i != currentTab) {
                transaction.hide(fragments[i]);
            }
        }
        // commit is asynchronous: the fragments attach when the main thread runs the transaction.
        transaction.commit();
        updateTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        // An intent without the extra switches back to home. For example, id 2 while on home hides
        // HomeFragment and shows AssetFragment.
        showTab(intent.getIntExtra(Config.tab_id, 0));
    }

    /**
     * Hides the current fragment and shows the one at index; AssetFragment and MoreFragment
     * refresh themselves in onHiddenChanged.
     */
    private void showTab(int index) {
        // Skipping a click on the current tab avoids a transaction that would hide and show the
        // same fragment.
        if (index == currentTab) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .hide(fragments[currentTab])
                .show(fragments[index])
                .commit();
        // Updated only after the transaction is built, because hide needs the old index.
        currentTab = index;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.length; i++) {
            // Every tab is recolored each time, so the previously selected tab is reset as well.
            tabs[i].setTextColor(getResources().getColor(i == currentTab ? R.color.main_color : R.color.color_484848));
        }
    }

    /**
     * Type 2 (login needed) opens LoginActivity for the last used phone, or LoginFirstActivity
     * when none is stored.
     */
    public void onEventMainThread(UserEvent event) {
        // Types 1, 3 and 4 are ignored here.
        if (event.getType() == 2) {
            // Logout keeps current_phone, so a returning user lands on LoginActivity rather than
            // LoginFirstActivity.
            String phone = PrefManager.getInstance().get().getString("current_phone", "");
            if (TextUtils.isEmpty(phone)) {
                startActivity(LoginFirstActivity.class);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(ExtraConstrat.PHONE, phone);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Logs the user out as MoreFragment does: removes the login and session keys (keeps
     * "current_phone"), starts BackgroundService with command 1 and posts UserEvent(4).
     */
    public static void loginOutAccount(Activity activity) {
        // Each remove is its own apply call, so the keys are cleared one write at a time.
        PrefManager.getInstance().remove("u_phone");
        PrefManager.getInstance().remove("sp_sid");
        PrefManager.getInstance().remove("sp_rns");
        PrefManager.getInstance().remove("u_token");
        Intent intent = new Intent(activity, BackgroundService.class);
        intent.putExtra("command", Config.BACKGROUDS_INIT);
        activity.startService(intent);
        // Type 4 tells subscribers the session has ended; this activity itself reacts only to type
        // 2.
        EventBus.getDefault().post(new UserEvent(4));
    }

    /**
     * Downloads url into "<name>.apk" in the app's external files directory (internal when there
     * is none), updating the dialog's max and progress in bytes. Runs on the calling thread.
     */
    public static File downloadFile(String url, String name, ProgressDialog pd) throws Exception {
        // Does blocking network and file I/O, so a call from the main thread would block the UI
        // until the download finishes.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 5000 ms to open the connection; no read timeout is set.
        conn.setConnectTimeout(5000);
        // Reading the length connects and fetches the headers. The value is -1 when the server
        // sends no length.
        pd.setMax(conn.getContentLength());
        Context context = pd.getContext();
        // Null when shared storage is not available, in which case the file goes to internal
        // storage.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, name + ".apk");
        InputStream is = conn.getInputStream();
        // An existing file with the same name is overwritten from the start.
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int total = 0;
        int len;
        // read returns -1 at end of stream. Each chunk is written before progress advances, so
        // total ends equal to the bytes received, for example 10000 for a 10000-byte body.
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        return file;
    }

    /**
     * Hands the apk to the system package installer through the app's FileProvider.
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a provider declared as package name plus ".fileprovider", and
        // the file's directory must be one of that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
