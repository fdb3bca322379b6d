/*
 * Lists a company's entries from the ZXGetShuiWuList method through BaseListActivity, binding
 * seven text fields per row.
 */
package com.belrimex.tianzheng.ui.company;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseListActivity;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;

public class TaxActivity extends BaseListActivity {

	@Override
	protected void setView() {
		super.setView();
		setTitle("税务信息");

		// The base class sends its list request under this method name.
		method = "ZXGetShuiWuList";
	}

	@Override
	protected void setAdapter(String totleCount) {
		super.setAdapter(totleCount);
		// Created once around comList; later calls only notify it through onDateChange.
		if (adapter == null) {
			adapter = new CommonAdapter<ComInfo>(this, comList,
					R.layout.item_tax) {
				@Override
				public void convert(ViewHolder helper, ComInfo item) {

					helper.setText(R.id.tv_tax_year, item.getPJyear());
					helper.setText(R.id.tv_tax_no, item.getNumber());
					helper.setText(R.id.tv_tax_grade, item.getGrade());
					helper.setText(R.id.tv_tax_danwei, item.getInstitution());
					helper.setText(R.id.tv_tax_nashui, item.getIsnormal());
					helper.setText(R.id.tv_tax_qian, item.getIstaxes());
					helper.setText(R.id.tv_tax_money, item.getMoney());

				}
			};
			lv.setAdapter(adapter);
		} else {
			adapter.onDateChange(comList);
		}
	}

}
