/*
 * Builds the "more" tab. Its header shows nickname, masked phone, avatar, unread-notice dot and
 * risk label, and its rows open web pages, notices, reports, account screens, a call dialog, cache
 * clearing, logout and a version check. initView looks up views and builds the call dialog,
 * initEvent wires listeners and fills the cache-size and version labels, and initViewData redraws
 * the header from UserHelper. That redraw runs on resume, when the fragment becomes visible, and
 * on login or logout UserEvents from EventBus. Cache clearing runs on a worker thread and reports
 * back through the Handler, while the version check compares the server id with the installed
 * versionCode and may download and install an update.
 */
package com.welnevio.app.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.more.MonthlyReportActivity;
import com.welnevio.app.activity.more.NormalRequstActivity;
import com.welnevio.app.activity.more.NoticeActivity;
import com.welnevio.app.activity.more.WebViewActivity;
import com.welnevio.app.activity.more.WebViewFengxianActivity;
import com.welnevio.app.activity.personal.AccountManageActivity;
import com.welnevio.app.activity.personal.LoginActivity;
import com.welnevio.app.activity.personal.LoginFirstActivity;
import com.welnevio.app.common.Config;
import com.welnevio.app.common.DaoziApplication;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.event.UserEvent;
import com.welnevio.app.manage.ImageLoaderManager;
import com.welnevio.app.model.VersionModel;
import com.welnevio.app.model.user.UserInfoModel;
import com.welnevio.app.net.BankCardNet;
import com.welnevio.app.net.InitNet;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.service.BackgroundService;
import com.welnevio.app.util.CacheDataManager;
import com.welnevio.app.util.UserHelper;
import com.welnevio.app.wiget.CustomDialog;
import com.utils.PrefManager;
import com.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * The fragment itself is the click listener for every header and row view, and onClick dispatches
 * on the view id.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout rlHead;
    private RelativeLayout vSafyBz;
    private RelativeLayout aboutUs;
    private RelativeLayout vClearCache;
    private RelativeLayout vLoginOutLin;
    private RelativeLayout rl_newest_notice;
    private RelativeLayout vVersionMsg;
    private RelativeLayout vCallPhone;
    private RelativeLayout vNormalReq;
    private ImageView vNoReadNotic;
    private RelativeLayout vFengxian;	
    private RelativeLayout tv_monthly_report;

    private View cancel, sure;

	private TextView tvName, tvTel;
    private TextView tv_fengxian_type;
	private TextView tvReAndLogin;
	private TextView tvVersionCode;
    private TextView tvCache;
	private ImageView iv_avactor;
    private CustomDialog customDialog;
    private ProgressDialog dialog;
	private UserInfoModel userInfoModel;
    private VersionModel versionModel;
    private View dialogView;


    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the fragment.
     * Only message 0, sent by clearCache after a successful clear, is handled: it shows a toast
     * and re-reads the cache size, and other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.show(getContext(), "缓存清理成功！");
                    try {
                        // A failure while measuring the cache leaves the previous size text in
                        // place.
                        tvCache.setText(CacheDataManager
                                .getTotalCacheSize(getActivity()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_main_more;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	// Registration here is balanced by the unregister in onDestroy, so onEventMainThread
    	// receives UserEvents for the fragment's whole life between them.
    	EventBus.getDefault().register(this);
    	return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        rlHead = (RelativeLayout) findViewById(R.id.rlHead);
        vNoReadNotic = (ImageView) findViewById(R.id.vNoReadNotic);
        rl_newest_notice = (RelativeLayout) mContentView.findViewById(R.id.rl_newest_notice);
        vSafyBz = (RelativeLayout) mContentView.findViewById(R.id.vSafyBz);
        aboutUs = (RelativeLayout) mContentView.findViewById(R.id.aboutUs);
        vClearCache = (RelativeLayout) mContentView.findViewById(R.id.clear_cache);
        vVersionMsg = (RelativeLayout) findViewById(R.id.version_msg);
        vNormalReq = (RelativeLayout) mContentView.findViewById(R.id.vNormalReq);
        vLoginOutLin = (RelativeLayout) mContentView.findViewById(R.id.vLoginOutLin);
        vFengxian = (RelativeLayout) mContentView.findViewById(R.id.vFengxian);
        tv_monthly_report =(RelativeLayout) mContentView.findViewById(R.id.tv_monthly_report);  
       
        tvName = (TextView) mContentView.findViewById(R.id.tvName);
        tvTel = (TextView) mContentView.findViewById(R.id.tvTel);
        tvReAndLogin = (TextView) mContentView.findViewById(R.id.tvReAndLogin);
        iv_avactor = (ImageView) mContentView.findViewById(R.id.iv_avactor);
        vCallPhone = (RelativeLayout) mContentView.findViewById(R.id.vCallPhone);
        // The call dialog's layout is inflated with no parent and handed to CustomDialog. cancel
        // and sure are looked up in this dialog view, not the fragment layout, so initEvent must
        // run after initView or those fields are still null.
        dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_call_phone, null);
        customDialog = new CustomDialog(getActivity(), dialogView);
        cancel = dialogView.findViewById(R.id.vCancel);
        sure = dialogView.findViewById(R.id.vSure);
        tvVersionCode = (TextView) findViewById(R.id.tv_version_code);
        tvCache = (TextView) findViewById(R.id.tv_cache);
        tv_fengxian_type = (TextView) mContentView.findViewById(R.id.tv_fengxian_type);

    }

    @Override
    public void initEvent() {
        // The notice row is absent from this list; its listener is attached in initData instead.
        rlHead.setOnClickListener(this);
        vLoginOutLin.setOnClickListener(this);
        vNormalReq.setOnClickListener(this);
        vSafyBz.setOnClickListener(this);

        iv_avactor.setOnClickListener(this);

        aboutUs.setOnClickListener(this);
        vClearCache.setOnClickListener(this);
        vVersionMsg.setOnClickListener(this);
        vCallPhone.setOnClickListener(this);
        vFengxian.setOnClickListener(this);
        tv_monthly_report.setOnClickListener(this);
        // Cancel only closes the dialog, while sure tries the call first and then closes it.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callPhone();
                customDialog.dismiss();
            }
        });


        // Reads the cache size once at setup; on an exception the label keeps whatever the layout
        // gave it.
        try {
            tvCache.setText(CacheDataManager
                    .getTotalCacheSize(DaoziApplication.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called for its side effect of filling tvVersionCode; the returned name is not used here.
        getVersionName(DaoziApplication.getContext());

        // Cannot be cancelled by touch or back, so it stays up until the clearCache worker
        // dismisses it.
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("缓存清理中…");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }

    /**
     * On API 23 and above, CALL_PHONE is a runtime permission. If it is not granted, request code
     * 101 is sent and the method returns without placing a call. Otherwise, and on older versions
     * where the permission comes with the install, both branches build the same ACTION_CALL intent
     * from "tel:" plus the phone2 string resource.
     */
    private void callPhone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check权限
            if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 101);
                return; // 没有权限
            }
            Intent intent = new Intent(Intent.ACTION_CALL);
            String phoneNumber = getResources().getString(R.string.phone2);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            String phoneNumber = getResources().getString(R.string.phone2);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        }
    }

    @Override
    public void initData() {
        // Attaches the only listener not set in initEvent, for the newest-notice row.
        rl_newest_notice.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume lets the header pick up changes made in screens this fragment
        // opens, such as account management.
        initViewData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding a fragment does not call onResume, so the header is also refreshed
        // whenever it becomes visible again.
        if (!hidden) {
            initViewData();
        }

    }

    /**
     * 关于我们
     */
    public void aboutUs() {
        // Passes the page through the web_url and web_title extras, the same keys the safety row
        // uses.
        Intent intent = new Intent(getActivity(),WebViewActivity.class);
        intent.putExtra("web_url","http://www.company.example/appstatichtml/about.html");
        intent.putExtra("web_title","关于我们");
        startActivity(intent);
    }

    /**
     * 该方法会自动获取到清单文件中的版本号
     *
     * @param context context
     * @return versionName
     */
    public String getVersionName(Context context) {
        // Reads versionName from the package's own PackageInfo with flags 0. On
        // NameNotFoundException it returns "" and leaves tvVersionCode unchanged.
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            version = packInfo.versionName;
            tvVersionCode.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * With a token but no stored user model, no view is touched and the header keeps its previous
     * state. Without a token, the logged-out branch hides the personal fields.
     */
    private void initViewData() {
        if (UserHelper.hasToken()) {
            userInfoModel = UserHelper.getUserInfoModel();

            if (userInfoModel != null) {
                tvName.setVisibility(View.VISIBLE);
                tvTel.setVisibility(View.VISIBLE);
                // An empty or null nickname falls back to the default greeting.
                tvName.setText(TextUtils.isEmpty(userInfoModel.getNick()) ? "您好，财主" : userInfoModel.getNick());
                // Only an 11-character mobile is masked: 12345678901 becomes "123" + "****" +
                // "8901", the first three and last four characters. Any other length leaves tvTel
                // showing its earlier text.
                if (userInfoModel.getMobile().length() == 11) {
                    tvTel.setText(userInfoModel.getMobile().substring(0, 3) + "****" + userInfoModel.getMobile().substring(userInfoModel.getMobile().length() - 4, userInfoModel.getMobile().length()));
                }

                tvReAndLogin.setVisibility(View.GONE);

				ImageLoaderManager.getInstance().disPlayImage(iv_avactor,
						userInfoModel.getHead_img_name());

                // Stores the avatar name in the private "headImg" preferences under key "img",
                // overwriting the previous value on each refresh.
                SharedPreferences sp=getActivity().getSharedPreferences("headImg", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("img",userInfoModel.getHead_img_name());
                editor.apply();
                //显示未读公告标记
                if (userInfoModel.getUnread_bulletin_number() > 0)
                {
                    // Any positive unread count shows the dot, and zero or less hides it.
                    vNoReadNotic.setVisibility(View.VISIBLE);
                }else {
                    vNoReadNotic.setVisibility(View.GONE);
                }

                //添加风险等级
                if(userInfoModel.getRisk().equals("1")){            //保守型
                    // Risk codes "1" to "4" each get their own label in color_666666. Any other
                    // value, including the "0" that onClick treats as not yet assessed, falls to
                    // the last branch.
                    tv_fengxian_type.setTextColor(getResources().getColor(R.color.color_666666));
                    tv_fengxian_type.setText("保守型");

                }else if(userInfoModel.getRisk().equals("2")){		//稳健型
                    tv_fengxian_type.setTextColor(getResources().getColor(R.color.color_666666));
                    tv_fengxian_type.setText("稳健型");

                }else if (userInfoModel.getRisk().equals("3")){		//平衡型
                    tv_fengxian_type.setTextColor(getResources().getColor(R.color.color_666666));
                    tv_fengxian_type.setText("平衡型");

                }else if (userInfoModel.getRisk().equals("4")){		//激进型
                    tv_fengxian_type.setTextColor(getResources().getColor(R.color.color_666666));
                    tv_fengxian_type.setText("激进型");
                }
                else{												//未评估
                    // The not-assessed label uses main_color to set it apart from the four
                    // assessed levels.
                    tv_fengxian_type.setTextColor(getResources().getColor(R.color.main_color));
                    tv_fengxian_type.setText("未评估");
                }

            }

        } else {
            // The logged-out state hides name and phone, shows the register/login prompt, loads
            // the avatar with an empty name and clears the risk label. The unread dot is left as
            // it was.
            tvName.setVisibility(View.GONE);
            tvTel.setVisibility(View.GONE);
            tvReAndLogin.setVisibility(View.VISIBLE);
			ImageLoaderManager.getInstance().disPlayImage(iv_avactor, "");
            tv_fengxian_type.setText("");

        }
    }


    /**
     * EventBus delivers to this method on the main thread. Type 1 (login success) and type 4
     * (logout, posted by loginOut below) both redraw the header, and all other types, including 2,
     * are ignored here.
     */
    public void onEventMainThread(UserEvent userEvent) {
        if (userEvent != null) {
            // 登录成功刷新界面
            if (userEvent.getType() == 1)
            {
                initViewData();
            }
            // 退出
            if (userEvent.getType() == 4) {
                initViewData();
            }

        }
    }



    @Override
    public void onDestroy() {
        // Stops event delivery before the fragment is torn down, pairing with the register in
        // onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.vFengxian:  //风险评估
                if (!UserHelper.hasToken())  //未登录
                {
                    // Not logged in: a type 2 UserEvent is posted rather than opening a login
                    // screen directly, and this fragment does not handle that type itself.
                    EventBus.getDefault().post(new UserEvent(2));
                } else {

                    // Uses userInfoModel as filled by initViewData on the last refresh. A risk of
                    // "0", or no stored user model, opens the assessment page; any other value
                    // opens the result page for that risk code.
                    if (userInfoModel == null || "0".equals(userInfoModel.getRisk()))  //未提交风险测评
                    {
                        Intent intent = new Intent(getActivity(), WebViewFengxianActivity.class);	//新页面加载一下
                        // Both branches pass the stored "sp_sid" session value, or "" when it is
                        // absent, to BankCardNet to build the page URL. The result branch also
                        // passes the risk code, and both send type_fx "2".
                        intent.putExtra("web_url", BankCardNet.getInstance().getRiskUrl(PrefManager.getInstance().get().getString("sp_sid", "")));
                        intent.putExtra("type_fx", "2");
                        intent.putExtra("web_title", "风险评估");
                        startActivity(intent);

                    } else			//提交风险测评
                    {
                        Intent intent = new Intent(getActivity(), WebViewFengxianActivity.class);	//新页面加载一下
                        intent.putExtra("web_url", BankCardNet.getInstance().getRiskResultUrl(PrefManager.getInstance().get().getString("sp_sid", ""),userInfoModel.getRisk()));
                        intent.putExtra("type_fx", "2");
                        intent.putExtra("web_title", "风险评估");
                        startActivity(intent);


                    }
                }

                break;



            case R.id.rlHead:

				// Not logged in: if a "current_phone" is stored, LoginActivity opens with it under
				// ExtraConstrat.PHONE; otherwise LoginFirstActivity opens. The break inside the if
				// keeps AccountManageActivity for logged-in users only.
				if (!UserHelper.hasToken()) {
                    String phone = PrefManager.getInstance().get().getString("current_phone", "");
                    if (TextUtils.isEmpty(phone)) {
                        startActivity(LoginFirstActivity.class);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra(ExtraConstrat.PHONE, phone);
                        startActivity(intent);
                    }
                    break;
                }
                startActivity(AccountManageActivity.class);
                break;
            // The intent variable declared in this case shares the switch scope, which is why the
            // other cases create theirs inside inner blocks.
            case R.id.vSafyBz:  //安全保障
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", Config.H5_SAFETY_PROTECT);
                intent.putExtra("web_title", "安全保障");
                startActivity(intent);
                break;
            case R.id.tv_monthly_report:
             startActivity(MonthlyReportActivity.class);
             break;
            case R.id.rl_newest_notice:
                startActivity(NoticeActivity.class);
                break;
            case R.id.vNormalReq://常见问题
                startActivity(NormalRequstActivity.class);
                break;
            case R.id.aboutUs: //关于我们
                aboutUs();
                break;

            case R.id.clear_cache:     //清理缓存
                // The dialog is shown before the worker starts, and the worker is what dismisses
                // it.
                dialog.show();
                new Thread(new clearCache()).start();
                break;

            case R.id.vCallPhone: //联系我们
                customDialog.show();
                break;

            case R.id.vLoginOutLin:    //登出应用
                loginOut();
                break;

            case R.id.version_msg:    //版本检查
                getVersion();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Removes the four stored session keys before the background service is started and before
        // the logout event is posted. This order means the refresh triggered by UserEvent(4) runs
        // after the keys are gone.
        PrefManager.getInstance().remove("u_phone");
        PrefManager.getInstance().remove("sp_sid");
        PrefManager.getInstance().remove("sp_rns");
        PrefManager.getInstance().remove("u_token");
        // Command BACKGROUDS_INIT is handed to BackgroundService as an intent extra. The service
        // receives it after the stored session keys are gone.
        Intent intent = new Intent(getActivity(), BackgroundService.class);
        intent.putExtra("command", Config.BACKGROUDS_INIT);
        getActivity().startService(intent);

        // Type 4 reaches this fragment's own onEventMainThread as well as any other subscriber,
        // which redraws the header.
        EventBus.getDefault().post(new UserEvent(4));
        ToastUtil.show(getActivity(), "已退出该账号！");
    }

    /**
     * 功能描述：弹出版本更新对话框
     */
    protected void showUpdateDialog() {
        // Reads versionModel when confirmed, so it relies on getVersion having parsed a model
        // before calling this.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认升级吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ProgressDialog pd = new ProgressDialog(getContext());
                // The progress dialog is handed to MainActivity.downloadFile, which receives it
                // along with the file path and the "app_update" name.
                pd.setCancelable(false);// 必须一直下载完,不能取消
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMessage("正在下载安装包，请稍后……");
                pd.setTitle("版本升级");
                pd.show();

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            File file = MainActivity.downloadFile(versionModel.getFile_path(), "app_update", pd);
                            // Installation starts only after downloadFile returns a file; the
                            // progress dialog is then closed.
                            MainActivity.installApk(getContext(), file);
                            pd.dismiss(); // 结束掉进度条对话框
                        } catch (Exception e) {

                            // Any exception from download or install closes the progress dialog
                            // and shows the network/server error toast through the application
                            // context.
                            pd.dismiss();
                            ToastUtil.show(DaoziApplication.getContext(), "网络或服务器异常，请稍后再试！");
                        }
                    }}.start();

                   }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 获取版本
     */
    private void getVersion() {
        // Parses the response with BaseFragment's gson and compares the model's id with the
        // installed versionCode. Only a strictly greater id offers an update: id 12 against
        // versionCode 11 shows the dialog, while 11 against 11 shows the up-to-date toast. Parse
        // or package-lookup exceptions are printed and no toast appears.
        InitNet.getInstance().getVersion(new NetCallBackImp() {
            @Override
            public void pareOk(JsonElement data) {
                try {
                    versionModel = MoreFragment.this.gson.fromJson(data, VersionModel.class);

                    PackageManager manager = DaoziApplication.getContext().getPackageManager();
                    PackageInfo info = manager.getPackageInfo(
                            DaoziApplication.getContext().getPackageName(), 0);

                    if (null != versionModel && versionModel.getId() > info.versionCode) {
                        ToastUtil.show(getContext(), "有新版本，请下载");
                        MoreFragment.this.showUpdateDialog();
                    } else {
                        ToastUtil.show(getContext(), "当前已是最新版本！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * 清理缓存
     */
    class clearCache implements Runnable {

        /**
         * Clears all cache, waits 3000 ms, then measures again. Message 0 goes to the handler only
         * when the reported size string starts with "0"; otherwise no success toast appears.
         */
        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(getActivity());
                Thread.sleep(3000);
                if (CacheDataManager.getTotalCacheSize(getActivity())
                        .startsWith("0")) {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                // the dialog below is closed whether or not clearing worked
            }
            // Reached after both the success and the failure paths, so the progress dialog opened
            // in onClick always closes.
            dialog.dismiss();

        }

    }
}
