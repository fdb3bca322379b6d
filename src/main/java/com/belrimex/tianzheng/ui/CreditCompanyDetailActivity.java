/*
 * Shows a credit report for one company, passed in the intent as a CreditCompany, with a score
 * arc, a ranking summary, company facts, a device list, a chart for the chosen device and a stack
 * of industry chart cards. onCreate builds the views and then starts three independent requests:
 * company info, ranking detail and device list. The device list response sets the period string
 * `time`, asks for the analysis figures and charts the first device. That first chart request also
 * schedules the download of the industry cards. Chart cards are hidden when added and are revealed
 * and animated by suan() as scrolling brings them into view; a card's tag records that it has been
 * revealed. Per-device chart data is cached in arrayMap, so choosing a device again from the popup
 * does not refetch it.
 */
package com.belrimex.tianzheng.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.DataResult;
import com.belrimex.base.F_MC;
import com.belrimex.bean.AnalysisInfo;
import com.belrimex.bean.CompanyInfo1;
import com.belrimex.bean.CreditCompany;
import com.belrimex.bean.CreditDetailInfo;
import com.belrimex.bean.DeviceChart1;
import com.belrimex.bean.DeviceChart2;
import com.belrimex.bean.DeviceInfo;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.StringUtils;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.CircleProgressBar;
import com.belrimex.view.ColorArcProgressBar;
import com.belrimex.view.MyScrollView;
import com.belrimex.view.PictureShareFragment;
import com.belrimex.view.PopwinSpinnerSmall;
import com.belrimex.view.RecycleViewDivider;
import com.belrimex.view.viewutil.ChartUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnItemClickListener so that a device picked in the PopwinSpinnerSmall popup comes
 * back through onItemClick().
 */
public class CreditCompanyDetailActivity extends BaseActivitySwipe implements AdapterView.OnItemClickListener {

    @BindView(R.id.bar1)
    ColorArcProgressBar bar1;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.progress)
    CircleProgressBar progress;
    @BindView(R.id.tv_progress_percent)
    TextView tvProgressPercent;
    @BindView(R.id.tv_progress_tab)
    TextView tvProgressTab;
    @BindView(R.id.tv_credit_rank)
    TextView tvCreditRank;
    @BindView(R.id.tv_credit_info)
    TextView tvCreditInfo;
    @BindView(R.id.tv_rank_w)
    TextView tvRankW;
    @BindView(R.id.tv_plant_rank)
    TextView tvRank;
    @BindView(R.id.tv_rank_hour)
    TextView tvRankHour;
    @BindView(R.id.tv_rank_h)
    TextView tvRankH;
    @BindView(R.id.tv_credit_total)
    TextView tvCreditTotal;
    @BindView(R.id.tv_credit_calender)
    TextView tvCreditCalender;
    @BindView(R.id.rcv_analysis)
    RecyclerView rcvAnalysis;
    @BindView(R.id.rcv_devicelist)
    RecyclerView rcv_devicelist;
    @BindView(R.id.tv_cominfo_info)
    TextView tvCominfoInfo;
    @BindView(R.id.scrollview)
    MyScrollView scrollview;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;
    @BindView(R.id.tv_4)
    TextView tv_4;
    @BindView(R.id.ll_chart)
    LinearLayout ll_chart;
    @BindView(R.id.chart_c)
    LineChart chart_c;
    @BindView(R.id.chart1)
    LinearLayout chart1;
    @BindView(R.id.bottom)
    TextView bottom;
    /**
     * Ranking record id from the intent extra "id", sent with both the ranking detail request and
     * the analysis request.
     */
    private String id;
    private BaseQuickAdapter<String, BaseViewHolder> analysisAdapter;
    private BaseMultiItemQuickAdapter<DeviceInfo, BaseViewHolder> deviceAdapter;
    /**
     * Indexed by adapter position, so it must line up with the three values getAnalysisInfo()
     * adds, in the same order.
     */
    private String[] analysisTitles = new String[]{"高于/低于行业\n平均开工率", "高于/低于区域\n平均开工率", "设备高于\n平均工作天数"};
    private PopwinSpinnerSmall ppws;
    /**
     * Month as a 1-based string with no zero padding, such as "3"; getAnalysisInfo() pads it.
     */
    private String selmonth;
    private String selyear;
    private WebSettings ws;
    /**
     * Read from the intent in onCreate; setView() and the request builders call methods on it
     * directly.
     */
    CreditCompany company;
    /**
     * Server device list without the header row, so its indices match the popup positions used in
     * onItemClick().
     */
    ArrayList<DeviceInfo> devices;
    boolean isAllShow;
    /**
     * Period sent in the device chart path, in "YYYY-MM" form; it is set in the device list
     * callback before the first chart request.
     */
    String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_company_detail);
        ButterKnife.bind(this);
        // The extra must be on the intent, because setView() and the three request methods
        // dereference company without a null check.
        company = (CreditCompany) getIntent().getSerializableExtra("CreditCompany");
        // Views and adapters are set up before the requests start, so each callback finds its
        // adapter ready.
        setView();
        getCompanyInfo();
        getDetail();
        getdevicelist();
        try {
            if (company != null) {
                // A company with no front value has no score to show, so the arc block is hidden.
                if (company.getFront() == null) {
                    findViewById(R.id.progressbar).setVisibility(View.GONE);
                } else {
                    // The arc value is set 400 ms later, after layout. The score is rounded up, so
                    // 87.2 shows as 88.
                    bar1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bar1.setCurrentValues((int) Math.ceil(company.getSocre()));
                        }
                    },400);
                    bar1.setUnit(company.getFront());
                    tv_time.setText("评估时间：" + company.getCreatetime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals each chart card in the container once, the first time it scrolls into view. h is the
     * distance from the card's top edge to the bottom of the screen. A card with height 600 and
     * its top at 1500 on a 1920 px screen gives h = 420. That is more than 300, so more than half
     * the card is on screen, and it animates; so does a card already fully on screen or scrolled
     * past by a fling.
     */
    void suan(LinearLayout ll_chart) {
        try {
        for (int i = 0; i < ll_chart.getChildCount(); i++) {
            View c = ll_chart.getChildAt(i);
            // Only ConstraintLayout children are cards; any other child of a container is skipped.
            if (c instanceof ConstraintLayout) {
                int[] location = new int[2];
                c.getLocationOnScreen(location);
                int h = ScreenUtils.getHeight() - location[1];
                if (c.getTag() == null && h > c.getHeight() / 2) {
                    BarLineChartBase chart = c.findViewById(R.id.chart_c);
                    chartUtil.setIsVisible(chart, true);
                    if (chart instanceof BarChart) {
                        chart.animateY(1000);
                    } else {
                        chart.animateX(1000);
                    }
                    // This tag makes the reveal happen once, and initChart() also reads it to
                    // decide whether a refreshed chart must stay hidden.
                    c.setTag("visible");
                    // The share button, hidden in setView(), appears once the last card of either
                    // container is revealed; scroll tracking stops only after the industry cards'
                    // last one, so those below the device chart are still revealed.
                    if (i == ll_chart.getChildCount() - 1) {
                        if (ll_chart == this.ll_chart)
                            scrollview.setScrollViewListener(null);
                        titlebar_right.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on every scroll change. The device chart container is checked before the industry
     * cards.
     */
    void suanChart() {
        suan(chart1);
        suan(ll_chart);
    }

    private void setView() {
        // Scroll tracking drives the card reveal. suan() removes this listener once the last
        // industry card has appeared.
        scrollview.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                suanChart();
            }
        });
        // Goes back one month for the default analysis period. In January, Calendar.add rolls the
        // year back as well, and the month comes out as "12", because MONTH is 0-based and 1 is
        // added back.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        selyear = calendar.get(Calendar.YEAR) + "";
        selmonth = (calendar.get(Calendar.MONTH) + 1) + "";
        id = getIntent().getStringExtra("id");
        setBack(null);
        setTitle("征信报告");
        tvCominfoInfo.setText(company.getCompanyName());
        // The share fragment captures the whole scroll view. The button stays invisible until
        // suan() shows it after the last card is revealed.
        setRight(0, "分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureShareFragment.getInstance().setScrollView(scrollview).show(getSupportFragmentManager(), "picshare");
            }
        });
        titlebar_right.setVisibility(View.INVISIBLE);
        // The circle shows a ranking percentage, so its scale runs from 0 to 100.
        progress.setMaxstepnumber(100);
        analysisAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_analysis, new ArrayList<String>()) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // The title comes from the row position, so the list can never hold more than the
                // three titles.
                helper.setText(R.id.tv_analysis_title, analysisTitles[helper.getPosition()]);
                helper.setText(R.id.tv_analysis_value, item);
                TextView tvValue = helper.getView(R.id.tv_analysis_value);
                // The sign in the value sets the colour: "+5.2%" is blue, "-3.1%" is red, and a
                // value with neither sign is grey.
                if (item.contains("+")) {
                    tvValue.setTextColor(getResources().getColor(R.color.base_blue));
                } else if (item.contains("-")) {
                    tvValue.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                } else {
                    tvValue.setTextColor(getResources().getColor(R.color.text_grey));
                }
            }
        };
        // Three columns put the three analysis values on one row.
        rcvAnalysis.setLayoutManager(new GridLayoutManager(this, 3));
        rcvAnalysis.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, ScreenUtils.dip2px(this, 0.5f), getResources().getColor(R.color.divider_grey)));
        rcvAnalysis.setAdapter(analysisAdapter);
        // The device list has a header row and content rows, so it uses the two-type mulAdapter.
        deviceAdapter = new mulAdapter(new ArrayList<DeviceInfo>());
        rcv_devicelist.setLayoutManager(new LinearLayoutManager(this));
        rcv_devicelist.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, ScreenUtils.dip2px(this, 0.5f), getResources().getColor(R.color.divider_grey)));
        rcv_devicelist.setAdapter(deviceAdapter);
    }


    /**
     * Fetches one device's daily chart data for the current period and passes it to initChart(),
     * which caches it.
     */
    private void getDeviceChart(final String deviceID) {
        String method = "deviceWorkChart";
        HashMap<String, String> param = new HashMap<>();
        Type type = new TypeToken<DataResult<ArrayList<DeviceChart1>>>() {
        }.getType();
        // The REST-style path is built from the token, the device number and `time`, as in
        // "deviceWorkChart/<token>/<device>/<time>". This is why `time` must be set before the
        // first call.
        String path = method + "/" + LocalData.getInstance().getUserInfo().getToken() + "/" + deviceID + "/" + time;
        // The variable is reused as a lookup key. The path is stored in ApiConfig.map_method under
        // "/50/50", and CommonTasks gets only that key, so each call puts the latest path under
        // the same key.
        method = "/50/50";
        ApiConfig.map_method.put(method, new F_MC(path, "0"));
        new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    initChart(deviceID, data);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Per-device chart data is cached in arrayMap. Only a cache miss goes to the network. That
     * miss also schedules getDeviceCharts() 2 s later while ll_chart holds no cards: the cards
     * depend on the company alone, so they are added once.
     */
    void showDeviceChart(String deviceID) {
        if (arrayMap.get(deviceID) != null) {
            initChart(deviceID, arrayMap.get(deviceID));
        } else {
            getDeviceChart(deviceID);
            chart_c.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ll_chart.getChildCount() == 0)
                        getDeviceCharts();
                }
            }, 2000);
        }
    }

    /**
     * Line colours for chart_c. They are filled on first use, when the chart has no data yet.
     */
    int[] color;

    /**
     * Caches the data under the device number first, so that later picks of the same device skip
     * the network.
     */
    void initChart(String deviceID, Object data) {
        arrayMap.put(deviceID, data);
        ArrayList<DeviceChart1> chart1s =
                (ArrayList<DeviceChart1>) data;
        try {
            // The chart is styled only once, when it has never had data. A later device pick only
            // replaces the data.
            if (chart_c.getData() == null) {
                color = new int[]{getResources().getColor(R.color.chart_line1), getResources().getColor(R.color.chart_line2)};
                chartUtil.setLineChart(context, chart_c);
            }
            // Builds three parallel arrays from the points, one entry per day: x from the ID, y1
            // from the device's index and y2 from the sector index.
            String[] x = new String[chart1s.size()];
            String[] y1 = new String[chart1s.size()];
            String[] y2 = new String[chart1s.size()];
            for (int i = 0; i < chart1s.size(); i++) {
                x[i] = chart1s.get(i).getID();
                y1[i] = chart1s.get(i).getSelfIndices();
                y2[i] = chart1s.get(i).getSectorIndices();
            }
            // The axis captions stay hidden until data first arrives.
            findViewById(R.id.tv_x).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_y).setVisibility(View.VISIBLE);
            String[] labels = {"设备指数", "工业指数"};
            chartUtil.setLineData(chart_c, color, true, x, y1, y2);
            chartUtil.setLabels(chart_c, labels, Legend.LegendPosition.BELOW_CHART_LEFT);
            // The parent is the chart's card. An untagged card has not been revealed yet, so the
            // new data stays hidden. The suan(chart1) call just below reveals it at once if the
            // card is already on screen.
            View v = (View) chart_c.getParent();
            if (v.getTag() == null)
                chartUtil.setIsVisible(chart_c, false);
            suan(chart1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the device chart, every industry card and suan() for styling, data and visibility.
     */
    ChartUtil chartUtil = new ChartUtil();
    String xStr = "1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23;24;25;26;27;28;29;30;31";
    String yStr1 = "12.8;9.8;17.2;8.3;0.0;8.5;11.5;12.7;9.4;11.4;7.1;16.0;15.7;10.9;14.0;14.9;13.0;11.0;5.3;7.4;17.4;14.2;13.5;15.0;14.9;10.2;14.8;11.6;13.3;13.1;0.0";
    String yStr2 = "1.0;1.3;2.7;2.0;1.2;2.4;8.8;13.9;13.8;14.0;14.3;11.7;14.7;14.7;12.0;16.1;13.1;12.5;14.5;10.6;16.5;16.2;15.1;15.4;14.0;11.5;12.0;9.9;12.7;9.7;10.1";
    String yStr3 = "2.0;2.0;2.7;3.0;1.2;2.4;8.8;13.9;13.8;19.0;14.3;11.7;14.7;14.7;12.0;16.1;13.1;12.5;14.5;10.6;16.5;16.2;15.1;15.4;14.0;11.5;12.0;9.9;12.7;9.7;10.1";

    /**
     * Cache of device chart data keyed by device number. Each value is the ArrayList<DeviceChart1>
     * from one response.
     */
    ArrayMap<String, Object> arrayMap = new ArrayMap<>();

    /**
     * Downloads the company's industry chart definitions, orders them with DeviceChart2 used as a
     * Comparator, and builds one card for each.
     */
    private void getDeviceCharts() {
        String method = "GetAllChartList";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", company.getUserID());
        Type type = new TypeToken<DataResult<ArrayList<DeviceChart2>>>() {
        }.getType();
        new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    ArrayList<DeviceChart2> chart2s = (ArrayList<DeviceChart2>) data;
                    Collections.sort(chart2s, new DeviceChart2());
                    // addChartCards() declares Exception. Any failure is caught and logged here,
                    // and the cards added before it stay in place.
                    try {
                        addChartCards(chart2s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inflates one card per DeviceChart2. A "1" type gets the line layout and any other type gets
     * the bar layout. Each card is filled with one or two series and added hidden under ll_chart.
     */
    void addChartCards(ArrayList<DeviceChart2> chart2s) throws Exception {
        int resid;
        // Two device picks before the cards arrive each ask for them; the later answer replaces
        // the cards rather than adding a second set.
        ll_chart.removeAllViews();
        // The colour order is the reverse of initChart()'s, so the card's first series uses
        // chart_line2.
        int[] color = new int[]{getResources().getColor(R.color.chart_line2), getResources().getColor(R.color.chart_line1)};
        for (int i = 0; i < chart2s.size(); i++) {
            DeviceChart2 deviceChart2 = chart2s.get(i);
            // Entries without a name get no card.
            if (StringUtils.isEmpty(deviceChart2.getName()))
                continue;
            if (deviceChart2.getType().equals("1")) {
                resid = R.layout.chartline1;
            } else {
                resid = R.layout.chartbar1;
            }
            // Series names come as a comma-separated string. "A,B" gives two labels, which turns
            // on the two series checkboxes for line cards.
            String[] labels = deviceChart2.getLineName().split(",");
            // Inflated without a parent. The LinearLayout.LayoutParams read after addView() below
            // are the defaults the container creates at that point.
            ConstraintLayout v = (ConstraintLayout) View.inflate(this, resid, null);
            View chart = v.findViewById(R.id.chart_c);
            Description d = new Description();
            d.setText(deviceChart2.getTitle());
            // The chart title is drawn inside the chart at three fifths of the screen width, 30 px
            // from the top.
            d.setPosition(ScreenUtils.getWidth() / 5 * 3, 30);
            // Relies on the card layout's second child being the title TextView.
            TextView tv = (TextView) v.getChildAt(1);
            tv.setText(deviceChart2.getName());
            d.setTextColor(Color.BLACK);
            // The entries are plotted at index positions 0..n-1 and the real labels are kept in
            // x_value. With three labels, x is "0","1","2", and the formatter turns 1.0 back into
            // x_value[1].
            final String x_value[] = deviceChart2.getX().toArray(new String[deviceChart2.getX().size()]);
            String[] x = new String[deviceChart2.getX().size()];
            for (int j = 0; j < x.length; j++) {
                x[j] = j + "";
            }
            String y1[] = deviceChart2.getSelfDev().toArray(new String[deviceChart2.getSelfDev().size()]);
            String y2[] = deviceChart2.getRangeDev().toArray(new String[deviceChart2.getRangeDev().size()]);
            if (chart instanceof LineChart) {
                final LineChart lineChart = (LineChart) chart;
                chartUtil.setLineChart(CreditCompanyDetailActivity.this, lineChart);
                // With both series present, two series are drawn. With only the company's own
                // series, one is drawn. With no own series, the chart gets no data.
                if (y1.length != 0 && y2.length != 0) {
                    chartUtil.setLineData(lineChart, color, false, x, y1, y2);
                }
                if (y1.length != 0 && y2.length == 0) {
                    chartUtil.setLineData(lineChart, color, false, x, y1);
                }
                lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        return x_value[(int) value];
                    }
                });
                lineChart.setDescription(d);
                // The checkboxes appear only for exactly two labels. Unchecking one removes
                // dataset 0 or 1 from the chart, and checking it adds that dataset back.
                if (labels.length == 2) {
                    v.findViewById(R.id.ll_rg).setVisibility(View.VISIBLE);
                    CheckBox cb1 = v.findViewById(R.id.cb1);
                    CheckBox cb2 = v.findViewById(R.id.cb2);
                    cb1.setText(labels[0]);
                    cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!isChecked) {
                                chartUtil.remove(0, lineChart);
                            } else {
                                chartUtil.add(0, lineChart);
                            }
                        }
                    });
                    cb2.setText(labels[1]);
                    cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!isChecked) {
                                chartUtil.remove(1, lineChart);
                            } else {
                                chartUtil.add(1, lineChart);
                            }
                        }
                    });
                }
            }
            if (chart instanceof BarChart) {
                BarChart barChart = (BarChart) chart;
                chartUtil.setBarChart(CreditCompanyDetailActivity.this, barChart);
                if (y1.length != 0 && y2.length != 0)
                    chartUtil.setBarData(barChart, color, x, y1, y2);
                if (y1.length != 0 && y2.length == 0)
                    chartUtil.setBarData(barChart, color, x, y1);
                barChart.setDescription(d);
                System.out.println(x.length + "************");
                // An axis value outside the label array is caught here and shown as the raw float,
                // so 3.0 is drawn as "3.0".
                barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        System.out.println(x_value.length + "----------//****" + value);
                        String s;
                        try {
                            s = x_value[(int) value];
                        } catch (Exception e) {
                            e.printStackTrace();
                            s = value + "";
                        }
                        return s;
                    }
                });
                // Only bar cards get their series labels set here. Line cards with two labels show
                // them on the checkboxes instead.
                chartUtil.setLabels((BarLineChartBase) chart, labels, null);
            }
            // Every card starts hidden and is revealed by suan() when scrolled into view.
            chartUtil.setIsVisible(v.findViewById(R.id.chart_c), false);
            ll_chart.addView(v);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            // Adds a 15 dp gap above each card. This has to come after addView(), which is what
            // creates these params.
            lp.setMargins(0, ScreenUtils.dip2px(this, 15), 0, 0);
        }
    }

    /**
     * Looks up company registration details by company name and passes them to initInfo().
     */
    private void getCompanyInfo() {
        String method = "ZXGetCompanyInfo";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("Company", company.getCompanyName());
        Type type = new TypeToken<DataResult<CompanyInfo1>>() {
        }.getType();
        new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    info1 = (CompanyInfo1) data;
                    initInfo(info1);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    CompanyInfo1 info1;

    /**
     * Turns the registration record into four text blocks. Any empty field shows the "暂无"
     * placeholder.
     */
    void initInfo(CompanyInfo1 info1) {
        String noContent = "暂无";
        String legalPerson = info1.getCompany().getLegalPerson();
        String legalPersonText = "企业法人：" + (StringUtils.isEmpty(legalPerson) ? noContent : legalPerson);
        StringBuffer shareholderText = new StringBuffer("股东信息：");
        if (info1.getGuDong() == null || info1.getGuDong().size() == 0)
            shareholderText.append(noContent);
        else {
            // Names are joined with "、". Shareholders A and B give "股东信息：A、B" once the trailing
            // separator is deleted.
            for (CompanyInfo1.GuDongBean guDongBean : info1.getGuDong()) {
                shareholderText.append(guDongBean.getName() + "、");
            }
            // drop the trailing separator
            shareholderText.deleteCharAt(shareholderText.length() - 1);
        }
        StringBuffer staffText = new StringBuffer("主要人员：");
        if (info1.getZhuYao() == null || info1.getZhuYao().size() == 0) {
            staffText.append(noContent);
        } else {
            for (CompanyInfo1.ZhuYaoBean zhuYaoBean : info1.getZhuYao()) {
                // Each staff entry reads "status：name" and is joined the same way, with the last
                // "、" removed afterwards.
                staffText.append(zhuYaoBean.getStatus() + "：" + zhuYaoBean.getName() + "、");
            }
            staffText.deleteCharAt(staffText.length() - 1);
        }
        tv_1.setText(legalPersonText + "\n" + shareholderText + "\n" + staffText);
        // Prefixes the phone number with the legal person's name only when that name exists.
        tv_2.setText((StringUtils.isEmpty(legalPerson) ? "" : legalPerson + "：") + info1.getCompany().getPhone());
        String info = info1.getCompany().getIntroduction();
        tv_3.setText(StringUtils.isEmpty(info) ? noContent : info);
        String reCapital = info1.getCompany().getReCapital();
        tv_4.setText("注册资本：" + (StringUtils.isEmpty(reCapital) ? noContent : reCapital));
    }

    /**
     * Fetches the ranking detail for id. The intent's "type" extra selects the period: 0 is month
     * and 1 is week.
     */
    private void getDetail() {
        Observable<DataResult<ArrayList<CreditDetailInfo>>> observable = RetrofitUtil.createApiService()
                .deviceRankingDetails(LocalData.getInstance().getUserInfo().getToken(), id,
                        getIntent().getIntExtra("type", 0) + "");
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult<ArrayList<CreditDetailInfo>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                CommonUtils.disposeSoapDataException(throwable.getMessage());
            }

            @Override
            public void onNext(DataResult<ArrayList<CreditDetailInfo>> response) {
                // "00" is success, and the first element is shown. "09" shows the message and
                // starts a re-login.
                if (response.getRescode().equals("00")) {
                    setDetailData(response.getData().get(0));
                } else if (response.getRescode().equals("09")) {
                    ToastCompat.show(response.getMsg());
                    BaseApplication.getInstance().reLogin(CreditCompanyDetailActivity.this);
                } else {
                    // For any other result code, placeholder data is shown only when no id came
                    // with the intent.
                    if (StringUtils.isEmpty(id))
                        setDetailData(new CreditDetailInfo());
                }
            }
        });
    }

    private void setDetailData(CreditDetailInfo info) {
        // The percentage string is parsed and truncated for the circle, so "72.6" animates to 72
        // over 1000 ms while the label keeps "72.6%".
        progress.update((int) Double.parseDouble(info.getRankingPercent()), 1000);
        tvProgressPercent.setText(info.getRankingPercent() + "%");
        String rankText = null;
        switch (getIntent().getIntExtra("type", 0)) {
            case 0:
                tvProgressTab.setText("上月击败了全国");
                rankText = "上月排名为第 <font color=\"#07A5EF\">" + info.getRanking() + "</font> 名";
                tvRankW.setText("上月设备排行");
                tvRankH.setText("上月工作时长");
                break;
            case 1:
                tvProgressTab.setText("上周击败了全国");
                rankText = "上周排名为第 <font color=\"#07A5EF\">" + info.getRanking() + "</font> 名";
                tvRankW.setText("上周设备排行");
                tvRankH.setText("上周工作时长");
                break;
        }
        // Sets the colour only for a signed change. A value with neither sign keeps the TextView's
        // existing colour.
        if (info.getElevatedRanking().contains("+")) {
            tvCreditRank.setTextColor(getResources().getColor(R.color.base_blue));
        } else if (info.getElevatedRanking().contains("-")) {
            tvCreditRank.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        }
        tvCreditRank.setText(info.getElevatedRanking() + "名");
        // The rank sentence holds a font tag so the number shows in blue, which is why it goes
        // through Html.fromHtml.
        tvCreditInfo.setText(Html.fromHtml(rankText));

        tvRank.setText(info.getRanking());
        tvRankHour.setText(info.getWorkTime());
        tvCreditTotal.setText(info.getTotalWorkTime());
    }

    /**
     * Loads the company's devices, shows them under one header row and, when there is at least one
     * device, starts the analysis request and the first device chart.
     */
    private void getdevicelist() {
        String method = "ZXGetEquipmentInfo";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("userID", company.getUserID());
        Type type = new TypeToken<DataResult<ArrayList<DeviceInfo>>>() {
        }.getType();
        new CommonTasks(false, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
                    // The header row uses the titile type, and mulAdapter draws it without setting
                    // any text.
                    deviceInfos.add(new DeviceInfo(DeviceInfo.titile));
                    devices = (ArrayList<DeviceInfo>) data;
                    for (DeviceInfo deviceInfo : devices) {
                        // Each server item is given the content type so mulAdapter picks the
                        // item_device layout for it.
                        deviceInfo.itemType = DeviceInfo.content;
                    }
                    deviceInfos.addAll(devices);
                    deviceAdapter.setNewData(deviceInfos);
                    // A company without devices has no device to pick or chart.
                    if (devices.isEmpty())
                        return;
                    setCalender(devices);
                    // The count string from the response carries the period. "YYYYMM" becomes
                    // "YYYY-MM" by inserting a hyphen after the first four characters.
                    time = totleCount.substring(0, 4) + "-" + totleCount.substring(4, totleCount.length());
                    // The first device is charted by default, which also starts the industry card
                    // download.
                    showDeviceChart(devices.get(0).getNumber());
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the three comparison figures for the record id and the selected month, shown in the
     * analysis grid.
     */
    private void getAnalysisInfo() {
        // Pads a single-digit month, so "3" becomes "03" and "11" stays "11".
        Observable<DataResult<ArrayList<AnalysisInfo>>> observable = RetrofitUtil.createApiService()
                .deviceDataAnalysis(LocalData.getInstance().getUserInfo().getToken(), id, selyear + "-" + (selmonth.length() > 1 ? selmonth : "0" + selmonth));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult<ArrayList<AnalysisInfo>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                CommonUtils.disposeSoapDataException(throwable.getMessage());
            }

            @Override
            public void onNext(DataResult<ArrayList<AnalysisInfo>> response) {
                if (response.getRescode().equals("00")) {
                    ArrayList<String> list = new ArrayList<>();
                    // The order has to match analysisTitles: industry average, area average, then
                    // days above average.
                    list.add(response.getData().get(0).getCompareToAvg() + "%");
                    list.add(response.getData().get(0).getCompareToAreaAvg() + "%");
                    list.add(response.getData().get(0).getOverAvgDays() + "天");
                    analysisAdapter.setNewData(list);
                } else if (response.getRescode().equals("09")) {
                    ToastCompat.show(response.getMsg());
                    BaseApplication.getInstance().reLogin(CreditCompanyDetailActivity.this);
                } else {
                    ToastCompat.show(response.getMsg());
                }
            }
        });
    }

    /**
     * Shows the device picker label with the first device's number, then requests the analysis
     * figures.
     */
    private void setCalender(ArrayList<DeviceInfo> devices) {
        tvCreditCalender.setVisibility(View.VISIBLE);
        tvCreditCalender.setText(devices.get(0).getNumber());
        getAnalysisInfo();
    }

    @OnClick({R.id.tv_credit_calender, R.id.bottom})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.bottom:
                // The bottom button reveals the industry chart container and removes itself.
                ll_chart.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.GONE);
                break;
            case R.id.tv_credit_calender:
                // The popup is built once from the device numbers on the first click, after the
                // device list has arrived. Later clicks reuse it.
                if (ppws == null && devices != null) {
                    ArrayList<String> strings = new ArrayList<>();
                    for (DeviceInfo deviceInfo : devices) {
                        strings.add(deviceInfo.getNumber());
                    }
                    ppws = new PopwinSpinnerSmall(this, strings, tvCreditCalender, tvCreditCalender.getWidth(), 12);
                    ppws.setOnitemclickListener(this);
                }
                ppws.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup lists devices in the same order as `devices`, so the clicked position picks
        // the same device.
        showDeviceChart(devices.get(position).getNumber());
        // Passes the chosen position back to the popup.
        ppws.notifyDataSetChanged(position);
    }

    /**
     * Animates the view's height from the last height reached to the target over 3.3 s by
     * rewriting its layout params on each frame.
     */
    private void showOrHide(final View view, int height) {
        //属性动画，从当前高度变化到目标高度
        ValueAnimator va = ValueAnimator.ofInt(animHeight, height);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animHeight = (Integer) valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = animHeight;
                view.requestLayout();
            }
        });
        va.setDuration(3300);
        va.start();
    }

    /**
     * The last height applied by showOrHide(), which is where the next animation starts.
     */
    int animHeight = 0;

    /**
     * Two row types: titile uses the blue header layout and content uses the device row layout.
     */
    class mulAdapter extends BaseMultiItemQuickAdapter<DeviceInfo, BaseViewHolder> {

        public mulAdapter(List<DeviceInfo> data) {
            super(data);
            addItemType(DeviceInfo.titile, R.layout.item_device_blue);
            addItemType(DeviceInfo.content, R.layout.item_device);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeviceInfo item) {
            // Header rows keep their layout's own text. Each content row gets six device fields:
            // model, number, type, light type, power and creation time.
            if (helper.getItemViewType() != DeviceInfo.titile) {
                helper.setText(R.id.tv_1, item.getModelNum());
                helper.setText(R.id.tv_2, item.getNumber());
                helper.setText(R.id.tv_3, item.getTypeName());
                helper.setText(R.id.tv_4, item.getLightType());
                helper.setText(R.id.tv_5, item.getPower());
                helper.setText(R.id.tv_6, item.getCreatetime());

            }
        }
    }
}
