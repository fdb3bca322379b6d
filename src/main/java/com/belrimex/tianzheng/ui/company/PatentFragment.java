/*
 * Loads one company's records from the ZXGetZhuanLiList method page by page into a tab list,
 * showing name, type and creation time per row. getList builds the paged request from the base
 * class's page and pageSize, the callback merges each response into comList, and setAdapter either
 * builds the adapter around comList or tells it that the list changed.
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

public class PatentFragment extends BaseTabFragment{

	/**
	 * Holds every loaded page in order; it is cleared only on the first response after a refresh.
	 */
	protected ArrayList<ComInfo> comList = new ArrayList<ComInfo>();

	@Override
	protected void getList() {
		super.getList();
		
		HashMap<String, String> param = new HashMap<String, String>();
		String method = "ZXGetZhuanLiList";
		// The company id is taken from the host activity's Intent, so this fragment needs a host
		// that was started with an "id" extra.
		param.put("ComID", getActivity().getIntent().getStringExtra("id"));
		// page and pageSize are inherited paging state, sent as decimal strings.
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
					// Dropping the old rows only here, then resetting the flag, lets a refresh
					// replace the list while later pages append to it.
					if (isRefresh) {
						comList.clear();
						isRefresh = false;
					}
					comList.addAll((ArrayList<ComInfo>) data);
					// noScroll is true once the loaded rows reach the server total: with a total
					// of "15", a first page of 10 gives 10 != 15, so false; a second page of 5
					// gives 15 == 15, so true.
					setAdapter(comList.size() == Integer.parseInt(totleCount) ? true
							: false, Integer.parseInt(totleCount));
				}
			}
		}).setSrl(srl).setFooterView(lv, footerView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}
	
	@Override
	protected void setAdapter(Boolean noScroll,int totleCount) {
		super.setAdapter(noScroll, totleCount);
		// The adapter is created once around comList itself; later calls only notify it through
		// onDateChange.
		if (adapter == null) {
			adapter = new CommonAdapter<ComInfo>(getActivity(), comList,
					R.layout.item_patent) {
				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					
					helper.setText(R.id.tv_patent_name, item.getName());
					helper.setText(R.id.tv_patent_type, item.getType());
					helper.setText(R.id.tv_patent_time, item.getCreateTime());
					
				}
			};
			lv.setAdapter(adapter);
		}else {
			adapter.onDateChange(comList);
		}
	}
	
	
}
