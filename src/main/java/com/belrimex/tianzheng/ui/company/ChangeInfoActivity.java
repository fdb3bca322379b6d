/*
 * Lists a company's change records. The screen sets the list's title and remote method name, then
 * fills each row with the item, date, and before and after values.
 */
package com.belrimex.tianzheng.ui.company;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseListActivity;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;

public class ChangeInfoActivity extends BaseListActivity{

	@Override
	protected void setView() {
		super.setView();
		setTitle("变更信息");
		// Names the remote call for change records and must follow super.setView().
		method = "ZXGetChangeList";
	}
	
	@Override
	protected void setAdapter(String totleCount) {
		super.setAdapter(totleCount);
		// The adapter is built once over comList. Later loads only pass the same list back to
		// refresh it.
		if(adapter == null){
			adapter = new CommonAdapter<ComInfo>(this, comList, R.layout.item_changeinfo) {

				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					helper.setText(R.id.tv_change_pro, item.getProject());
					helper.setText(R.id.tv_change_date, item.getProdate());
					helper.setText(R.id.tv_change_before, item.getBefore());
					helper.setText(R.id.tv_change_after, item.getAfter());
				}
			};
			lv.setAdapter(adapter);
		}else{
			adapter.onDateChange(comList);
		}
	}
}
