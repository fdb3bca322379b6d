/*
 * Shows one company's credit profile and links to its detail screens. On creation the views are
 * bound, the title and ripple backgrounds are set, and a ZXGetCompany request is sent with the
 * company name from the launching intent plus the logged-in user's ResID and Token. The request's
 * callback stores the reply in info and fills the text views. Clicks on the spread row animate the
 * introduction panel open or shut, sharing show and introductionHeight across calls. Every other
 * click needs info to be loaded with a non-empty company ID, then opens a detail screen and passes
 * it that ID.
 */
package com.belrimex.tianzheng.ui.company;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CompanyShowInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.belrimex.util.StringUtils;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.roundedimageview.RoundedImageView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CompanyZXActivity extends BaseActivitySwipe {


    /**
     * True while the introduction panel is expanded or expanding; showOrHide flips it at the start
     * of each call.
     */
    private boolean show = false;
    @BindView(R.id.iv_show_pic)
    RoundedImageView ivShowPic;
    @BindView(R.id.tv_show_title)
    TextView tvShowTitle;
    @BindView(R.id.tv_show_eye)
    TextView tvShowEye;
    @BindView(R.id.tv_show_fav)
    TextView tvShowFav;
    @BindView(R.id.tv_show_people)
    TextView tvShowPeople;
    @BindView(R.id.tv_show_money)
    TextView tvShowMoney;
    @BindView(R.id.tv_show_date)
    TextView tvShowDate;
    @BindView(R.id.tv_show_shehui_no)
    TextView tvShowShehuiNo;
    @BindView(R.id.tv_show_jigou_no)
    TextView tvShowJigouNo;
    @BindView(R.id.tv_show_comtype)
    TextView tvShowComtype;
    @BindView(R.id.tv_show_qixian)
    TextView tvShowQixian;
    @BindView(R.id.tv_show_jiguan)
    TextView tvShowJiguan;
    @BindView(R.id.tv_show_fzdate)
    TextView tvShowFzdate;
    @BindView(R.id.tv_show_oldname)
    TextView tvShowOldname;
    @BindView(R.id.tv_show_adrs)
    TextView tvShowAdrs;
    @BindView(R.id.tv_show_range)
    TextView tvShowRange;
    @BindView(R.id.ll_show_introduction)
    LinearLayout llShowIntroduction;
    @BindView(R.id.tv_show_spread)
    TextView tvShowSpread;
    @BindView(R.id.iv_jt)
    ImageView ivJt;
    @BindView(R.id.ll_show_changeinfo)
    LinearLayout llShowChangeinfo;
    @BindView(R.id.tv_show_punish)
    TextView tvShowPunish;
    @BindView(R.id.ll_show_jingying)
    LinearLayout llShowJingying;
    @BindView(R.id.ll_show_touzi)
    LinearLayout llShowTouzi;
    @BindView(R.id.ll_show_zupu)
    LinearLayout llShowZupu;
    @BindView(R.id.tv_show_shangbiao)
    TextView tvShowShangbiao;
    @BindView(R.id.ll_show_shangbiao)
    LinearLayout llShowShangbiao;
    @BindView(R.id.tv_show_gudong)
    TextView tvShowGudong;
    @BindView(R.id.ll_show_gudong)
    LinearLayout llShowGudong;
    /**
     * Reused for every navigation click; each case of the switch in onViewClicked replaces it
     * before extras are added.
     */
    private Intent intent;
    /**
     * Pixel height the animator last gave the introduction panel; it starts at 0 and is the
     * starting value of every new animation.
     */
    private int introductionHeight;
    /**
     * Null until the ZXGetCompany request returns data; onViewClicked checks it before opening any
     * detail screen.
     */
    private CompanyShowInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_zx);
        // Binding must run before setView and the request, because both of them use the bound
        // views.
        ButterKnife.bind(this);
        setView();
        getCompanyShowInfo();

    }

    private void setView() {
        setTitle("企业资信");
        setBack(null);
        // The company name from the intent is shown at once, before the request returns, and is
        // the same value sent as the Company parameter.
        tvShowTitle.setText(getIntent().getStringExtra("company"));
        // Ripple backgrounds are set only on API 21 and above; older devices keep whatever
        // background the layout gives these rows.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
            llShowChangeinfo.setBackgroundResource(R.drawable.ripple_menu);
            llShowJingying.setBackgroundResource(R.drawable.ripple_menu);
            llShowTouzi.setBackgroundResource(R.drawable.ripple_menu);
            llShowZupu.setBackgroundResource(R.drawable.ripple_menu);
            llShowShangbiao.setBackgroundResource(R.drawable.ripple_menu);
            llShowGudong.setBackgroundResource(R.drawable.ripple_menu);
        }
    }


    private void getCompanyShowInfo() {
        HashMap<String, String> param = new HashMap<>();
        String method = "ZXGetCompany";
        param.put("Company", getIntent().getStringExtra("company"));
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        // The anonymous TypeToken subclass keeps the generic type, so the reply is described as
        // DataResult<CompanyShowInfo> and the callback can cast its data to CompanyShowInfo.
        Type type = new TypeToken<DataResult<CompanyShowInfo>>() {
        }.getType();
        // The task runs on the shared thread pool, so it is not queued behind other AsyncTasks on
        // the default serial executor.
        new CommonTasks(true, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // A null result leaves info unchanged, so the screen keeps its initial text and
                // navigation clicks keep showing the no-information toast.
                if (data != null) {
                    info = (CompanyShowInfo) data;
                    setData();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Copies the fields of info into the views; it relies on info and its company object being
     * set, as they are when the request callback calls it.
     */
    protected void setData() {
        // The logo is loaded only when a photo name is present, as the HEADURL_ZIXIN base plus
        // that name; otherwise the view keeps its layout image.
        if (!StringUtils.isEmpty(info.getCompany().getPhoto()))
            Glide.with(this).load(ApiConfig.HEADURL_ZIXIN + info.getCompany().getPhoto()).into(ivShowPic);
        tvShowPeople.setText(info.getCompany().getLegalPerson());
        tvShowMoney.setText(info.getCompany().getReCapital());
        tvShowDate.setText(info.getCompany().getFoundingTime());
        tvShowFav.setText(info.getCollected());
        tvShowShehuiNo.setText(info.getCompany().getCreditCode());
        tvShowJigouNo.setText(info.getCompany().getOrgCode());
        tvShowComtype.setText(info.getCompany().getType());
        // Start and end time are joined into one line with "  至  " between them.
        tvShowQixian.setText(info.getCompany().getStartTime() + "  至  " + info.getCompany().getEndTime());
        tvShowJiguan.setText(info.getCompany().getReAuthority());
        tvShowFzdate.setText(info.getCompany().getStartDate());
        tvShowOldname.setText(info.getCompany().getOldName());
        tvShowAdrs.setText(info.getCompany().getAddr());
        tvShowRange.setText(info.getCompany().getScop());
        tvShowEye.setText(info.getCompany().getSeeCount());
        // Each count line below puts a label before its value, and the last two lines place a pair
        // of labelled values side by side.
        tvShowPunish.setText("行政处罚：" + info.getPunishment());
        tvShowShangbiao.setText("商标：" + info.getShangBiao() + "  专利：" + info.getZhuanLi());
        tvShowGudong.setText("股东信息：" + info.getGuDong() + "  主要人员：" + info.getZhuYao());
    }


    @OnClick({R.id.tv_show_info, R.id.ll_show_spread,
            R.id.ll_show_changeinfo, R.id.ll_show_jingying, R.id.ll_show_touzi,
            R.id.ll_show_zupu, R.id.ll_show_shangbiao, R.id.ll_show_gudong})
    public void onViewClicked(View view) {
        // The spread row is checked first, so the introduction panel can open or close even before
        // the company data has loaded.
        if (view.getId() == R.id.ll_show_spread) {
            // getDimension returns the size already scaled to pixels; it is cast to int because
            // the animator works in whole pixels.
            showOrHide(llShowIntroduction, ivJt, (int) getResources().getDimension(R.dimen.dp_200));
        } else if (info == null || info.getCompany().getID().length() <= 0) {
            ToastCompat.show("抱歉，暂无信息");
        } else {
            switch (view.getId()) {
                case R.id.tv_show_info:
                    intent = new Intent(this, CompanyInfoActivity.class);
                    // Only the company-info screen also receives the whole company object.
                    intent.putExtra("info", info.getCompany());
                    break;
                case R.id.ll_show_changeinfo:
                    intent = new Intent(this, ChangeInfoActivity.class);
                    break;
                case R.id.ll_show_jingying:
                    intent = new Intent(this, OperateStatusActivity.class);
                    break;
                case R.id.ll_show_touzi:
                    intent = new Intent(this, InvestmentActivity.class);
                    break;
                case R.id.ll_show_zupu:
                    intent = new Intent(this, ZuPuActivity.class);
                    break;
                case R.id.ll_show_shangbiao:
                    intent = new Intent(this, BrandPatentActivity.class);
                    break;
                case R.id.ll_show_gudong:
                    intent = new Intent(this, ShareholderPeopleActivity.class);
                    break;
            }
            // Every destination gets the company ID under the "id" key.
            intent.putExtra("id", info.getCompany().getID());
            startActivity(intent);
        }
    }

    /**
     * Animates the view's height from introductionHeight to either height or 0 over 300 ms. At the
     * same time it turns the arrow 180 degrees about its centre.
     */
    private void showOrHide(final View view, ImageView imageView, int height) {
        // The flag flips first so that its new value picks the direction: true expands toward
        // height, and false collapses toward 0.
        show = !show;
        ValueAnimator va;
        RotateAnimation rotateAnimation;
        if (show) {
            tvShowSpread.setText("收起");
            // Each run starts from introductionHeight, the last height the panel was given. For
            // example, with a 600 px target the first tap animates 0 to 600, and the next tap
            // animates 600 to 0.
            va = ValueAnimator.ofInt(introductionHeight, height);
            rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            tvShowSpread.setText("展开");
            va = ValueAnimator.ofInt(introductionHeight, 0);
            rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        rotateAnimation.setDuration(300);
        // Keeps the arrow at its end angle after the 300 ms run; without it the image would snap
        // back to its unrotated pose.
        rotateAnimation.setFillAfter(true);
        imageView.startAnimation(rotateAnimation);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame records the new height and writes it into the panel's layout params,
                // and requestLayout makes the changed height get measured and drawn.
                introductionHeight = (int) valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = introductionHeight;
                view.requestLayout();
            }
        });
        va.setDuration(300);
        va.start();
    }


}
