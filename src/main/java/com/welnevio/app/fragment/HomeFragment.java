/*
 * Builds the home tab: a pull-to-refresh list whose header holds an ad slider, a rotating notice
 * line, a recommended product card and shortcut tiles that open other screens. initView wires the
 * views and click handlers and starts a background ticker that posts message 199 every four
 * seconds. The main-thread handler uses each tick to rotate the notice titles. initData first
 * draws the last home response cached in preferences, then calls sendIndexRequest. Its success
 * callback caches the new JSON and feeds the same initAdvData, initBulletin and initProduct steps.
 * Pull-to-refresh and reLoadData repeat that request, and loading more is turned off.
 */
package com.welnevio.app.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.welnevio.app.R;
import com.welnevio.app.activity.MainActivity;
import com.welnevio.app.activity.financ.PrdDetailActivity;
import com.welnevio.app.activity.financ.PrdProjectDetailActivity;
import com.welnevio.app.activity.more.NoticDetailActivity;
import com.welnevio.app.activity.more.NovicePacksActivity;
import com.welnevio.app.activity.more.WebViewActivity;
import com.welnevio.app.adapter.home.HomePrdListNewAdapter;
import com.welnevio.app.common.Config;
import com.welnevio.app.common.ExtraConstrat;
import com.welnevio.app.model.financ.IndexMode;
import com.welnevio.app.net.InitNet;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.util.AutoVerticalScrollTextView;
import com.welnevio.app.wiget.CustomListView;
import com.welnevio.app.wiget.SliderView;
import com.utils.NumUntils;
import com.utils.PrefManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements CustomListView.OnLoadingListener {
    private static final String TAG = "HomeFragment";
    private CustomListView lv_home_list;
    private SliderLayout slider_home_fragment_top;
    private HomePrdListNewAdapter prdListAdapter;
    private View headerView, viewBottom;
    private TextView accumulatedInvestment;
    private TextView investors;
    private AutoVerticalScrollTextView verticalScrollTV;
    private TextView tvInvestmentProject, tvAccrual, tvInvestmentDays, tvResidualAmount, tvBuyCount;
    private AutoVerticalScrollTextView tvNotice;
    private LinearLayout recommendable, layoutSafety, layoutAboutDaozi, layoutNovicePacks;
    private LinearLayout layoutRecommendProject;
    private String currentId, currentType;

    private TextView mTotalPerson, mBuyingPerson, mtotalByMoney;
    private ImageView imgSoldOut;

    private LinearLayout layoutRecommend;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    public void initView() {
        lv_home_list = (CustomListView) mContentView.findViewById(R.id.lv_home_list);
        // The header is inflated without a parent and attached with addHeaderView, so it scrolls
        // with the list rather than staying fixed. The slider is then looked up inside headerView
        // itself.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_home_fragment, null);
        lv_home_list.addHeaderView(headerView);
        slider_home_fragment_top = (SliderLayout) headerView.findViewById(R.id.slider_home_fragment_top);
        slider_home_fragment_top.setPtrClassicFrameLayout(lv_home_list.getPtr_list_layout());
        // Paging is off because all home data comes from one request, and onListLoadingMore is
        // left empty to match.
        lv_home_list.setCanLoadMore(false);

        accumulatedInvestment = (TextView) findViewById(R.id.tv_accumulated_investment);
        investors = (TextView) findViewById(R.id.tv_investors);
        verticalScrollTV = (AutoVerticalScrollTextView) findViewById(R.id.tv_notice);

        // The ticker thread only posts message 199, and the handler does the view work on the main
        // thread. The loop tests isRunning before each 4000 ms sleep, so one more message can
        // still be sent after onDestroy clears the flag mid-sleep.
        new Thread() {
            @Override
            public void run() {
                while (isRunning) {
                    SystemClock.sleep(4000);
                    handler.sendEmptyMessage(199);
                }
            }
        }.start();

        recommendable = (LinearLayout) findViewById(R.id.layout_recommendable);
        recommendable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens MainActivity with the int extra id set to 1, and MainActivity decides
                // what that value selects.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("id", 1);
                startActivity(intent);
            }
        });

        tvInvestmentProject = (TextView) findViewById(R.id.tv_investment_project);
        tvAccrual = (TextView) findViewById(R.id.tv_accrual);
        tvBuyCount = (TextView) findViewById(R.id.tv_buy_count);
        tvInvestmentDays = (TextView) findViewById(R.id.tv_investment_days);
        tvResidualAmount = (TextView) findViewById(R.id.tv_residual_amount);
        layoutRecommendProject = (LinearLayout) findViewById(R.id.layout_recommend_project);
        layoutRecommendProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentType and currentId are set only by initProduct. Type "2" opens the
                // project detail, "1" opens the product detail, and any other value (or none yet)
                // does nothing.
                if ("2".equals(currentType)) {
                    Intent intent = new Intent(getContext(), PrdProjectDetailActivity.class);
                    intent.putExtra(ExtraConstrat.PRD_ID, currentId);
                    intent.putExtra(ExtraConstrat.PRD_TYPE, "2");
                    getContext().startActivity(intent);
                } else if ("1".equals(currentType)) {
                    Intent intent = new Intent(getContext(), PrdDetailActivity.class);
                    intent.putExtra(ExtraConstrat.PRD_ID, currentId);
                    intent.putExtra(ExtraConstrat.PRD_TYPE, "1");
                    getContext().startActivity(intent);
                }
            }
        });


        layoutSafety = (LinearLayout) findViewById(R.id.layout_safety);
        layoutSafety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // web_url and web_title are the extra keys passed to WebViewActivity here, by the
                // about tile and by each slider click.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", Config.H5_SAFETY_PROTECT);
                intent.putExtra("web_title", "安全保障");
                startActivity(intent);
            }
        });

        layoutAboutDaozi = (LinearLayout) findViewById(R.id.layout_about_daozi);
        layoutAboutDaozi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // This address is written inline, whereas the safety tile takes its address from
                // Config.
                intent.putExtra("web_url", "http://fintech.example/appstatichtml/about.html");

                intent.putExtra("web_title", "关于我们");
                startActivity(intent);
            }
        });

        // This looks up the same tv_notice id as verticalScrollTV, so the handler's text changes
        // and the click listener set in sendIndexRequest act on the same notice line.
        tvNotice = (AutoVerticalScrollTextView) findViewById(R.id.tv_notice);
        layoutNovicePacks = (LinearLayout) findViewById(R.id.layout_novice_packs);
        layoutNovicePacks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NovicePacksActivity.class);
                startActivity(intent);
            }
        });
        layoutRecommend = (LinearLayout) findViewById(R.id.layout_recommend);

        // Shown in place of the recommend card when the product list is empty, and initData and
        // sendIndexRequest always toggle the two as a pair.
        imgSoldOut = (ImageView) findViewById(R.id.img_sold_out);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the ticker loop started in initView.
        isRunning = false;
    }

    @Override
    public void initEvent() {

    }


    @Override
    public void initData() {
        prdListAdapter = new HomePrdListNewAdapter(getContext());
        lv_home_list.setAdapter(prdListAdapter);
        // The footer is added after setAdapter and sits below any list rows.
        viewBottom = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_bottom, null);
        lv_home_list.addFooterView(viewBottom);
        lv_home_list.setLoadingListener(this);
        // The cached JSON is stored under the same index_data key by sendIndexRequest, so the page
        // can show content before the network answers. An empty string means nothing is cached yet
        // and goes straight to the request.
        String indexData = PrefManager.getInstance().get().getString("index_data", "");
        Log.d("====indexData", indexData);
        if (!TextUtils.isEmpty(indexData)) {
            // Only the first product feeds the card. No notice click listener is attached on this
            // path, so a notice tap gets none until a network response sets one.
            IndexMode indexModel = gson.fromJson(indexData, IndexMode.class);
            initAdvData(indexModel.getRollAdsList());
            initBulletin(indexModel.getBulletinList());
            if (indexModel.getProductList().size() != 0) {
                initProduct(indexModel.getProductList().get(0));
                layoutRecommendProject.setVisibility(View.VISIBLE);
                imgSoldOut.setVisibility(View.GONE);

            } else {
                layoutRecommendProject.setVisibility(View.GONE);
                imgSoldOut.setVisibility(View.VISIBLE);
            }
        }

        // Runs whether or not the cache was used, so fresh data replaces what the cache drew.
        sendIndexRequest();
    }


    private void sendIndexRequest() {
        InitNet.getInstance().getHomeAll(new NetCallBackImp() {
            @Override
            public void pareOk(JsonElement data) {
                super.pareOk(data);
                /**首页 所有数据*/
                Log.d(TAG, "pareOk: ==" + data);
                // Saved before the UI is updated, so the next initData starts from this response.
                PrefManager.getInstance().setString("index_data", data.toString());
                Gson gson = new Gson();
                // Declared final so the notice click listener below can still read this response's
                // bulletin list when it is tapped later.
                final IndexMode indexModel = gson.fromJson(data, IndexMode.class);

                initAdvData(indexModel.getRollAdsList());

                initBulletin(indexModel.getBulletinList());
                // setOnClickListener replaces the previous listener on each response, so a tap
                // always reads the latest bulletin list together with the titles built from it.
                tvNotice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 没有公告时不跳转
                        if (indexModel.getBulletinList().isEmpty() || titles.length == 0) {
                            return;
                        }
                        Log.d(TAG, "公告栏长度: " + indexModel.getBulletinList().size());
                        Log.d(TAG, "公告栏该项被点击------: " + titles[tickCount % titles.length]);
                        // This uses the same tickCount % size as the handler, so the click opens
                        // the notice whose title is on screen: titles is rebuilt from this
                        // bulletin list, so both have the same length.
                        String id = indexModel.getBulletinList().get(tickCount % indexModel.getBulletinList().size()).getId();
                        Log.d(TAG, "当前id ：" + id);
                        /**跳转公告详情页，传递对应id*/
                        Intent intent = new Intent(getActivity(), NoticDetailActivity.class);
                        intent.putExtra("noti_id", id);
                        startActivity(intent);

                    }
                });

                if (indexModel.getProductList().size() != 0) {
                    initProduct(indexModel.getProductList().get(0));
                    layoutRecommendProject.setVisibility(View.VISIBLE);
                    imgSoldOut.setVisibility(View.GONE);

                } else {
                    layoutRecommendProject.setVisibility(View.GONE);
                    imgSoldOut.setVisibility(View.VISIBLE);
                }
                lv_home_list.isLoadingComplete();

            }

            @Override
            public void requestFinish() {
                // Clears isFirstLoad, which reLoadData sets to true before requesting, and ends
                // the list's refresh and loading state.
                dissmissLoaddingDialog();
                isFirstLoad = false;
                refreshComplete();
                lv_home_list.isLoadingComplete();

            }

            @Override
            public void paresOther(int code, String message) {
                // A response with a non-success code also ends the list's loading and refresh, as
                // requestFinish does.
                super.paresOther(code, message);
                lv_home_list.isLoadingComplete();
                refreshComplete();
            }
        });
    }

    private void initAdvData(final List<IndexMode.RollAdsListBean> advModels) {
        // Old slides are removed first so a refresh replaces them rather than appending. With an
        // empty list the slider has no slides, but auto-cycling is still started.
        slider_home_fragment_top.removeAllSliders();
        // adv is final so each slide's anonymous listener captures its own ad and opens that ad's
        // url and title.
        for (final IndexMode.RollAdsListBean adv : advModels) {
            SliderView sliderView = new SliderView(getContext());
            sliderView
                    .image(adv.getImg_path())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("web_url", adv.getUrl());
                            intent.putExtra("web_title", adv.getTitle());

                            startActivity(intent);
                        }
                    });
            slider_home_fragment_top.addSlider(sliderView);
        }

        slider_home_fragment_top.setPresetTransformer(SliderLayout.Transformer.Default);
        slider_home_fragment_top.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Slides advance every 4000 ms, the same period as the notice ticker, but the two run on
        // separate timers.
        slider_home_fragment_top.setDuration(4000);
        slider_home_fragment_top.getPagerIndicator().setVisibility(View.VISIBLE);
        slider_home_fragment_top.setIsCanDrag(true);
        slider_home_fragment_top.startAutoCycle();
        slider_home_fragment_top.notifyDataSetChanged();

    }

    /**
     * tickCount grows with each tick and starts again at 0 with each bulletin list, whose first
     * title is shown at once. The modulo at each use keeps the index inside the current array.
     */
    private int tickCount = 0;
    /**
     * Read in the ticker thread's loop and set to false only in onDestroy.
     */
    private boolean isRunning = true;

    /**
     * Runs on the main thread and is driven by the ticker thread. Every message 199 advances the
     * scroll view and shows titles[tickCount % titles.length]. With 3 notices and tickCount at 7,
     * index 1 is shown. An empty array shows "" so the modulo never divides by zero.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 199) {
                verticalScrollTV.next();
                tickCount++;
                // titles starts as an empty array rather than null, so this check is safe before
                // the first response.
                if (titles.length <= 0) {
                    verticalScrollTV.setText("");
                } else {
                    verticalScrollTV.setText(titles[tickCount % titles.length]);
                }
            }
        }
    };

    private List<String> titleList = new ArrayList<>();
    private String[] titles = new String[0];

    private void initBulletin(List<IndexMode.BulletinListBean> bullentins) {
        // Cleared on each call so titles holds only the titles of this bulletin list.
        titleList.clear();
        for (int i = 0; i < bullentins.size(); i++) {
            Log.d(TAG, "initBulletin: " + bullentins.get(i).getTitle());
            // Only the text before the first comma is kept, so a title "A,B" shows "A".
            // Concatenating with "" turns a null title into the text "null" before the split.
            String[] stringBullentins = (bullentins.get(i).getTitle() + "").split(",");
            titleList.add(stringBullentins[0]);
        }


        // titles is replaced as a whole. The handler and the notice click both read it, and
        // neither holds a reference to titleList.
        titles = titleList.toArray(new String[titleList.size()]);
        // After titles[0] is set here, the first tick moves to index 1. With one title, 1 % 1 = 0,
        // so that title stays on screen.
        tickCount = 0;
        if (titles.length > 0) {
            verticalScrollTV.setText(titles[0]);
        } else {
            verticalScrollTV.setText("");
        }

    }

    /**
     * 首页累计投资额和累计投资人数, 单位文字高亮显示
     */
    private void initAccumulatedInvestment(String investment, String allInvestors) {
        //累计投资
        //分别找到各个单位的index
        int astart = investment.indexOf("亿");
        int aend = astart + "亿".length();
        int bstart = investment.indexOf("万");
        int bend = bstart + "万".length();
        int cstart = investment.indexOf("千");
        int cend = cstart + "千".length();
        int dstart = investment.indexOf("元");
        int dend = dstart + "元".length();
        // Each unit character gets a one-character span at its first occurrence, with the home
        // text colour and a 40 px size. For "1亿2万3千4元" the spans cover 1–2, 3–4, 5–6 and 7–8.
        // Every unit searched for must occur in the text, because indexOf returns -1 otherwise and
        // that start goes straight to setSpan.
        SpannableStringBuilder style = new SpannableStringBuilder(investment);
        // 设置亿位颜色
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_text_color)),
                astart, aend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置字体大小
        style.setSpan(new AbsoluteSizeSpan(40), astart, aend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置万位颜色
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_text_color)),
                bstart, bend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置字体大小
        style.setSpan(new AbsoluteSizeSpan(40), bstart, bend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置千位颜色
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_text_color)),
                cstart, cend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置字体大小
        style.setSpan(new AbsoluteSizeSpan(40), cstart, cend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置元位颜色
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_text_color)),
                dstart, dend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置字体大小
        style.setSpan(new AbsoluteSizeSpan(40), dstart, dend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        accumulatedInvestment.setText(style);

        //累计投资人
        int estart = allInvestors.indexOf("万");
        int eend = estart + "万".length();
        int fstart = allInvestors.indexOf("千");
        int fend = fstart + "千".length();
        int gstart = allInvestors.indexOf("人");
        int gend = gstart + "人".length();


        // The same rule applies to 万, 千 and 人: for "1万2千人" the spans cover 1–2, 3–4 and 4–5, and
        // each of the three must be present.
        SpannableStringBuilder investorsStyle = new SpannableStringBuilder(allInvestors);
        // 设置万位颜色
        investorsStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_text_color)),
                estart, eend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置字体大小
        investorsStyle.setSpan(new AbsoluteSizeSpan(40), estart, eend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置千位颜色
        investorsStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_text_color)),
                fstart, fend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置字体大小
        investorsStyle.setSpan(new AbsoluteSizeSpan(40), fstart, fend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置人位颜色
        investorsStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_text_color)),
                gstart, gend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置字体大小
        investorsStyle.setSpan(new AbsoluteSizeSpan(40), gstart, gend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        investors.setText(investorsStyle);
    }


    /**
     * Fills the recommend card from one product and records its id and type for the card's click
     * handler. Type "1" shows the plan name from getName, and any other type shows the borrow
     * name.
     */
    private void initProduct(IndexMode.ProductListBean productListBean) {
        Log.d(TAG, "run: 推荐项目===============");
        String investmentName = productListBean.getBorrow_name();
        productListBean.getBorrow_sn();
        String investmentPlanName = productListBean.getName();
        if (productListBean.getType().equals("1")) {
            tvInvestmentProject.setText(investmentPlanName);
        } else {
            tvInvestmentProject.setText(investmentName);
        }


        String income = productListBean.getAnnual_gains();
        // Annual gains arrive as a fraction string and are shown as a percent with two decimals:
        // "0.085" times 100 is 8.5, which formats as "8.50".
        double annual = Double.parseDouble(income) * 100;

        Log.d(TAG, "double annual : " + annual);
        Log.d(TAG, "income : " + income);
        DecimalFormat df = new DecimalFormat("#.00");
        tvAccrual.setText(df.format(annual));


        String days = productListBean.getDay_number();
        tvInvestmentDays.setText("锁定" + days + "天");

        String amount = productListBean.getRemaining_investment_amount();
        double residual = Double.parseDouble(amount);
        // The cast drops the fraction, so "12345.67" becomes 12345 before the NumUntils helpers
        // format it for the "剩余…元" text.
        int money = (int) residual;
        String allMoney = NumUntils.dataComma(NumUntils.formatDoubleData(money));
        tvResidualAmount.setText("剩余" + allMoney + "元");


        String count = productListBean.getBuy_count();
        tvBuyCount.setText("已有" + count + "人投资");

        // Stored last, after every field has been set, so the click handler opens the product now
        // on screen.
        currentId = productListBean.getId();
        currentType = productListBean.getType();
    }


    @Override
    public void reLoadData() {
        // Marks the load as first again, then sends the same request as a pull-to-refresh;
        // requestFinish sets the flag back to false.
        isFirstLoad = true;
        onListRefresh();
    }

    @Override
    public void onListRefresh() {
        // Pull-to-refresh reloads every part of the home page through the single index request.
        sendIndexRequest();
    }

    @Override
    public void onListLoadingMore() {
    }
}
