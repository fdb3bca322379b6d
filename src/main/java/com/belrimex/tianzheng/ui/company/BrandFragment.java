/*
 * Loads a company's trademarks page by page through the remote method "ZXGetShangBiaoList" and
 * shows them in a list. getList builds the request from the company id in the host activity's
 * intent, the current page and page size, and the stored user's ResID and Token. It then runs a
 * CommonTasks task on the thread pool executor. The task's callback appends each page to comList
 * and calls setAdapter, which creates the adapter once and afterwards only hands it the same
 * growing list.
 */
package com.belrimex.tianzheng.ui.company;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseTabFragment;
import com.belrimex.base.DataResult;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * First tab of the brand/patent screen, listing the company's trademarks page by page.
 */
public class BrandFragment extends BaseTabFragment {
	
	/**
	 * Holds rows from every page loaded so far; it is emptied only when a refresh is pending and a
	 * new page arrives.
	 */
	protected ArrayList<ComInfo> comList = new ArrayList<>();

	@Override
	protected void getList() {
		super.getList();
		HashMap<String, String> param = new HashMap<>();
		String method = "ZXGetShangBiaoList";
		param.put("ComID", getActivity().getIntent().getStringExtra("id"));
		param.put("PageIndex", page + "");
		param.put("PageSize", pageSize + "");
		param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
		param.put("Token", LocalData.getInstance().getUserInfo().getToken());
		// The anonymous TypeToken subclass keeps the generic type, so the response can be parsed
		// as a DataResult wrapping a list of ComInfo.
		Type type = new TypeToken<DataResult<ArrayList<ComInfo>>>() {
		}.getType();
		new CommonTasks(false, getActivity(), method, type, param).setCallBack(new CommonTasks.MyCallBack() {
			@Override
			public void onGetData(Object data, String totleCount) {
				if (null != data) {
					// Clearing waits until data arrives, so old rows stay shown until a refresh
					// succeeds. Resetting the flag makes later pages append.
					if (isRefresh) {
						comList.clear();
						isRefresh = false;
					}
					comList.addAll((ArrayList<ComInfo>) data);
					// The first argument becomes true once every row is loaded. For example, with
					// totleCount "45" and 45 rows held, it is true. A non-numeric count throws
					// NumberFormatException.
					setAdapter(comList.size() == Integer.parseInt(totleCount) ? true : false, Integer.parseInt(totleCount));
				}
			}
		}).setSrl(srl).setFooterView(lv, footerView).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected void setAdapter(Boolean noScroll, int totleCount) {
		super.setAdapter(noScroll, totleCount);
		if (adapter == null) {
			adapter = new CommonAdapter<ComInfo>(getActivity(), comList, R.layout.item_brand) {

				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					// The image URL is ApiConfig.HEADURL_ZIXIN followed by the item's picture
					// path, and default_logo shows while it loads.
					Glide.with(getActivity()).load(ApiConfig.HEADURL_ZIXIN + item.getPicture())
							.placeholder(R.mipmap.default_logo).into((ImageView) helper.getView(R.id.iv_brand));
					helper.setText(R.id.tv_brand_name, item.getName());
					helper.setText(R.id.tv_brand_type, item.getType());
					helper.setText(R.id.tv_brand_status, item.getState());
					helper.setText(R.id.tv_brand_time, item.getCreateTime());
				}
			};
			
			lv.setAdapter(adapter);
		} else {
			adapter.onDateChange(comList);
		}
	}
}
