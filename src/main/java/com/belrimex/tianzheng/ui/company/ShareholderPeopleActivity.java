/*
 * Hosts ShareholderFragment and PeopleFragment as two swipeable tabs.
 */
package com.belrimex.tianzheng.ui.company;

import android.os.Bundle;

import com.belrimex.adapter.MyPagerAdapter;
import com.belrimex.base.BaseTabActivity;

public class ShareholderPeopleActivity extends BaseTabActivity {

	/**
	 * Order must match the pages added in setView: the first title labels the first fragment.
	 */
	private final String[] titles = { "股东", "人员" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}
	
	private void setView(){
		
		setTitle("股东人员");
		
		pages.add(new ShareholderFragment());
		pages.add(new PeopleFragment());
		
		viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), pages, titles));
		viewpager.setCurrentItem(0);
		// Called after the adapter is set so the tabs take their labels from it.
		tab_title.setupWithViewPager(viewpager);
	}
	
}
