/*
 * Loads one person's profile by the intent's "id" and fills a detail screen from it. getData makes
 * a Retrofit/RxJava request on the IO thread and delivers the result on the main thread, with a
 * loading dialog shown meanwhile. A success code stores the PeopleInfo and calls setData; any
 * other code shows the server message as a toast. setData fills the header fields from the first
 * member record. It then reveals and fills each list section (work, education, training, skills,
 * works) only when its list is non-empty.
 */
package com.belrimex.tianzheng.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.PeopleInfo;
import com.belrimex.bean.PeopleInfo.OtherInfo;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.toast.ToastCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PeopleDetailActivity extends BaseActivitySwipe
{
	private ListView lv_people_work,lv_people_education,lv_people_train,lv_people_skill,lv_people_works;
	private PeopleInfo info;
	/**
	 * Held so onDestroy can cancel the request if the screen closes before the response arrives.
	 */
	private Subscription subscription;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_detail);
		setView();
		getData();
	}

	private void setView()
	{
		setBack(null);
		setTitle("人物资料");
		// Alpha 00 makes the title bar fully transparent.
		findViewById(R.id.titlebar).setBackgroundColor(Color.parseColor("#00FFFFFF"));
		
		lv_people_work = findViewById(R.id.lv_people_work);
		lv_people_education = findViewById(R.id.lv_people_education);
		lv_people_train = findViewById(R.id.lv_people_train);
		lv_people_skill = findViewById(R.id.lv_people_skill);
		lv_people_works = findViewById(R.id.lv_people_works);
	}
	
	private void getData()
	{
		getlDialog().show();
		Observable<DataResult<PeopleInfo>> observable = RetrofitUtil.createApiService().getPeopleDetail(getIntent().getStringExtra("id"));
		// subscribeOn runs the network call on the IO pool; observeOn moves the callbacks to the
		// main thread, because they touch views.
		subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<DataResult<PeopleInfo>>(){
					@Override
					public void onCompleted()
					{
						getlDialog().dismiss();
					}

					@Override
					public void onError(Throwable e)
					{
						getlDialog().dismiss();
						// The dialog is dismissed before the error message is passed to the shared
						// handler, so the spinner never stays up on failure.
						CommonUtils.disposeSoapDataException(e.getMessage());
					}

					@Override
					public void onNext(DataResult<PeopleInfo> response)
					{
						// Only "00" counts as success; onNext runs before onCompleted, so the data
						// is drawn while the dialog is still visible.
						if(response.getRescode().equals("00")){
							info = response.getData();
							setData();
						}else{
							ToastCompat.show(response.getMsg());
						}
					}
				});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unsubscribing stops callbacks that would otherwise update views of a destroyed activity.
		subscription.unsubscribe();
	}

	protected void setData()
	{
		Calendar c=Calendar.getInstance();
		int nian=c.get(Calendar.YEAR);
		// Age is the current year minus the first four characters of the birthday, e.g. a birthday
		// starting "1990" gives the current year minus 1990, with no adjustment for month.
		int age=nian-Integer.parseInt(info.getMember().get(0).getBirthday().substring(0, 4));
		
		((TextView)findViewById(R.id.tv_peodt_name)).setText(info.getMember().get(0).getMembername());
		((TextView)findViewById(R.id.tv_peodt_age)).setText("（ "+info.getMember().get(0).getSex()+"，"+age+"岁 ）");
		((TextView)findViewById(R.id.tv_peodt_time)).setText(info.getMember().get(0).getCreatetime());
		((TextView)findViewById(R.id.tv_people_score)).setText(info.getMember().get(0).getScore()+"分");
		((TextView)findViewById(R.id.tv_people_education)).setText("最高学历："+info.getMember().get(0).getXueli());
		((TextView)findViewById(R.id.tv_people_marriage)).setText("婚姻状况："+info.getMember().get(0).getMaritalstatus());
		((TextView)findViewById(R.id.tv_people_polity)).setText("政治面貌："+info.getMember().get(0).getZzmm());
		((TextView)findViewById(R.id.tv_people_adrs)).setText("现居地址："+info.getMember().get(0).getJuzhudi());
		((TextView)findViewById(R.id.tv_people_origin)).setText("户籍所在："+info.getMember().get(0).getHukou());
		((TextView)findViewById(R.id.tv_people_phone)).setText("联系手机："+info.getMember().get(0).getMobilephone());
		((TextView)findViewById(R.id.tv_people_email)).setText("联系邮箱："+info.getMember().get(0).getEmail());
		((TextView)findViewById(R.id.tv_peodt_seecount)).setText(info.getMember().get(0).getVisitCount()+"人");
		
		// Each section container is made visible here only when its list has entries, so empty
		// sections remain in the layout's default state.
		if(info.getWork().size()>0){
			findViewById(R.id.ll_peodt_work).setVisibility(View.VISIBLE);
			lv_people_work.setAdapter(new CommonAdapter<OtherInfo>(this, info.getWork(), R.layout.item_people_work){
				@Override
				public void convert(ViewHolder helper, OtherInfo item)
				{
					// Months between the "year-month" parts of the dates, e.g. start "2015-03" and
					// end "2017-01" give (2017−2015)×12 + (1−3) = 22.
					int ym=(Integer.parseInt(item.getEndTime().split("-")[0])-Integer.parseInt(item.getStartTime().split("-")[0]))*12
							+(Integer.parseInt(item.getEndTime().split("-")[1])-Integer.parseInt(item.getStartTime().split("-")[1]));
					helper.setText(R.id.tv_people_work_company, item.getCompanyName());
					helper.setText(R.id.tv_people_work_job, item.getJobName());
					// 22 months renders as "（ 1年10个月 ）", 24 as "（ 2年 ）" and 5 as "（ 5个月 ）"; each
					// part is dropped when it is zero.
					helper.setText(R.id.tv_people_work_year, "（ "+(ym/12==0?"":ym/12 +"年") +(ym%12==0?" ）":ym%12+"个月 ）"));
					try
					{
						// Work content arrives URL-encoded; if decoding throws, the stack trace is
						// printed and this text view keeps its previous text.
						helper.setText(R.id.tv_people_work_content, URLDecoder.decode(item.getWorkContent(), "UTF-8"));
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					helper.setText(R.id.tv_people_work_time, item.getStartTime()+ "  至  " +item.getEndTime());
					// The last row hides its item_people_bottom view; a reused view shows it again.
					if(helper.getPosition()==info.getWork().size()-1){
						helper.getView(R.id.item_people_bottom).setVisibility(View.INVISIBLE);
					}else{
						helper.getView(R.id.item_people_bottom).setVisibility(View.VISIBLE);
					}
				}
				
			});
		}
		
		// Education rows combine the time span and school on one line, and major and degree on
		// another, with the same last-row divider rule as the work list.
		if(info.getEdu().size()>0){
			findViewById(R.id.ll_peodt_edu).setVisibility(View.VISIBLE);
			lv_people_education.setAdapter(new CommonAdapter<OtherInfo>(this, info.getEdu(), R.layout.item_people_education){
				@Override
				public void convert(ViewHolder helper, OtherInfo item)
				{
					helper.setText(R.id.tv_people_ed_time, item.getStartTime()+"  至  "+item.getEndTime()+" ： "+item.getSchoolName());
					helper.setText(R.id.tv_people_ed, item.getMajorName()+" | "+item.getXueLi());
					if(helper.getPosition()==info.getEdu().size()-1){
						helper.getView(R.id.item_people_bottom).setVisibility(View.INVISIBLE);
					}else{
						helper.getView(R.id.item_people_bottom).setVisibility(View.VISIBLE);
					}
				}
				
			});
		}
		
		// Training memos are URL-decoded the same way as work content.
		if(info.getTrain().size()>0){
			findViewById(R.id.ll_peodt_train).setVisibility(View.VISIBLE);
			lv_people_train.setAdapter(new CommonAdapter<OtherInfo>(this, info.getTrain(), R.layout.item_people_train){
				@Override
				public void convert(ViewHolder helper, OtherInfo item)
				{
					helper.setText(R.id.tv_people_train_zhuanye, item.getTrainDw());
					helper.setText(R.id.tv_people_train_time, item.getCreateTime());
					try
					{
						helper.setText(R.id.tv_people_train_content, URLDecoder.decode(item.getTrainMemo(),"UTF-8"));
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					if(helper.getPosition()==info.getTrain().size()-1){
						helper.getView(R.id.item_people_bottom).setVisibility(View.INVISIBLE);
					}else{
						helper.getView(R.id.item_people_bottom).setVisibility(View.VISIBLE);
					}
				}
				
			});
		}
		
		// Skill rows show the name and the proficiency in hours, again hiding the bottom view on
		// the last row only.
		if(info.getSkill().size()>0){
			findViewById(R.id.ll_peodt_skill).setVisibility(View.VISIBLE);
			lv_people_skill.setAdapter(new CommonAdapter<OtherInfo>(this, info.getSkill(), R.layout.item_people_skill){
				@Override
				public void convert(ViewHolder helper, OtherInfo item)
				{
					helper.setText(R.id.tv_people_skill_name, item.getSkillName());
					helper.setText(R.id.tv_people_skill_du, "熟练度（ 小时 ）："+item.getShuLianDu());
					if(helper.getPosition()==info.getSkill().size()-1){
						helper.getView(R.id.item_people_bottom).setVisibility(View.INVISIBLE);
					}else{
						helper.getView(R.id.item_people_bottom).setVisibility(View.VISIBLE);
					}
				}
				
			});
		}
		
		// Works rows never touch item_people_bottom, unlike the other four lists.
		if(info.getMemo().size()>0){
			findViewById(R.id.ll_peodt_works).setVisibility(View.VISIBLE);
			lv_people_works.setAdapter(new CommonAdapter<OtherInfo>(this, info.getMemo(), R.layout.item_people_works){
				@Override
				public void convert(ViewHolder helper, OtherInfo item)
				{
					// The image address is the HEADURL_RENCAI prefix followed by the item's
					// imgurl, and Glide loads it into the recycled row's ImageView.
					Glide.with(PeopleDetailActivity.this).load(ApiConfig.HEADURL_RENCAI+item.getImgurl()).into((ImageView) helper.getView(R.id.iv_people_works));
					try
					{
						helper.setText(R.id.tv_people_works, URLDecoder.decode(item.getContent(),"UTF-8"));
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
}
