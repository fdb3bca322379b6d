/*
 * Sets up the shared tab screen: onCreate inflates activity_tab, finds the pager and the tab bar,
 * and wires the back button. Subclasses must call super.onCreate before using viewpager, tab_title
 * or pages.
 */
package com.belrimex.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.belrimex.tianzheng.R;

import java.util.ArrayList;

/**
 * 标题栏 + Tab + ViewPager 的Activity基类，子类往pages里加Fragment后设置adapter
 */
public class BaseTabActivity extends BaseActivity {
    protected ArrayList<Fragment> pages = new ArrayList<>();
    protected ViewPager viewpager;
    protected TabLayout tab_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        viewpager = findViewById(R.id.viewpager);
        tab_title = findViewById(R.id.tab_title);
        // null selects the default listener, which finishes the activity.
        setBack(null);
    }
}
