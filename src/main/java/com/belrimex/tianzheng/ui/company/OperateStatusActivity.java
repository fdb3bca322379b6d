/*
 * Shows a company's counts for seven record categories and opens the matching list screen when a
 * category row is tapped. onCreate inflates the layout, reads the company id from the launching
 * Intent, wires the seven click targets, then starts one background request whose result fills the
 * seven count views. The company id is passed on as the "id" extra to whichever screen is opened,
 * so each of those screens queries the same company.
 */
package com.belrimex.tianzheng.ui.company;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.OperateCountInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class OperateStatusActivity extends BaseActivitySwipe  implements View.OnClickListener{
	
	/**
	 * Reused across taps: each onClick overwrites it with a new Intent before starting it.
	 */
	private Intent intent;
	
	/**
	 * Company id copied in setView from the launching Intent's "id" extra and forwarded unchanged
	 * by onClick.
	 */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operate_status);
		setView();
		setListener();
		// Runs after setView and setListener, so the layout and click targets exist before the
		// asynchronous result arrives.
		getCounts();
	}
	
	private void setListener(){
		
		findViewById(R.id.tv_operate_chufa).setOnClickListener(this);
		findViewById(R.id.tv_operate_check).setOnClickListener(this);
		findViewById(R.id.tv_operate_shui).setOnClickListener(this);
		findViewById(R.id.tv_operate_product).setOnClickListener(this);
		findViewById(R.id.tv_operate_rongzi).setOnClickListener(this);
		findViewById(R.id.tv_operate_diya).setOnClickListener(this);
		findViewById(R.id.tv_operate_clear).setOnClickListener(this);
		
	}


	private void setView(){
		
		setTitle("经营状况");
		setBack(null);
		id = getIntent().getStringExtra("id");
	
	}
	
	
	private void getCounts(){
		HashMap<String,String> param = new HashMap<String,String>();
		String method = "ZXGetOpCondition";
		
		// Reads the extra again instead of the id field; both come from the same "id" extra, so
		// they hold the same value.
		param.put("ComID", getIntent().getStringExtra("id"));
		// ResID and Token come from the stored user info and go with the company id on this
		// request.
		param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
		param.put("Token", LocalData.getInstance().getUserInfo().getToken());
		
		// The anonymous TypeToken subclass captures the full generic type
		// DataResult<OperateCountInfo>, which plain class literals cannot express, so the task can
		// deserialize the response into it.
		Type type = new TypeToken<DataResult<OperateCountInfo>>() {}.getType();
		
		new CommonTasks(true, this, method, type, param)
		.setCallBack(new CommonTasks.MyCallBack() {
			
			@Override
			public void onGetData(Object data, String totleCount) {
				
				// A null result leaves the count views as the layout set them.
				if (data!=null) {
					setCounts((OperateCountInfo) data);
				}
				
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	};
	
	
	/**
	 * Each count is shown exactly as the server returned it, with no formatting.
	 */
	protected void setCounts(OperateCountInfo info) {
		
		
		((TextView)findViewById(R.id.tv_punishment_count)).setText(info.getPunishment());
		((TextView)findViewById(R.id.tv_check_count)).setText(info.getChouCha());
		((TextView)findViewById(R.id.tv_shuiwu_count)).setText(info.getShuiWu());
		((TextView)findViewById(R.id.tv_product_count)).setText(info.getProduct());
		((TextView)findViewById(R.id.tv_rongzi_count)).setText(info.getRongZi());
		((TextView)findViewById(R.id.tv_diya_count)).setText(info.getDiYa());
		((TextView)findViewById(R.id.tv_clear_count)).setText(info.getClear());
		
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Each click target maps to one screen class, and every target gets the same company id
		// below.
		switch (v.getId()) {
		case R.id.tv_operate_chufa:
			intent = new Intent(this, PunishActivity.class);
			break;
		case R.id.tv_operate_check:
			intent = new Intent(this, CheckActivity.class);
			break;
		case R.id.tv_operate_shui:
			intent = new Intent(this, TaxActivity.class);
			break;
		case R.id.tv_operate_product:
			intent = new Intent(this, ProductInfoActivity.class);
			break;
		case R.id.tv_operate_rongzi:
			intent = new Intent(this, FinancingActivity.class);
			break;
		case R.id.tv_operate_diya:
			intent = new Intent(this, MortgageActivity.class);
			break;
		case R.id.tv_operate_clear:
			intent = new Intent(this, ClearActivity.class);
			break;
		default:
			break;
		}
		// Sent under the same "id" key that the opened screens read from their Intent.
		intent.putExtra("id", id);
		startActivity(intent);
		
	}
	

}
