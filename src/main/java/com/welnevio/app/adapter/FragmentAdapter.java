/*
 * Supplies a ViewPager with pages from a list the caller sets. FragmentPagerAdapter keeps created
 * fragments in the manager, so getItem is asked for a position only when that page has no fragment
 * yet.
 */
package com.welnevio.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragments, one page each.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Set before the adapter is handed to the ViewPager.
     */
    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setFragmentList has not been called.
        return fragmentList.size();
    }
}
