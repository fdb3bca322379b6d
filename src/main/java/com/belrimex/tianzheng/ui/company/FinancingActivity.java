/*
 * Lists a company's financing records. setView adds the title and stores ZXGetRongZiList in the
 * inherited method field for the list loading, and setAdapter shows comList rows with time, stage,
 * amount and agency.
 */
package com.belrimex.tianzheng.ui.company;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseListActivity;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;

public class FinancingActivity extends BaseListActivity  {

	@Override
	protected void setView() {
		super.setView();
		setTitle("融资信息");
		method = "ZXGetRongZiList";
	}
	
	@Override
	protected void setAdapter(String totleCount) {
		super.setAdapter(totleCount);
		// The adapter is built and attached on the first call only; later calls pass the current
		// comList to onDateChange instead of creating a new adapter.
		if (adapter == null) {
			adapter = new CommonAdapter<ComInfo>(this, comList, R.layout.item_financing) {
				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					helper.setText(R.id.tv_financing_time, item.getFinancingTime());
					helper.setText(R.id.tv_financing_stage, item.getPreStage());
					helper.setText(R.id.tv_financing_money, item.getMoneyR());
					helper.setText(R.id.tv_financing_jigou, item.getAgency());
				}
			};
			lv.setAdapter(adapter);
		} else {
			adapter.onDateChange(comList);
		}
	}
}
