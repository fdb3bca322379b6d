/*
 * Shows the text of one entry fetched by id. onCreate sets up the layout and the text view, then
 * getContent sends the "id" extra as the ID parameter to ZXGetPuContentList and writes the
 * returned content into the view.
 */
package com.belrimex.tianzheng.ui.company;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.ComInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PunishDetailActivity extends BaseActivitySwipe {

	/**
	 * Looked up in onCreate before getContent runs, so the callback can write into it.
	 */
	private TextView tv_punish_detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punish_detail);
		setTitle("行政处罚详情");
		setBack(null);
		tv_punish_detail = findViewById(R.id.tv_punish_detail);
		// Called last, after the view reference is set.
		getContent();
	}
	
	private void getContent(){
		
		HashMap<String, String> param = new HashMap<String, String>();
		// The key here is "ID", while the Intent extra it comes from is "id".
		param.put("ID", getIntent().getStringExtra("id"));
		param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
		param.put("Token", LocalData.getInstance().getUserInfo().getToken());
		
		// The response is deserialized into a single ComInfo, not a list.
		Type type = new TypeToken<DataResult<ComInfo>>() {}.getType();
		
		new CommonTasks(true, this, "ZXGetPuContentList", type, param).setCallBack(new CommonTasks.MyCallBack() {
			
			@Override
			public void onGetData(Object data, String totleCount) {
				
				// A null result leaves the text view unchanged.
				if (data!=null) {
					tv_punish_detail.setText(((ComInfo)data).getPunContent());
				}
				
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		
	}

}
