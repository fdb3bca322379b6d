/*
 * Hosts the trademark and patent tabs in a view pager, with the tab strip bound to the pager.
 */
package com.belrimex.tianzheng.ui.company;

import android.os.Bundle;

import com.belrimex.adapter.MyPagerAdapter;
import com.belrimex.base.BaseTabActivity;

public class BrandPatentActivity extends BaseTabActivity{
	
	private final String[] titles = {"商标", "专利"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}

	private void setView(){
		setTitle("商标专利");
		pages.add(new BrandFragment());
		pages.add(new PatentFragment());
		// The titles must match the order of pages: trademarks first, then patents.
		viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), pages, titles));		
		viewpager.setCurrentItem(0);
		tab_title.setupWithViewPager(viewpager);
	}
}
