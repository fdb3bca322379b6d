/*
 * Serves a fixed list of fragments to a ViewPager along with the matching tab labels; one position
 * indexes both pages and titles.
 */
package com.belrimex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment页面适配器，titles为Tab标题，顺序与pages一致
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> pages;
    private String[] titles;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> pages, String[] titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as pages, or this throws
        // ArrayIndexOutOfBoundsException for the later pages.
        return titles[position];
    }
}
