/*
 * Lists a company's mortgage records. setView sets the title and stores ZXGetDiYaList as the
 * inherited method name, and setAdapter fills each row with time, type and content from comList.
 */
package com.belrimex.tianzheng.ui.company;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseListActivity;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;

public class MortgageActivity extends BaseListActivity {

	@Override
	protected void setView() {
		super.setView();
		setTitle("动产抵押");
		method = "ZXGetDiYaList";
	}
	
	@Override
	protected void setAdapter(String totleCount) {
		super.setAdapter(totleCount);
		// Created on the first call only; later refreshes go through onDateChange with the current
		// comList.
		if (adapter == null) {
			adapter = new CommonAdapter<ComInfo>(this, comList, R.layout.item_mortgage) {
				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					helper.setText(R.id.tv_mortgage_time, item.getMorTime());
					helper.setText(R.id.tv_mortgage_type, item.getType());
					helper.setText(R.id.tv_mortgage_content, item.getMorConetent());
				}
			};
			lv.setAdapter(adapter);
		} else {
			adapter.onDateChange(comList);
		}
	}
}
