/*
 * Lists a company's entries from the ZXGetPunishList method through BaseListActivity and opens a
 * detail screen for the tapped row. The row's ID travels as the "id" extra, which
 * PunishDetailActivity sends as its "ID" parameter.
 */
package com.belrimex.tianzheng.ui.company;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseListActivity;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;

public class PunishActivity extends BaseListActivity implements AdapterView.OnItemClickListener{

	
	@Override
	protected void setView() {
		super.setView();
		setTitle("行政处罚");
		
		method = "ZXGetPunishList";
		// Registered after super.setView, which provides the list view.
		lv.setOnItemClickListener(this);
		
	}
	

	@Override
	protected void setAdapter(String totleCount) {
		super.setAdapter(totleCount);
		// The adapter wraps comList directly, so later pages reach it through onDateChange without
		// a rebuild.
		if (adapter == null) {
			adapter = new CommonAdapter<ComInfo>(this, comList,
					R.layout.item_punish) {
				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					
					helper.setText(R.id.tv_punish_no, item.getNumber());
					helper.setText(R.id.tv_punish_type, item.getType());
					helper.setText(R.id.tv_punish_content, item.getPuContent());
					helper.setText(R.id.tv_punish_jiguan, item.getOffice());
					helper.setText(R.id.tv_punish_date, item.getCreateTime());
				
				}
			};
			lv.setAdapter(adapter);
		}else {
			adapter.onDateChange(comList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent(PunishActivity.this, PunishDetailActivity.class);
		// The position is used directly as an index into comList, so rows and list entries must
		// stay in the same order.
		intent.putExtra("id", comList.get(position).getID());
		startActivity(intent);
		
	}
	
}
