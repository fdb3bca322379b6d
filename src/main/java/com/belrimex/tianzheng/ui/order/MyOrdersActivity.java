/*
 * Hosts two pages in a ViewPager, MyIssueFragment and MyCareFragment, and keeps a two-button
 * RadioGroup in step with it in both directions. A button change moves the pager, and a page
 * change checks the matching button. Activity results are passed on to one of the two fragments
 * according to the request code.
 */
package com.belrimex.tianzheng.ui.order;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.tianzheng.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends BaseActivitySwipe implements ViewPager.OnPageChangeListener {

    public List<Fragment> fragments = new ArrayList<>();
    private RadioGroup rg_myrequire;
    private ViewPager viewPager;
    /**
     * The index of each button ID matches the index of its page in fragments.
     */
    private int[] rbId = {R.id.rb_fabu, R.id.rb_guanzhu};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorders);
        setBack(null);
        setData();
        setListener();
    }

    /**
     * 页面二级联动设值
     */
    private void setData() {
        rg_myrequire = findViewById(R.id.rg_myrequire);
        //fragment添加
        fragments.add(new MyIssueFragment());
        fragments.add(new MyCareFragment());
        //fragment切换
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int pos) {
                return fragments.get(pos);
            }
        });
        //默认显示第一页
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
    }

    private void setListener() {
        // The SDK level is read from its string form; the ripple background for the back button is
        // set only on Lollipop and later.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.titlebar_back).setBackgroundResource(R.drawable.ripple_little_button);
        }
        rg_myrequire.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked ID other than the first button selects page 1.
                if (checkedId == rbId[0]) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Checking the button fires onCheckedChanged, which asks for the page that is already
        // shown.
        rg_myrequire.check(rbId[pos]);
    }

    /**
     * 将页面回调结果分发给对应的fragment
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 goes to the issue list at index 0, which reloads on result code 200.
        // Code 20 goes to the page at index 1, and other codes are not forwarded.
        switch (requestCode) {
            case 10:
                fragments.get(0).onActivityResult(requestCode, resultCode, data);
                break;
            case 20:
                fragments.get(1).onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
