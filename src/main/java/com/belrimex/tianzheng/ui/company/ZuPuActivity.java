/*
 * Fetches one company record from the ZXGetTuPuList method and shows its image. onCreate sets the
 * title and back action, then getZuPu sends the company id from the Intent with the user's ResID
 * and Token and loads the returned photo into the image view.
 */
package com.belrimex.tianzheng.ui.company;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CompanyShowInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ZuPuActivity extends BaseActivitySwipe {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zupu);
		setView();
		// Runs after setView so the layout exists before the image is loaded into it.
		getZuPu();
	}
	
	private void setView(){
		
		setTitle("企业族谱");
		setBack(null);
		
	}
	
	
	private void getZuPu(){
		HashMap<String, String> param = new HashMap<String, String>();
		String method = "ZXGetTuPuList";
		param.put("ComID", getIntent().getStringExtra("id"));
		param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
		param.put("Token", LocalData.getInstance().getUserInfo().getToken());

		// The response is read as a single CompanyShowInfo.Company.
		Type type = new TypeToken<DataResult<CompanyShowInfo.Company>>() {
		}.getType();

		new CommonTasks(true, this, method,
				type, param).setCallBack(new CommonTasks.MyCallBack() {

					@Override
					public void onGetData(Object data,String totleCount) {
						
						// A null result or a null photo path leaves the image view as the layout
						// set it.
						if (data != null) {
							if(((CompanyShowInfo.Company)data).getPhoto() != null){
							// The full URL is HEADURL_ZIXIN followed by the photo path.
							Glide.with(ZuPuActivity.this)
							.load(ApiConfig.HEADURL_ZIXIN + ((CompanyShowInfo.Company)data).getPhoto())
							.into((ImageView) findViewById(R.id.iv_zupu));
							}
						}
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		
	}
	
}
