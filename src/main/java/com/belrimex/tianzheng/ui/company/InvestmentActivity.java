/*
 * Lists a company's outward investments through the inherited list flow. setView removes the list
 * padding, adds a grey divider and sets method to ZXGetTouZiList. setAdapter builds the adapter
 * once and refreshes it with comList afterwards.
 */
package com.belrimex.tianzheng.ui.company;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseListActivity;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.util.ScreenUtils;

public class InvestmentActivity extends BaseListActivity {

	@Override
	protected void setView() {
		super.setView();
		// With the padding removed, a 1 dp grey divider, converted to pixels, separates the rows.
		lv.setPadding(0,0,0,0);
		lv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_grey)));
		lv.setDividerHeight(ScreenUtils.dip2px(this, 1));
		setTitle("对外投资");
		method = "ZXGetTouZiList";
	}
	
	@Override
	protected void setAdapter(String totleCount) {
		super.setAdapter(totleCount);
		if (adapter == null) {
			adapter = new CommonAdapter<ComInfo>(this, comList, R.layout.item_investment) {
				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					// Each logo URL is the HEADURL_ZIXIN base plus the item's photo name, and
					// default_logo is shown while it loads.
					Glide.with(InvestmentActivity.this).load(ApiConfig.HEADURL_ZIXIN+item.getPhoto()).placeholder(R.mipmap.default_logo).into((ImageView) helper.getView(R.id.iv_investment_pic));
					helper.setText(R.id.tv_investment_title, item.getInvestCom());
					helper.setText(R.id.tv_investment_people, "法人："+item.getLegalPerson());
					// Only the part of the founding time before the first space is shown, so a
					// date followed by a time of day displays just the date.
					helper.setText(R.id.tv_investment_time_money, "成立时间："+item.getFoundingTime().split(" ")[0]+"  注册资本："+item.getReCapital());
					helper.setText(R.id.tv_investment_adrs, "地址："+item.getAddr());
				}
			};
			lv.setAdapter(adapter);
		} else {
			// Later loads refresh the existing adapter with comList instead of replacing it, so
			// the list keeps the same adapter object.
			adapter.onDateChange(comList);
		}
	}
}
