/*
 * Shows a device's monthly work record: it reads the device id from the launching intent, requests
 * status for the selected year and month, and draws one row per day with bars for work and standby
 * hours scaled to a 24-hour track. selyear and selmonth are shared state. The refresh button and
 * the year-month dialog change them and then call getPlantWorkStatus, whose callback passes the
 * result to setPlantStatus. setPlantStatus fills the summary labels, stores the current state
 * index, and either builds the list adapter on the first data or hands later lists to the existing
 * adapter. Binding each row also updates the status label and its icon.
 */
package com.belrimex.tianzheng.ui.plant;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.ChartInfo;
import com.belrimex.bean.PlantWorkStatusInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.belrimex.view.CalendarYMDialogFragment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;

public class PlantDetailActivity extends BaseActivitySwipe implements View.OnClickListener {

    private ListView lv_plantdt;//工作动态列表控件
    private TextView tv_plantdt_calender;//日历控件
    private TextView tv_plant_month;//当前月份的月份
    private CalendarYMDialogFragment calDialog;
    /**
     * Captured once when the activity is created, so refresh resets the selection to the month the
     * screen was opened in, not to a later one.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Kept as unpadded strings; MONTH is zero-based, hence the +1, so March becomes "3", not "03".
     */
    private String selyear = calendar.get(Calendar.YEAR) + "";
    private String selmonth = (calendar.get(Calendar.MONTH) + 1) + "";
    private PlantWorkStatusInfo plantInfo;//设备的详细信息
    private String id;//设备的id
    private CommonAdapter<ChartInfo> adapter;
    private TextView text_dt_status;

    /**
     * Used as an index into imageId and statusName, so the server state must be 0, 1 or 2; it is
     * parsed from data.getState() in setPlantStatus.
     */
    int currentStatus = 0;//当前的工作状态
    private int[] imageId = {R.mipmap.block_green, R.mipmap.block_yellow, R.mipmap.block_red};
    private String[] statusName = {"运行中...", "待机中...", "停机中..."};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_detail);
        setView();
        setListener();
        // The first request uses the current month, which the labels set in setView already show.
        getPlantWorkStatus();
    }

    private void setView() {
        tv_plantdt_calender = findViewById(R.id.tv_plantdt_calender);
        tv_plant_month = findViewById(R.id.tv_plant_month);
        text_dt_status = findViewById(R.id.text_dt_status);//当前设备的工作状态
        tv_plantdt_calender.setText(selyear + "-" + selmonth);
        lv_plantdt = findViewById(R.id.lv_plantdt);
        tv_plant_month.setText(selmonth);

        // The id comes from an extra or, when the screen is opened through a URI, from its "id"
        // query parameter; one of the two must be present, since getData() is used without a
        // check.
        if (getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        } else {
            id = getIntent().getData().getQueryParameter("id");
        }
        ((TextView) findViewById(R.id.tv_title)).setText("设备编号：" + id);
        ((TextView) findViewById(R.id.text_dt_num)).setText("本机编号：" + id);
    }

    private void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        tv_plantdt_calender.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refresh:
                // Returns to the month held by the calendar field, then reloads.
                selyear = calendar.get(Calendar.YEAR) + "";
                selmonth = (calendar.get(Calendar.MONTH) + 1) + "";
                getPlantWorkStatus();
                break;
            case R.id.tv_plantdt_calender:
                // The dialog is built once and seeded with the selection at that moment; later
                // clicks reuse it and its callback.
                if (calDialog == null) {
                    calDialog = CalendarYMDialogFragment.getInstance(selyear, selmonth);
                    calDialog.setCallback(new CalendarYMDialogFragment.DateCallback() {
                        @Override
                        public void onDateSelected(String year, String month) {
                            selyear = year;
                            selmonth = month;
                            getPlantWorkStatus();
                        }

                        @Override
                        public void onDissmiss() {

                        }
                    });
                }

                // isAdded keeps quick repeated taps from showing the same fragment twice.
                if (!calDialog.isAdded()) {
                    calDialog.show(getSupportFragmentManager(), "cal");
                }
                break;
        }
    }

    //获取设备状态
    private void getPlantWorkStatus() {
        String method = "GetPowerinfo";
        HashMap<String, String> param = new HashMap<String, String>();
        // Credentials come from the stored user info on every request; DeviceID is the id read in
        // setView, and Year and Month are the current selection.
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("DeviceID", id);
        param.put("Year", selyear);
        param.put("Month", selmonth);
        Type type = new TypeToken<DataResult<PlantWorkStatusInfo>>() {
        }.getType();
        CommonTasks tasks = new CommonTasks(true, PlantDetailActivity.this, method, type, param);
        tasks.setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // Null data leaves the previous display unchanged, including the old month labels.
                if (data != null) {
                    plantInfo = (PlantWorkStatusInfo) data;
                    setPlantStatus(plantInfo);
                }
            }
        })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //设置列表数据
    protected void setPlantStatus(PlantWorkStatusInfo data) {
        // The header labels change only here, so a newly selected month appears only once its data
        // has arrived.
        tv_plantdt_calender.setText(selyear + "-" + selmonth);
        tv_plant_month.setText(selmonth);
        ((TextView) findViewById(R.id.tv_plant_ontime)).setText(data.getToStandbyTime());
        ((TextView) findViewById(R.id.tv_plant_worktime)).setText(data.getToWorkTime());
        // The total work time label keeps its earlier text when the day list is null or empty.
        if (data.getChartInfo() != null && data.getChartInfo().size() > 0)
            ((TextView) findViewById(R.id.text_dt_leiji)).setText("累计工作时间：" + data.getWorkTime() + "h");
        // parseInt throws on a non-numeric state.
        currentStatus = Integer.parseInt(data.getState());
        //窗口宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The screen width drives all row geometry. For a width of 1080, the day column is 1080/14
        // = 77 plus dp_10 and the right padding is 77 minus dp_10, together width/7. That leaves a
        // baseline of 1080*6/7 = 925 px for 24 hours.
        final int width = wm.getDefaultDisplay().getWidth();
        if (data.getChartInfo() != null) {
            //如果adapter为null直接显示，否则刷新adapter
            if (adapter == null) {
                adapter = new CommonAdapter<ChartInfo>(PlantDetailActivity.this, data.getChartInfo(), R.layout.item_plantdt) {
                    @Override
                    public void convert(ViewHolder helper, ChartInfo item) {
                        //设置背景的填充
                        helper.getConvertView().setPadding(0, 0, width / 14 - getResources().getDimensionPixelSize(R.dimen.dp_10), 0);
                        TextView tv_item_day = helper.getView(R.id.tv_item_day);
                        //设置日期的宽度
                        tv_item_day.setLayoutParams(new LinearLayout.LayoutParams(width / 14 + getResources().getDimensionPixelSize(R.dimen.dp_10), LinearLayout.LayoutParams.MATCH_PARENT));
                        //设置日期
                        tv_item_day.setText(item.getDtime());
                        //24小时对应的宽度
                        final int baseline = width * 6/ 7;
                        //设置工作时间的宽度
                        int workwidth = 0;
                        // An empty string gives a zero-width bar; otherwise the hours are scaled
                        // to the baseline, so 12 h on 925 px gives 462 px.
                        if (item.getWorkTime().length() > 0)
                            workwidth = (int) (baseline * Double.parseDouble(item.getWorkTime()) / 24);
                        FrameLayout.LayoutParams lp_work = ((FrameLayout.LayoutParams) helper.getView(R.id.view_work).getLayoutParams());
                        lp_work.width = workwidth;
                        helper.getView(R.id.view_work).setLayoutParams(lp_work);
                        // scaleX grows from the view's centre pivot, so the slide from -w/2 to 0
                        // runs alongside it and the bar appears to grow from its left edge over
                        // 400 ms.
                        ObjectAnimator workScale = ObjectAnimator.ofFloat(helper.getView(R.id.view_work), "scaleX", 0f, 1f);
                        ObjectAnimator workSlide = ObjectAnimator.ofFloat(helper.getView(R.id.view_work), "translationX", -workwidth / 2, 0f);

                        workScale.setDuration(400);
                        workSlide.setDuration(400);
                        workScale.start();
                        workSlide.start();
                        //设置待机时间的宽度
                        int sleepwidth = 0;
                        // Standby hours use the same scaling and the same empty-string rule as
                        // work hours.
                        if (item.getStandbyTime().length() > 0)
                            sleepwidth = (int) (baseline * Double.parseDouble(item.getStandbyTime()) / 24);
                        FrameLayout.LayoutParams lp_sleep = ((FrameLayout.LayoutParams) helper.getView(R.id.view_sleep).getLayoutParams());
                        lp_sleep.width = sleepwidth;
                        helper.getView(R.id.view_sleep).setLayoutParams(lp_sleep);
                        ObjectAnimator sleepScale = ObjectAnimator.ofFloat(helper.getView(R.id.view_sleep), "scaleX", 0f, 1f);
                        ObjectAnimator sleepSlide = ObjectAnimator.ofFloat(helper.getView(R.id.view_sleep), "translationX", -sleepwidth / 2, 0f);

                        sleepScale.setDuration(400);
                        sleepSlide.setDuration(400);
                        sleepScale.start();
                        sleepSlide.start();
                        //设置当前时间填充的宽度
                        if ((Integer.parseInt(selyear) == Calendar.getInstance().get(Calendar.YEAR)) && (Integer.parseInt(selmonth) == (Calendar.getInstance().get(Calendar.MONTH) + 1)) && (Integer.parseInt(item.getDtime()) == (Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))) {
                            FrameLayout.LayoutParams lp_stop = ((FrameLayout.LayoutParams) helper.getView(R.id.view_stop).getLayoutParams());
                            Double currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + Calendar.getInstance().get(Calendar.MINUTE) / 60D;
                            int stoppwidth = (int) (baseline * currentHour / 24);
                            lp_stop.width = stoppwidth;
                            helper.getView(R.id.view_stop).setLayoutParams(lp_stop);
                        } else {
                            // Other days show none, also in a row view that showed today before.
                            FrameLayout.LayoutParams lp_stop = ((FrameLayout.LayoutParams) helper.getView(R.id.view_stop).getLayoutParams());
                            lp_stop.width = 0;
                            helper.getView(R.id.view_stop).setLayoutParams(lp_stop);
                        }
                        // Runs on every row bind, so the status label changes only once a row is
                        // bound; an empty day list leaves it as it was.
                        text_dt_status.setText(statusName[currentStatus]);
                        text_dt_status.setCompoundDrawablesWithIntrinsicBounds(imageId[currentStatus], 0, 0, 0);

                    }
                };
                lv_plantdt.setAdapter(adapter);
            } else
                adapter.onDateChange(data.getChartInfo());
        }
    }


}
