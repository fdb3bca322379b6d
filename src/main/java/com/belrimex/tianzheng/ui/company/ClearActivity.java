/*
 * Lists a company's liquidation records. The screen sets the list's title and remote method name,
 * then fills each row with time, type and content.
 */
package com.belrimex.tianzheng.ui.company;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseListActivity;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;

public class ClearActivity extends BaseListActivity{

	@Override
	protected void setView() {
		super.setView();
		setTitle("清算信息");
		// Names the remote call for liquidation records and must follow super.setView().
		method = "ZXGetClearList";
	}
	
	@Override
	protected void setAdapter(String totleCount) {
		super.setAdapter(totleCount);
		// The adapter is built once over comList. Later loads only pass the same list back to
		// refresh it.
		if(adapter == null){
			adapter = new CommonAdapter<ComInfo>(this, comList, R.layout.item_clear) {

				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					helper.setText(R.id.tv_clear_time, item.getClearTime());
					helper.setText(R.id.tv_clear_type, item.getType());
					helper.setText(R.id.tv_clear_content, item.getClearContent());
				}
			};
			lv.setAdapter(adapter);
		}else{
			adapter.onDateChange(comList);
		}
	}
}
