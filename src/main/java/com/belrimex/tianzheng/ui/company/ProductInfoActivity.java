/*
 * Lists a company's entries from the ZXGetProductInfoList method, with request and paging left to
 * BaseListActivity; this class only sets the title and method name and binds each row's image and
 * four text fields.
 */
package com.belrimex.tianzheng.ui.company;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseListActivity;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;

public class ProductInfoActivity extends BaseListActivity {

	@Override
	protected void setView() {
		super.setView();
		setTitle("产品信息");
		// The base class uses this method name when it issues its list request.
		method = "ZXGetProductInfoList";
	}
	
	
	@Override
	protected void setAdapter(String totleCount) {
		super.setAdapter(totleCount);
		// Created once around the inherited comList; later pages only trigger onDateChange.
		if (adapter == null) {
			adapter = new CommonAdapter<ComInfo>(this, comList,
					R.layout.item_product_info) {
				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					
					// The image URL is HEADURL_ZIXIN followed by the item's photo path; the
					// placeholder shows until Glide finishes loading.
					Glide.with(ProductInfoActivity.this)
					.load(ApiConfig.HEADURL_ZIXIN + item.getPhoto())
					.placeholder(R.mipmap.default_logo)
					.into((ImageView) helper.getView(R.id.iv_productinfo));
					helper.setText(R.id.tv_productinfo_title, item.getName());
					helper.setText(R.id.tv_productinfo_area, item.getField());
					helper.setText(R.id.tv_productinfo_web, item.getWebsite());
					helper.setText(R.id.tv_productinfo_content, item.getProContent());
				
				}
			};
			lv.setAdapter(adapter);
		}else {
			adapter.onDateChange(comList);
		}
	}
	
}
