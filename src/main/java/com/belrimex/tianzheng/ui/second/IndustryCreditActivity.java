/*
 * Shows two credit ranking pages in a ViewPager, with week at index 0 and month at index 1, and
 * keeps them in step with a two-button RadioGroup. Checking a button moves the pager. Selecting a
 * page checks the matching button through rbId. Because of this, the order of rbId and of
 * fragments must match.
 */
package com.belrimex.tianzheng.ui.second;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.tianzheng.R;

import java.util.ArrayList;
import java.util.List;

public class IndustryCreditActivity extends BaseActivitySwipe implements ViewPager.OnPageChangeListener {
    @BindView(R.id.viewpager_ranking)
    ViewPager viewpagerRanking;
    /**
     * These are the arguments passed to CreditFragment.newInstance, not page indices: the week
     * page sits at index 0 although WEEK is 1.
     */
    public static final int WEEK = 1, MONTH = 0;
    /**
     * Index i of this array is the button for page i, so rb_week goes with page 0 and rb_month
     * with page 1.
     */
    private int[] rbId = {R.id.rb_week, R.id.rb_month};
    public List<Fragment> fragments = new ArrayList<>();
    @BindView(R.id.rg_credit)
    RadioGroup rgCredit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_credit);
        ButterKnife.bind(this);

        setView();
    }


    private void setView() {
        setBack(null);
        fragments.add(CreditFragment.newInstance(WEEK));
        fragments.add(CreditFragment.newInstance(MONTH));
        // The adapter serves the fragments in the order they were added, and its page count
        // follows the list size.
        viewpagerRanking.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int pos) {
                return fragments.get(pos);
            }
        });
        viewpagerRanking.setCurrentItem(0);
        viewpagerRanking.setOnPageChangeListener(this);

        // The SDK string is parsed to a number, and the ripple background is only applied on
        // Lollipop or newer.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.titlebar_back).setBackgroundResource(R.drawable.ripple_little_button);
        }

        rgCredit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_week leads to page 1.
                if (checkedId == rbId[0]) {
                    viewpagerRanking.setCurrentItem(0);
                } else {
                    viewpagerRanking.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // check fires onCheckedChanged, which sets the pager to the page it already shows.
        rgCredit.check(rbId[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
