/*
 * Shows the ranking details of one device, identified by the "id" intent extra; the "type" extra
 * chooses last-month (0) or last-week (1) wording. onCreate binds views and sets up the toolbar,
 * the share action, a three-column analysis grid and two WebViews, then loads one fixed page and
 * starts the data loads through setCalender and getDetail. selyear and selmonth hold the chosen
 * month and start at the previous calendar month. Each time they change, setCalender reloads the
 * chart page and getAnalysisInfo fetches the peer comparison that fills the grid. getDetail
 * fetches the ranking once, and setDetailData fills the progress ring and labels.
 */
package com.belrimex.tianzheng.ui.second;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseConstants;
import com.belrimex.base.DataResult;
import com.belrimex.bean.AnalysisInfo;
import com.belrimex.bean.CreditDetailInfo;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.CalendarYMDialogFragment;
import com.belrimex.view.CircleProgressBar;
import com.belrimex.view.PictureShareFragment;
import com.belrimex.view.RecycleViewDivider;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreditDetailActivity extends BaseActivitySwipe {

    @BindView(R.id.progressBar_webview)
    ProgressBar progressBarWebview;
    @BindView(R.id.webview)
    WebView webViewCharts;
    @BindView(R.id.progressBar_duowei)
    ProgressBar progressBarDuowei;
    @BindView(R.id.webview_duowei)
    WebView webviewDuowei;
    @BindView(R.id.tv_credit_calender)
    TextView tvCreditCalender;
    @BindView(R.id.progress)
    CircleProgressBar progress;
    @BindView(R.id.rcv_analysis)
    RecyclerView rcvAnalysis;
    @BindView(R.id.tv_credit_info)
    TextView tvCreditInfo;
    @BindView(R.id.tv_credit_rank)
    TextView tvCreditRank;
    @BindView(R.id.tv_credit_total)
    TextView tvCreditTotal;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.tv_progress_percent)
    TextView tvProgressPercent;
    @BindView(R.id.tv_progress_tab)
    TextView tvProgressTab;
    @BindView(R.id.tv_plant_rank)
    TextView tvRank;
    @BindView(R.id.tv_rank_hour)
    TextView tvRankHour;
    @BindView(R.id.tv_rank_w)
    TextView tvRankW;
    @BindView(R.id.tv_rank_h)
    TextView tvRankH;


    /**
     * Created on the first click of the date label and reused for later clicks.
     */
    private CalendarYMDialogFragment calDialog;
    /**
     * The month is kept unpadded as 1 to 12; a leading zero is added only when request dates are
     * built.
     */
    private String selyear;
    private String selmonth;
    private String id;
    private BaseQuickAdapter<String, BaseViewHolder> analysisAdapter;
    /**
     * Loaded once in onCreate and not reloaded when the date changes.
     */
    private String DUOWEI_URL = "http://carousel.example/#";
    /**
     * Indexed by adapter position in convert, one title per grid cell.
     */
    private String[] analysisTitles = new String[]{"高于/低于行业\n平均开工率", "高于/低于区域\n平均开工率", "设备高于\n平均工作天数"};
    /**
     * Holds the settings of whichever WebView setWebView configured last.
     */
    private WebSettings ws;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_detail);
        ButterKnife.bind(this);

        setView();
        // Both WebViews get the same settings, and each hides its own progress bar once loading
        // reaches 100.
        setWebView(webViewCharts, progressBarWebview);
        setWebView(webviewDuowei, progressBarDuowei);
        webviewDuowei.loadUrl(DUOWEI_URL);

        setCalender();
        getDetail();
    }

    private void setView() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the year back as needed: in January, subtracting one month gives
        // December of the previous year, so selmonth becomes "12". Calendar.MONTH is zero-based,
        // hence the +1 below.
        calendar.add(Calendar.MONTH, -1);

        selyear = calendar.get(Calendar.YEAR) + "";
        selmonth = (calendar.get(Calendar.MONTH) + 1) + "";

        id = getIntent().getStringExtra("id");
        setBack(null);
        setTitle(id);
        // The share action passes the scroll view to PictureShareFragment, which is shown under
        // the tag "picshare".
        setRight(0, "分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureShareFragment.getInstance().setScrollView(scrollview).show(getSupportFragmentManager(), "picshare");
            }
        });

        // A maximum of 100 matches the percentage that setDetailData passes to update.
        progress.setMaxstepnumber(100);

        // Titles come from analysisTitles by adapter position, so the list must hold at most three
        // items in analysisTitles' order. getAnalysisInfo always supplies exactly three.
        analysisAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_analysis, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_analysis_title, analysisTitles[helper.getPosition()]);
                helper.setText(R.id.tv_analysis_value, item);
                TextView tvValue = helper.getView(R.id.tv_analysis_value);
                // The colour follows the sign in the value text: blue for "+", red for "-", grey
                // otherwise.
                if (item.contains("+")) {
                    tvValue.setTextColor(getResources().getColor(R.color.base_blue));
                } else if (item.contains("-")) {
                    tvValue.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                } else {
                    tvValue.setTextColor(getResources().getColor(R.color.text_grey));
                }
            }
        };
        // Three columns so that the three comparison values sit in one row.
        rcvAnalysis.setLayoutManager(new GridLayoutManager(this,3));
        rcvAnalysis.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, ScreenUtils.dip2px(this,0.5f), getResources().getColor(R.color.divider_grey))
        );
        rcvAnalysis.setAdapter(analysisAdapter);
    }

    private void getDetail(){
        getlDialog().show();
        Observable<DataResult<ArrayList<CreditDetailInfo>>> observable = RetrofitUtil.createApiService().deviceRankingDetails(
                LocalData.getInstance().getUserInfo().getToken(),id,getIntent().getIntExtra("type",0)+""
        );
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<ArrayList<CreditDetailInfo>>>() {
                    @Override
                    public void onCompleted() {
                        getlDialog().dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the exception's message is passed to disposeSoapDataException, and
                        // then the loading dialog is closed.
                        CommonUtils.disposeSoapDataException(e.getMessage());
                        getlDialog().dismiss();
                    }

                    @Override
                    public void onNext(DataResult<ArrayList<CreditDetailInfo>> repost) {
                        if (repost.getRescode().equals("00")) {
                            // Only the first element of the returned list is displayed.
                            setDetailData(repost.getData().get(0));
                        }else if (repost.getRescode().equals("09")) {
                            ToastCompat.show(repost.getMsg());
                            BaseApplication.getInstance().reLogin(CreditDetailActivity.this);
                        }else{
                            ToastCompat.show(repost.getMsg());
                        }
                    }
                });
    }

    private void setDetailData(CreditDetailInfo info){
        // The ring gets the percent string parsed as a double and truncated toward zero, so "87.6"
        // gives 87, while the label below shows the original text as "87.6%".
        progress.update((int) Double.parseDouble(info.getRankingPercent()),1000);
        tvProgressPercent.setText(info.getRankingPercent()+"%");
        String rankHtml = null;
        if(info.getElevatedRanking().contains("+")){
        }

        // rankHtml and the tab and rank labels are set only for type 0 or 1.
        switch (getIntent().getIntExtra("type",0)){
            case 0:
                tvProgressTab.setText("上月击败了全国");
                rankHtml = "上月排名为第 <font color=\"#07A5EF\">" + info.getRanking() + "</font> 名";
                tvRankW.setText("上月设备排行");
                tvRankH.setText("上月工作时长");
                break;
            case 1:
                tvProgressTab.setText("上周击败了全国");
                rankHtml = "上周排名为第 <font color=\"#07A5EF\">" + info.getRanking() + "</font> 名";
                tvRankW.setText("上周设备排行");
                tvRankH.setText("上周工作时长");
                break;
        }
        // A rank change with neither sign keeps the text colour it already had.
        if (info.getElevatedRanking().contains("+")) {
            tvCreditRank.setTextColor(getResources().getColor(R.color.base_blue));
        } else if (info.getElevatedRanking().contains("-")) {
            tvCreditRank.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        }
        tvCreditRank.setText(info.getElevatedRanking() + "名");
        tvCreditInfo.setText(Html.fromHtml(rankHtml));
        tvRank.setText(info.getRanking());
        tvRankHour.setText(info.getWorkTime());
        tvCreditTotal.setText(info.getTotalWorkTime());
    }

    @SuppressLint("NewApi")
    private void setWebView(WebView webView, final ProgressBar pgb) {
        // Reassigned on each call, so ws ends up referring to the second WebView's settings.
        ws = webView.getSettings();
        // The WebView renders in a software layer instead of a hardware one.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        ws.setDatabasePath(BaseConstants.CACHE_WEB_PATH);
        ws.setAppCachePath(BaseConstants.CACHE_WEB_PATH);
        // With LOAD_NO_CACHE and the app cache disabled, pages are fetched from the network rather
        // than from the cache directory.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAppCacheEnabled(false);
        ws.setBuiltInZoomControls(false);
        ws.setJavaScriptEnabled(true);// 启用 JavaScript
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDomStorageEnabled(true);

        // Creates the web cache directory named in the settings above if it does not exist yet.
        File file = new File(BaseConstants.CACHE_WEB_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Images load automatically only on KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }
        webView.setFocusable(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100 and shown again for any other value,
                // including a new load.
                if (newProgress == 100) {
                    pgb.setVisibility(View.GONE);
                } else {
                    pgb.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 同行比较分析
     */
    private void getAnalysisInfo(){
        Observable<DataResult<ArrayList<AnalysisInfo>>> observable = RetrofitUtil.createApiService().deviceDataAnalysis(
                LocalData.getInstance().getUserInfo().getToken(),id,selyear+"-"+ (selmonth.length()>1?selmonth:"0"+selmonth)
        );
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<ArrayList<AnalysisInfo>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure here leaves the analysis grid showing its previous values.
                        CommonUtils.disposeSoapDataException(e.getMessage());
                    }

                    @Override
                    public void onNext(DataResult<ArrayList<AnalysisInfo>> repost) {
                        if (repost.getRescode().equals("00")) {
                            ArrayList<String> list = new ArrayList<String>();
                            // This order must match analysisTitles: area average second, days third.
                            list.add(repost.getData().get(0).getCompareToAvg() + "%");
                            list.add(repost.getData().get(0).getCompareToAreaAvg() + "%");
                            list.add(repost.getData().get(0).getOverAvgDays() + "天");
                            analysisAdapter.setNewData(list);
                        }else if (repost.getRescode().equals("09")) {
                            ToastCompat.show(repost.getMsg());
                            BaseApplication.getInstance().reLogin(CreditDetailActivity.this);
                        }else{
                            ToastCompat.show(repost.getMsg());
                        }
                    }
                });
    }

    /**
     * 生成图表
     */
    private void setCalender() {
        // The label shows the unpadded month, while the chart URL uses the padded form.
        tvCreditCalender.setText(selyear + "年  " + selmonth + "月");
        webViewCharts.loadUrl("http://charts-host.example:8082/?token=anyKey&deviceid=" + id + "&date=" + selyear + "-" + (selmonth.length() > 1 ? selmonth : "0" + selmonth));
        // onDateSelected also runs this method, so every date change refreshes both the chart and
        // the comparison grid.
        getAnalysisInfo();
    }

    @OnClick(R.id.tv_credit_calender)
    public void onViewClicked() {
        if (calDialog == null) {
            // The dialog is created with the year and month in effect at the first click.
            calDialog = CalendarYMDialogFragment.getInstance(selyear, selmonth);
            calDialog.setCallback(new CalendarYMDialogFragment.DateCallback() {
                @Override
                public void onDateSelected(String year, String month) {
                    selyear = year;
                    selmonth = month;
                    setCalender();
                }

                @Override
                public void onDissmiss() {
                    // The arrow points down when the dialog closes and up while it is showing.
                    tvCreditCalender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
                }
            });
        }
        // The isAdded check stops repeated clicks from adding the same fragment twice.
        if (!calDialog.isAdded()) {
            calDialog.show(getSupportFragmentManager(), "cal");
            tvCreditCalender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
        }
    }
}
