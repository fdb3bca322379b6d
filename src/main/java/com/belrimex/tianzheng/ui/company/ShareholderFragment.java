/*
 * Loads one company's entries from the ZXGetGuDongList method page by page into a tab list,
 * showing a name and a status per row. getList builds the paged request, the callback merges
 * results into comList, and setAdapter creates or refreshes the adapter. It uses the same row
 * layout and view ids as PeopleFragment but does not change the identity view's visibility.
 */
package com.belrimex.tianzheng.ui.company;

import android.os.AsyncTask;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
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

public class ShareholderFragment extends BaseTabFragment{

	/**
	 * Collects rows across all pages; emptied only on the first response after a refresh.
	 */
	protected ArrayList<ComInfo> comList = new ArrayList<ComInfo>();
	


	@Override
	protected void getList() {
		super.getList();
		
		HashMap<String, String> param = new HashMap<String, String>();
		String method = "ZXGetGuDongList";
		// Reads the company id from the host activity, so the hosting screen must have been
		// started with an "id" extra.
		param.put("ComID", getActivity().getIntent().getStringExtra("id"));
		param.put("PageIndex", "" + page);
		param.put("PageSize", "" + pageSize);
		param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
		param.put("Token", LocalData.getInstance().getUserInfo().getToken());

		Type type = new TypeToken<DataResult<ArrayList<ComInfo>>>() {
		}.getType();

		
		new CommonTasks(false, getActivity(), method,
				type, param).setCallBack(new CommonTasks.MyCallBack() {

			@Override
			public void onGetData(Object data,String totleCount) {
				if (data != null) {
					// Clearing here and resetting the flag makes only one response per refresh
					// replace the list.
					if (isRefresh) {
						comList.clear();
						isRefresh = false;
					}
					comList.addAll((ArrayList<ComInfo>) data);
					// True once every row is loaded: with a total of "20", 10 rows give false and
					// 20 rows give true.
					setAdapter(comList.size() == Integer.parseInt(totleCount) ? true
							: false, Integer.parseInt(totleCount));
				}
			}
		}).setSrl(srl).setFooterView(lv, footerView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}
	
	@Override
	protected void setAdapter(Boolean noScroll,int totleCount) {
		super.setAdapter(noScroll, totleCount);
		// Built once around comList; each later call notifies it through onDateChange.
		if (adapter == null) {
			adapter = new CommonAdapter<ComInfo>(getActivity(), comList,
					R.layout.item_shareholder_people) {
				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					
					helper.setText(R.id.tv_sh_peo_name, item.getName());
					helper.setText(R.id.tv_sh_peo_identity, item.getStatus());
					
				}
			};
			lv.setAdapter(adapter);
		}else {
			adapter.onDateChange(comList);
		}
	}
	
}
