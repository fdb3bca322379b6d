/*
 * Shows the personal-center screen: a profile header and a grid of shortcuts that open other
 * screens. onCreateView binds the views and fills them from the locally stored user. It also
 * registers, through initRxbus keyed on this class, a callback that reruns setView, so a posted
 * MyCenterFragment event (PersonalInfoActivity posts one after saving) redraws the header. For a
 * logged-in user, setView paints the cached data first, then starts two network tasks. One
 * repaints the profile; the other sets info1 and isHasCompny. The credit tile click later reads
 * both to open either the user's own company credit record or the general credit list.
 */
package com.belrimex.tianzheng.ui.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseFragment;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CompanyInfo1;
import com.belrimex.bean.CreditCompany;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.CreditCompanyDetailActivity;
import com.belrimex.tianzheng.ui.CreditListActivity;
import com.belrimex.tianzheng.ui.HelpActivity;
import com.belrimex.tianzheng.ui.HistoryActivity;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.MyCollectionActivity;
import com.belrimex.tianzheng.ui.PeopleListActivity;
import com.belrimex.tianzheng.ui.SettingActivity;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.tianzheng.ui.order.AddOrderActivity;
import com.belrimex.tianzheng.ui.order.MyOrdersActivity;
import com.belrimex.tianzheng.ui.plant.AddMyPlantActivity;
import com.belrimex.tianzheng.ui.plant.MyPlantActivity;
import com.belrimex.tianzheng.ui.second.CuringOnlineActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.StringUtils;
import com.belrimex.view.roundedimageview.RoundedImageView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import rx.functions.Action1;

/**
 * 我的界面
 */

public class MyCenterFragment extends BaseFragment {


    /**
     * Filled by ButterKnife.bind in onCreateView and released by unbind in onDestroyView; these
     * fields can only be used between those two calls.
     */
    @BindView(R.id.iv_myhead)
    RoundedImageView ivMyhead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_fav)
    TextView tvFav;
    @BindView(R.id.tv_people)
    TextView tvPeople;
    @BindView(R.id.tv_history)
    TextView tvHistory;

    /**
     * Kept so onDestroyView can release the bindings made for this view.
     */
    Unbinder unbinder;
    @BindView(R.id.fl_credit)
    FrameLayout flCredit;
    @BindView(R.id.fl_curing)
    FrameLayout flCuring;
    @BindView(R.id.ll_myinfo)
    LinearLayout llMyinfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout_* attributes are not resolved
        // against container.
        View root = inflater.inflate(R.layout.activity_my_center, null);
        unbinder = ButterKnife.bind(this, root);
        // Runs before the subscription below, so the first paint comes from the cached user
        // without waiting for an event.
        setView();
        // Each posted MyCenterFragment event reruns setView, which in turn starts both network
        // requests again.
        initRxbus(MyCenterFragment.class, new Action1<MyCenterFragment>() {
            @Override
            public void call(MyCenterFragment myCenterFragment) {
                setView();
            }
        });
        return root;
    }

    /**
     * Logged out: only the name label changes, to "登录", and every other view keeps the visibility
     * set in the layout. Logged in: the cached UserInfo is shown at once, then getUserInfo and
     * getCompanyInfo1 run in parallel and update the header and credit tile when they answer.
     */
    private void setView() {
        if (!LocalData.getInstance().isLogin()) {
            tvName.setText("登录");
        } else {
            setData(LocalData.getInstance().getUserInfo());
            getUserInfo();
            getCompanyInfo1();
        }
    }

    /**
     * 获取我的个人信息
     */
    public void getUserInfo() {
        // Requests GetUserIDInfo with the stored ResID, Token and ID, and parses the reply as
        // DataResult<UserInfo>. The callback only repaints the views; the cached UserInfo in
        // LocalData is left as it was.
        HashMap<String, String> param = new HashMap<>();
        String method = "GetUserIDInfo";
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("ID", LocalData.getInstance().getUserInfo().getID());

        Type type = new TypeToken<DataResult<UserInfo>>() {
        }.getType();

        // executeOnExecutor on the thread pool lets this task run alongside getCompanyInfo1
        // instead of queuing behind it on AsyncTask's default serial executor.
        new CommonTasks(true, getActivity(), method, type,
                param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    UserInfo userInfo = (UserInfo) data;
                    setData(userInfo);
                }
            }
        }).tokenDontCare().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A missing company or nickname counts as empty, so the other fields are still shown. Once the
     * views are unbound (after onDestroyView) the first one throws and nothing is updated.
     */
    private void setData(UserInfo userInfo) {
        try {
            tvFav.setVisibility(View.VISIBLE);
            tvPeople.setVisibility(View.VISIBLE);
            tvHistory.setVisibility(View.VISIBLE);
            flCuring.setVisibility(View.VISIBLE);
            // The stored photo path is appended to ApiConfig.baseUrl; default_head shows until the
            // image loads, and dontAnimate skips Glide's fade-in.
            Glide.with(getActivity()).load(ApiConfig.baseUrl + userInfo.getPhoto()).placeholder(R.mipmap.default_head).dontAnimate().into(ivMyhead);
            // An empty company leaves tvCompany with whatever visibility and text it already had,
            // so a value shown earlier stays on screen.
            if (!StringUtils.isEmpty(userInfo.getCompany())) {
                tvCompany.setVisibility(View.VISIBLE);
                tvCompany.setText(userInfo.getCompany());
            }
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(userInfo.getPhone());
            // An empty nickname hides the name row entirely instead of showing a blank line.
            if (!StringUtils.isEmpty(userInfo.getNikeName())) {
                tvName.setText(userInfo.getNikeName());
                tvName.setVisibility(View.VISIBLE);
            } else {
                tvName.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets rather than adds padding, so calling it on every onStart does not accumulate. The
        // top is the status bar height plus 8dp and the bottom is 10dp; for example, a 24dp status
        // bar gives 32dp of top space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            llMyinfo.setPadding(0, ScreenUtils.getStatusHeight(getActivity()) + ScreenUtils.dip2px(getActivity(), 8), 0, ScreenUtils.dip2px(getActivity(), 10));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife nulls the bound fields here, so a network callback that arrives afterwards
        // hits the NullPointerException catch in setData.
        unbinder.unbind();
    }

    /**
     * One handler serves all eleven clickable ids. One shared Intent is filled per case; only
     * tv_baike replaces it with a new one.
     */
    @OnClick({R.id.ll_myinfo, R.id.tv_equipment, R.id.tv_requirement, R.id.tv_fav, R.id.tv_history, R.id.fl_credit, R.id.tv_baike, R.id.tv_people, R.id.tv_curing, R.id.tv_helpcenter, R.id.tv_basesetting})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_myinfo:
                // Both branches use request code 30, which onActivityResult has no case for, so
                // the result from either screen causes no follow-up here.
                if (!LocalData.getInstance().isLogin()) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 30);
                } else {
                    intent.setClass(getActivity(), PersonalInfoActivity.class);
                    startActivityForResult(intent, 30);
                }

                break;
            case R.id.tv_equipment:
                // A logged-out user is sent to the add-equipment form with code 10; a 200 result
                // from it then opens MyPlantActivity via onActivityResult. A logged-in user goes
                // straight to the list.
                if (!LocalData.getInstance().isLogin()) {
                    intent.setClass(getActivity(), AddMyPlantActivity.class);
                    intent.putExtra("title", "新增设备");
                    startActivityForResult(intent, 10);
                } else {
                    intent.setClass(getActivity(), MyPlantActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_requirement:
                // Same pattern as equipment, with code 20 leading to MyOrdersActivity after a 200
                // result.
                if (!LocalData.getInstance().isLogin()) {
                    intent.setClass(getActivity(), AddOrderActivity.class);
                    intent.putExtra("title", "发布需求");
                    startActivityForResult(intent, 20);
                } else {
                    intent.setClass(getActivity(), MyOrdersActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_fav:
                intent.setClass(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_history:
                intent.setClass(getActivity(), HistoryActivity.class);
                startActivity(intent);
                break;

            case R.id.fl_credit:
                // isHasCompny is checked first, so a user with a company always gets their own
                // record even when VIP. A non-VIP user without a company gets no reaction.
                if (isHasCompny) {
                    getCredit();
                } else if (MainActivity.isVip) {
                    Intent intent1 = new Intent(getActivity(), CreditListActivity.class);//企业征信列表
                    startActivity(intent1);
                }

                break;
            case R.id.tv_baike:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("name", "知识百科-分类");
                // The page address is the knowledge.html file name appended to
                // ApiConfig.HEADURL_H5.
                intent.putExtra("url", ApiConfig.HEADURL_H5 + "knowledge.html");
                startActivity(intent);
                break;
            case R.id.tv_people:
                intent.setClass(getActivity(), PeopleListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_curing:
                intent.setClass(getActivity(), CuringOnlineActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_helpcenter:
                intent.setClass(getActivity(), HelpActivity.class);
                intent.putExtra("type", 0);//跳转到帮助界面
                startActivity(intent);
                break;
            case R.id.tv_basesetting:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 企业信息
     */
    CompanyInfo1 info1;
    /**
     * 是否是我的公司
     */
    boolean isHasCompny = false;


    /**
     * A VIP user sees the credit tile at once. Otherwise it appears only if ZXGetCompanyInfo,
     * queried with the cached company name, returns a company with a non-empty ID. isHasCompny is
     * only ever set to true in this class; nothing here sets it back.
     */
    private void getCompanyInfo1() {
        if (MainActivity.isVip)
            flCredit.setVisibility(View.VISIBLE);
        String method = "ZXGetCompanyInfo";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("Company", LocalData.getInstance().getUserInfo().getCompany());
        Type type = new TypeToken<DataResult<CompanyInfo1>>() {
        }.getType();

        new CommonTasks(false, getActivity(), method, type,
                param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    // info1 is stored before isHasCompny is set, so any click that reaches
                    // getCredit through isHasCompny finds info1 already filled.
                    info1 = (CompanyInfo1) data;
                    if (!StringUtils.isEmpty(info1.getCompany().getID())) {
                        isHasCompny = true;
                        flCredit.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 查询单个征信
     */
    private void getCredit() {
        String method = "ZXGetCreditList";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("keyWord", LocalData.getInstance().getUserInfo().getCompany());//公司名称
        param.put("state", "");//查询所有的征信
        param.put("PageIndex", "1");
        param.put("PageSize", "15");
        Type type = new TypeToken<DataResult<ArrayList<CreditCompany>>>() {
        }.getType();

        new CommonTasks(false, getActivity(), method, type,
                param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                if (data != null) {
                    ArrayList<CreditCompany> response = (ArrayList<CreditCompany>) data;
                    CreditCompany creditCompany = null;
                    if (response.size() != 0) {
                        for (CreditCompany company : response) {//企业名称与登录用户的公司一致时进入征信详情界面
                            // Exact, case-sensitive name comparison with no break, so when several
                            // entries match, the last one in the list wins.
                            if (company.getCompanyName().equals(LocalData.getInstance().getUserInfo().getCompany())) {
                                creditCompany = company;
                            }
                        }
                    }
                    if (creditCompany == null) {//没有征信情况下，传递相关的信息
                        creditCompany = new CreditCompany();
                        creditCompany.setCompanyName(info1.getCompany().getCompany());
                        creditCompany.setUserID(LocalData.getInstance().getUserInfo().getID());
                        creditCompany.setDeviceID("");
                    }
                    //直接进入企业征信界面
                    Intent intent = new Intent(getActivity(), CreditCompanyDetailActivity.class);
                    // For the built record, DeviceID is "", so "id" is passed as an empty string.
                    intent.putExtra("id",  creditCompany.getDeviceID());
                    intent.putExtra("CreditCompany", creditCompany);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is acted on: request 10 opens the equipment list and request 20
        // opens the order list. Any other request code, such as 30, falls through.
        if (resultCode == 200) {
            Intent intent;
            switch (requestCode) {
                case 10:    //新增设备
                    intent = new Intent(getActivity(), MyPlantActivity.class);
                    startActivity(intent);
                    break;
                case 20:    //新增需求
                    intent = new Intent(getActivity(), MyOrdersActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}
