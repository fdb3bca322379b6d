/*
 * Lists a company's spot checks. The screen sets the list's title and remote method name, then
 * fills each row with the authority, type, date and result.
 */
package com.belrimex.tianzheng.ui.company;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseListActivity;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;

public class CheckActivity extends BaseListActivity{

	@Override
	protected void setView() {
		super.setView();
		setTitle("抽查检查");
		// Names the remote call for spot-check records and must follow super.setView().
		method = "ZXGetChouChaList";
	}
	
	@Override
	protected void setAdapter(String totleCount) {
		super.setAdapter(totleCount);
		// The adapter is built once over comList. Later loads only pass the same list back to
		// refresh it.
		if(adapter == null){
			adapter = new CommonAdapter<ComInfo>(this, comList, R.layout.item_chouchajiancha) {

				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					helper.setText(R.id.tv_check_jiguan, item.getOrganization());
					helper.setText(R.id.tv_check_type, item.getType());
					helper.setText(R.id.tv_check_date, item.getDate());
					helper.setText(R.id.tv_check_result, item.getResult());
				}
			};
			lv.setAdapter(adapter);
		}else{
			adapter.onDateChange(comList);
		}
	}
}
