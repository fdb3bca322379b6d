/*
 * Loads one company's entries from the ZXGetZhuYaoList method page by page into a tab list,
 * showing a name and a status line per row. getList sends the company id from the host activity's
 * Intent together with the inherited page and pageSize, the callback merges results into comList,
 * and setAdapter builds or refreshes the adapter. It shares the item_shareholder_people row layout
 * with ShareholderFragment.
 */
package com.belrimex.tianzheng.ui.company;

import android.os.AsyncTask;
import android.view.View;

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

public class PeopleFragment extends BaseTabFragment{

	/**
	 * Accumulated rows from all pages loaded so far; a refresh empties it on its first response.
	 */
	protected ArrayList<ComInfo> comList = new ArrayList<ComInfo>();

	@Override
	protected void getList() {
		super.getList();
		
		HashMap<String, String> param = new HashMap<String, String>();
		String method = "ZXGetZhuYaoList";
		param.put("ComID", getActivity().getIntent().getStringExtra("id"));
		// Paging values come from BaseTabFragment and are sent as decimal strings.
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
					// On the first response after a refresh, the old rows are removed and the flag
					// is reset, so the following pages append.
					if (isRefresh) {
						comList.clear();
						isRefresh = false;
					}
					comList.addAll((ArrayList<ComInfo>) data);
					// The list counts as fully loaded when comList's size equals the total: a
					// total of "3" with 3 rows passes true, and with 2 rows it passes false.
					setAdapter(comList.size() == Integer.parseInt(totleCount) ? true
							: false, Integer.parseInt(totleCount));
				}
			}
		}).setSrl(srl).setFooterView(lv, footerView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}
	
	@Override
	protected void setAdapter(Boolean noScroll,int totleCount) {
		super.setAdapter(noScroll, totleCount);
		// Built only on the first call and bound to comList; later calls reuse it and call
		// onDateChange.
		if (adapter == null) {
			adapter = new CommonAdapter<ComInfo>(getActivity(), comList,
					R.layout.item_shareholder_people) {
				@Override
				public void convert(ViewHolder helper, ComInfo item) {
					
					helper.setText(R.id.tv_sh_peo_name, item.getName());
					
					// Set visible on every bind, so the identity line shows no matter what the
					// layout or an earlier use of a recycled row left.
					helper.getView(R.id.tv_sh_peo_identity).setVisibility(View.VISIBLE);
					helper.setText(R.id.tv_sh_peo_identity, item.getStatus());
					
				}
			};
			lv.setAdapter(adapter);
		}else {
			adapter.onDateChange(comList);
		}
	}
	
	
}
