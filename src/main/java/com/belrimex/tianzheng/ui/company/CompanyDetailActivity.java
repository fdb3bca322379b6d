/*
 * Shows one company's detail screen, with its contact header and a paged list of its equipment.
 * onCreate reads the company ID from the launching intent and starts two background requests: one
 * for contact info and one for the first equipment page. The contact-info reply stores sellerInfo,
 * fills the header (masked for non-VIP users) and only then attaches the click listeners, so the
 * buttons that read sellerInfo respond only after that reply. Each equipment reply appends to
 * plantList and refreshes the adapter. While fewer items than the server total are held, it
 * registers a scroll-to-bottom listener that fetches the next PageIndex, and the loading flag
 * blocks a second fetch while one is pending. The actions (follow, credit, exhibition, call,
 * navigation) check login state and MainActivity.isVip, and a login started from the follow prompt
 * reloads the contact info when it returns result code 200.
 */
package com.belrimex.tianzheng.ui.company;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.PlantInfo;
import com.belrimex.bean.SellerInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.SnackbarUtil;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.BottomScrollView;
import com.belrimex.view.CallDialogFragment;
import com.belrimex.view.ChooseGuideDialogFragment;
import com.belrimex.view.ListViewForScrollView;
import com.belrimex.view.MakeShowDialogFragment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CompanyDetailActivity extends BaseActivitySwipe implements View.OnClickListener {
    private Intent intent;
    /**
     * Company ID from the "ID" extra. It is sent as ID to GetContactInfo, as CompanyID to UpCare
     * and as UserID to GetEuipmentList.
     */
    private String ID;
    private TextView tv_company_guanzhu, tv_company_count;
    private SellerInfo sellerInfo;
    private BottomScrollView scroll_plants;
    private ListViewForScrollView lv_plants;
    private ArrayList<PlantInfo> plantList = new ArrayList<>();
    private CommonAdapter<PlantInfo> mAdapter;
    /**
     * PageIndex starts at 1 and advances only after a page arrives while the list is still short
     * of the server total. Every request asks for 10 items.
     */
    private int PageIndex = 1, PageSize = 10;
    /** True while an equipment page is on its way, so reaching the bottom again asks for no copy of it. */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        // Must run before both requests, because it reads ID and looks up the views that the
        // callbacks write into.
        setView();
        getCompanyInfo();
        getEuipmentList();
    }

    private void setView() {
        setBack(null);
        setTitle("数字工场");
        // The colour has zero alpha, so the title bar is fully transparent over the content.
        findViewById(R.id.titlebar).setBackgroundColor(Color.parseColor("#00ffffff"));
        tv_company_guanzhu = findViewById(R.id.tv_company_guanzhu);
        tv_company_count = findViewById(R.id.tv_company_count);
        scroll_plants = findViewById(R.id.scroll_plants);
        lv_plants = findViewById(R.id.lv_com_other);
        ID = getIntent().getStringExtra("ID");
        // Parses the legacy string SDK field. Ripple backgrounds are applied only on API 21 and
        // later; older devices keep the layout's background.
        int currentapiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.tv_company_zixin).setBackgroundResource(R.drawable.ripple_menu);
            findViewById(R.id.tv_company_show).setBackgroundResource(R.drawable.ripple_menu);
        }
    }

    /**
     * Called from the contact-info callback, so it runs again whenever company info is reloaded.
     * Each setOn...Listener call replaces the previous listener.
     */
    private void setListener() {
        findViewById(R.id.tv_company_zixin).setOnClickListener(this);
        findViewById(R.id.tv_company_daohang).setOnClickListener(this);
        findViewById(R.id.tv_company_show).setOnClickListener(this);
        lv_plants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                Intent intent = new Intent(CompanyDetailActivity.this, WebViewActivity.class);

                // Type "0" items open a parameter page built from the model number, and other
                // types open their own H5 URL. In both branches an empty string opens nothing. For
                // example, model "X1" gives HEADURL_H5 + "device-param.html?typename=X1".
                if (plantList.get(pos).getType().equals("0")) {
                    //整机
                    if (plantList.get(pos).getModelNum().length() > 0) {
                        intent.putExtra("url", ApiConfig.HEADURL_H5 + "device-param.html?typename=" + plantList.get(pos).getModelNum());
                        intent.putExtra("name", plantList.get(pos).getModelNum());
                        startActivity(intent);
                    }
                } else {
                    //单机

                    if (plantList.get(pos).getH5Url().length() > 0) {
                        intent.putExtra("url", plantList.get(pos).getH5Url());
                        intent.putExtra("name", plantList.get(pos).getModelNum());
                        startActivity(intent);
                    }
                }


            }
        });
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_company_guanzhu://关注

                // Following needs login and VIP. A logged-out user gets a snackbar whose action
                // starts LoginActivity with request code 10, and onActivityResult uses that code
                // to reload the company info.
                if (LocalData.getInstance().isLogin()) {
                    if (MainActivity.isVip) {
                        gotoAddCare();
                    } else {
                        ToastCompat.show("抱歉，该功能仅对Vip用户开放。");
                    }

                } else {
                    SnackbarUtil.make((View) findViewById(R.id.tv_company_guanzhu).getParent(), "登录后才可以关注企业哦~", Snackbar.LENGTH_LONG).setAction("前往登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CompanyDetailActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 10);
                        }
                    }).show();
                }

                break;
            case R.id.tv_company_zixin://资信
                // Credit and exhibition both require login and VIP. The early return ends onClick
                // just as break would.
                if (!LocalData.getInstance().isLogin() || !MainActivity.isVip) {
                    ToastCompat.show("抱歉，该功能仅对Vip用户开放。");
                    return;
                }
                String hasZx = sellerInfo.getZX();

                // Only the value "1" opens CompanyZXActivity with the company name. A null or any
                // other value shows a snackbar instead.
                if (hasZx != null && hasZx.equals("1")) {
                    intent = new Intent(this, CompanyZXActivity.class);
                    intent.putExtra("company", sellerInfo.getUser().getCompany());
                    startActivity(intent);
                } else {
                    SnackbarUtil.make((View) findViewById(R.id.tv_company_guanzhu).getParent(), "该公司暂无企业资信", Snackbar.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_company_show://展会
                if (!LocalData.getInstance().isLogin() || !MainActivity.isVip) {
                    ToastCompat.show("抱歉，该功能仅对Vip用户开放。");
                    return;
                }
                MakeShowDialogFragment.getInstance().show(getSupportFragmentManager(), "show");
                break;
            case R.id.tv_company_call://免费电话
                // Login is tested here by a non-null token rather than isLogin(). Request code 30
                // has no case in onActivityResult, so returning from that login only passes result
                // 200 on.
                if (LocalData.getInstance().getUserInfo().getToken() != null) {

                    if (!MainActivity.isVip) {
                        ToastCompat.show("抱歉，该功能仅对Vip用户开放。");
                    } else {

                        // The call fragment is built with the seller user's phone only after the
                        // positive button is pressed; "取消" just closes the dialog.
                        new AlertDialog.Builder(this)
                                .setTitle("免费电话")
                                .setMessage("为您接通免费电话吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        new CallDialogFragment()
                                                .getInstance(sellerInfo.getUser().getPhone()).show(getSupportFragmentManager(), "call");
                                    }
                                }).setNegativeButton("取消", null).show();

                    }
                } else {
                    SnackbarUtil.make((View) findViewById(R.id.tv_company_call).getParent(), "登录才可以使用免费电话哦，请用本机号码登录。", Snackbar.LENGTH_LONG).setAction("登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CompanyDetailActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 30);
                        }
                    }).show();
                }
                break;
            case R.id.tv_company_daohang://导航
                // Gated on MainActivity.isVip alone, then opens the map chooser with the seller's
                // latitude, longitude and address.
                if (!MainActivity.isVip) {
                    ToastCompat.show("抱歉，该功能仅对Vip用户开放。");
                    return;
                }
                ChooseGuideDialogFragment.getInstance(sellerInfo.getUser().getLat(), sellerInfo.getUser().getLng(), sellerInfo.getUser().getAddr()).show(getSupportFragmentManager(), "map");

                break;
        }
    }


    /**
     * 关注该企业
     */
    private void gotoAddCare() {

        // Sends UpCare with the current user's ResID, Token and ID plus this company's ID. The
        // reply is typed as a bare DataResult, and the success callback never reads its data.
        String method = "UpCare";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("CompanyID", ID);
        //请求的类型
        Type type = new TypeToken<DataResult>() {
        }.getType();

        CommonTasks tasks = new CommonTasks(true, this, method, type, param);
        tasks.setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // On success the button switches to the followed look and loses its listener, so
                // it cannot fire again. The count is bumped locally rather than refetched, for
                // example collected "12" shows "13人". A non-numeric count throws, the exception is
                // swallowed and the old text stays.
                tv_company_guanzhu.setText(" √ 已经关注 ");
                tv_company_guanzhu.setBackgroundResource(R.drawable.shape_grey_back);
                tv_company_guanzhu.setOnClickListener(null);
                try {
                    tv_company_count.setText(Integer.parseInt(sellerInfo.getUser().getCollected()) + 1 + "人");
                } catch (Exception e) {
                }
            }
        });
        tasks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Builds the adapter once over plantList. Later pages reuse it through onDateChange with the
     * same list.
     */
    private void initAdapter() {

        if (mAdapter == null) {
            mAdapter = new CommonAdapter<PlantInfo>(this, plantList, R.layout.item_com_other) {
                @Override
                public void convert(ViewHolder helper, PlantInfo item) {
                    // Only type "0" rows set and show the model, masked number and format fields.
                    // Rows of other types do not touch those three views.
                    if (item.getType().equals("0")) {
                        helper.setText(R.id.tv_com_type, "设备型号：" + item.getModelNum());
                        helper.getView(R.id.tv_com_type).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_com_no, "设备编号：***");
                        helper.getView(R.id.tv_com_no).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_com_fm, "幅        面：" + item.getPicture());
                        helper.getView(R.id.tv_com_fm).setVisibility(View.VISIBLE);
                    }
                    helper.setText(R.id.tv_com_lx, "加工类型：" + item.getTypeName());
                    helper.setText(R.id.tv_com_jd, "加工精度：" + item.getAccuracy());
                    helper.setText(R.id.tv_com_pw, "激光器功率：" + item.getPower());
                    // Exchange "0" shows "否"; any other value shows "是".
                    helper.setText(R.id.tv_com_jhstm, "交换式台面：" + (item.getExchange().equals("0") ? "否" : "是"));

                    // The photo path is appended to ApiConfig.baseUrl, and a null photo skips the
                    // image load entirely.
                    if (item.getPhoto() != null) {
                        Glide.with(CompanyDetailActivity.this)
                                .load(ApiConfig.baseUrl + item.getPhoto())
                                .dontAnimate().placeholder(R.mipmap.default_pic)
                                .into((ImageView) helper.getView(R.id.iv_com_pic));
                    }
                }
            };
            lv_plants.setAdapter(mAdapter);
        } else {
            mAdapter.onDateChange(plantList);
        }
    }


    /**
     * 获取企业信息
     */
    private void getCompanyInfo() {

        // Runs at creation and again after a login started from the follow prompt, so the follow
        // state and masking follow the new user.
        String method = "GetContactInfo";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("ID", ID);
        //请求的类型
        Type type = new TypeToken<DataResult<SellerInfo>>() {
        }.getType();

        CommonTasks tasks = new CommonTasks(true, this, method, type, param);
        tasks.setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // A null result keeps the previous sellerInfo, and setCompanyInfo and setListener
                // still run.
                if (data != null) {
                    sellerInfo = (SellerInfo) data;
                }
                setCompanyInfo(sellerInfo);
                setListener();
            }
        });
        tasks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 获取该企业的设备列表（分页）
     */
    private void getEuipmentList() {
        // Set before the request so a bottom scroll during the fetch is ignored. Both the success
        // and failure callbacks clear it.
        loading = true;
        String method = "GetEuipmentList";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        // The company ID goes out as UserID here; the logged-in user's own ID is not sent.
        param.put("UserID", ID);
        param.put("PageIndex", PageIndex + "");
        param.put("PageSize", PageSize + "");

        //请求的类型
        Type type = new TypeToken<DataResult<ArrayList<PlantInfo>>>() {
        }.getType();

        CommonTasks tasks = new CommonTasks(false, this, method, type, param);
        tasks.setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                loading = false;
                if (data != null) {
                    // Pages are appended in arrival order, so the list grows across calls and is
                    // never cleared here.
                    plantList.addAll((ArrayList<PlantInfo>) data);
                    initAdapter();

                    // totleCount is parsed as the server's item total. With 23 items: after page 1
                    // the list holds 10 < 23, so PageIndex becomes 2 and the listener is set. Page
                    // 2 gives 20 < 23 and PageIndex 3. Page 3 gives 23, and the listener is
                    // removed.
                    if (plantList.size() < Integer.parseInt(totleCount)) {
                        lv_plants.addFooterView(footerView);
                        PageIndex++;
                        // Registered again after every short page. It calls getEuipmentList only
                        // when loading is false, which keeps one page request pending at a time.
                        scroll_plants.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
                            @Override
                            public void onScrollBottomListener(boolean isbottom) {
                                if (!loading)
                                    getEuipmentList();
                            }
                        });
                    } else {
                        scroll_plants.setOnScrollToBottomLintener(null);
                    }
                }
            }
        });
        tasks.setCallBack_fail(new CommonTasks.MyCallBack_fail() {
            @Override
            public void onGetData() {
                loading = false;
            }
        });
        // Hands the list and footer to the task, then runs it on the thread pool, so it can
        // overlap the contact-info request started just before.
        tasks.setFooterView(lv_plants, footerView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills the header from sellerInfo. VIP users see the raw company, contact and address; others
     * see masked values.
     */
    public void setCompanyInfo(SellerInfo sellerInfo) {

        String company, name, adrs;
        if (MainActivity.isVip) {
            company = sellerInfo.getUser().getCompany();
            name = sellerInfo.getUser().getNikeName();
            adrs = sellerInfo.getUser().getAddr();
        } else {
            // Non-VIP users see masked data. A company name longer than 2 characters keeps its
            // first 2 plus the company suffix string; a shorter one shows only the suffix. The
            // contact name keeps its first character and the address its first 2; an empty name
            // or a shorter address shows only the stars.
            company = (sellerInfo.getUser().getCompany().length() > 2 ? (sellerInfo.getUser().getCompany().substring(0, 2) + getResources().getString(R.string.company)) : ("" + getResources().getString(R.string.company)));
            // For example, nickname "Wang" becomes "W***", and a one-character address becomes
            // just "***".
            name = (sellerInfo.getUser().getNikeName().length() > 0 ? sellerInfo.getUser().getNikeName().substring(0, 1) : "") + "***";
            adrs = (sellerInfo.getUser().getAddr().length() >= 2 ? sellerInfo.getUser().getAddr().substring(0, 2) : "") + "***";
        }

        ((TextView) findViewById(R.id.tv_company_name)).setText(company);
        ((TextView) findViewById(R.id.tv_company_adrs)).setText("所在地：" + adrs);
        ((TextView) findViewById(R.id.tv_company_linkman)).setText(name);
        // Collected count is shown as the raw server string followed by "人".
        tv_company_count.setText(sellerInfo.getUser().getCollected() + "人");
        ((TextView) findViewById(R.id.tv_comdt_seecount)).setText(sellerInfo.getUser().getSeeCount() + "人");
        // The call button is wired here rather than in setListener, so it becomes active as soon
        // as the header is filled.
        findViewById(R.id.tv_company_call).setOnClickListener(this);
        if (sellerInfo.getPhoto() != null) {
            Glide.with(this)
                    .load(ApiConfig.HEADURL_ZIXIN + sellerInfo.getPhoto())
                    .placeholder(R.mipmap.default_com)
                    .into((ImageView) findViewById(R.id.iv_company_icon));
        }


        // The follow button is hidden when the logged-in user's ResID equals the company's ResID.
        // Otherwise Iscare "1" shows the followed state with no listener, and any other value
        // makes the button clickable.
        if (LocalData.getInstance().getUserInfo().getToken() != null && sellerInfo.getUser().getResID().equals(LocalData.getInstance().getUserInfo().getResID())) {
            tv_company_guanzhu.setVisibility(View.GONE);
        } else {
            if (sellerInfo.getIscare().equals("1")) {
                tv_company_guanzhu.setText(" √ 已经关注 ");
                tv_company_guanzhu.setBackgroundResource(R.drawable.shape_grey_back);
                tv_company_guanzhu.setOnClickListener(null);
            } else {
                tv_company_guanzhu.setOnClickListener(this);
            }
            Log.e("guanzhu", "show");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result 200 is passed back to this screen's caller through setResult(200). Only
        // request code 10 also reloads the company info.
        if (resultCode == 200) {
            setResult(200);
            switch (requestCode) {
                case 10://登录后关注
                    getCompanyInfo();
                    break;

                default:
                    break;
            }

        }
    }
}
