/*
 * Shows a three-page guide in a ViewPager. Each page is inflated from the same layout and given
 * its own background. The start button, made visible only on the third page, stores "isfirst" as
 * true, opens MainActivity and closes the guide. The gesture-password check is turned off for this
 * screen.
 */
package com.welnevio.app.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnevio.app.R;

import java.util.ArrayList;
import java.util.List;

public class GuidActivity extends BaseActivity {

    private ImageView guidImg1, guidImg2, guidImg3, startImg;
    private View guid1, guid2, guid3;
    private List<View> list = new ArrayList<View>();
    private ViewPager viewPager;

    @Override
    protected void initView() {
        mTitleBar.isHiddenTitleBar(true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        guid1 = inflater.inflate(R.layout.layout_guid_img, null);
        guid2 = inflater.inflate(R.layout.layout_guid_img, null);
        guid3 = inflater.inflate(R.layout.layout_guid_img, null);

        guidImg1 = (ImageView) guid1.findViewById(R.id.guidImg);
        guidImg2 = (ImageView) guid2.findViewById(R.id.guidImg);
        guidImg3 = (ImageView) guid3.findViewById(R.id.guidImg);
        // The start button is taken only from the third page, so it appears only after swiping to
        // the end.
        startImg = (ImageView) guid3.findViewById(R.id.vGuidStart);
        list.add(guid1);
        list.add(guid2);
        list.add(guid3);
        startImg.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initEvent() {


    }

    @Override
    protected void initData() {
        guidImg1.setBackgroundResource(R.drawable.bg_guid_1);
        guidImg2.setBackgroundResource(R.drawable.bg_guid_2);
        guidImg3.setBackgroundResource(R.drawable.bg_guid_3);
        startImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the flag the splash screen reads to go straight to MainActivity next
                // time.
                mSP.setBoolean("isfirst", true);
                startActivity(MainActivity.class);
                finish();
            }
        });
        viewPager.setAdapter(new ViewPagerAdapter());
    }

    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always 3 here, because initView adds three pages before the adapter is set.
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are fixed View instances that are added on demand and removed in destroyItem,
            // so each view has at most one parent at a time.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
            return POSITION_NONE;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guid;
    }

    @Override
    public boolean needVailGestPwd() {
        return false;
    }
}
