/*
 * Shows the user's saved items in two swipeable tabs, one for articles and one for companies.
 */
package com.belrimex.tianzheng.ui;

import android.os.Bundle;

import com.belrimex.adapter.MyPagerAdapter;
import com.belrimex.base.BaseTabActivity;

public class MyCollectionActivity extends BaseTabActivity
{
	/**
	 * Tab labels are matched by index to the pages added in setView, so both lists must keep the
	 * same order.
	 */
	private final String titles[] = { "文章收藏","企业收藏"};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setView();
	}

	private void setView()
	{
		setTitle("我的收藏");
		
		pages.add(new CollTextFragment());
		pages.add(new CollCompanyFragment());
		viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),pages,titles));

		viewpager.setCurrentItem(0);
		tab_title.setupWithViewPager(viewpager);
	}
}
