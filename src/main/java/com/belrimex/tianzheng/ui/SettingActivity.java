/*
 * Shows the settings page: on creation it fills in the cache size, the contact number, and the
 * app's version name and build code, and shows the logout row only for a logged-in user. A single
 * click handler sends each row to its action: the about and feedback pages, a phone call, cache
 * clearing, or a logout confirmation dialog.
 */
package com.belrimex.tianzheng.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.BaseApplication;
import com.belrimex.tianzheng.R;
import com.belrimex.util.DataCleanManager;
import com.belrimex.util.LocalData;

public class SettingActivity extends BaseActivitySwipe {


    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.tv_set_linkus)
    TextView tvSetLinkus;
    @BindView(R.id.tv_set_code)
    TextView tvSetCode;
    @BindView(R.id.tv_set_logout)
    TextView tvSetLogout;
    @BindView(R.id.tv_set_version)
    TextView tvSetVersion;
    @BindView(R.id.view_line_logout)
    View viewLineLogout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setView();
        getVersion();
    }

    private void setView(){
        setBack(null);
        setTitle("基本设置");
        // The logout row and its divider are only made visible here; nothing in this class hides
        // them again.
        if(LocalData.getInstance().isLogin()){
            tvSetLogout.setVisibility(View.VISIBLE);
            viewLineLogout.setVisibility(View.VISIBLE);
        }
        tvSetLinkus.setText(getResources().getString(R.string.tz_phone2));

        // If reading the size throws, the error is printed and the label keeps its layout text.
        try {
            tvCache.setText(DataCleanManager.getCacheSize(getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tv_set_aboutus, R.id.tv_set_linkus, R.id.tv_set_logout, R.id.tv_set_clear, R.id.tv_set_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_set_aboutus:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_set_linkus:
                call(getResources().getString(R.string.tz_phone2));
                break;
            case R.id.tv_set_logout:
                //退出登录
                logout();
                break;
            case R.id.tv_set_clear:
                goDeleteCache();
                break;
            case R.id.tv_set_feedback:
                Intent intent2 = new Intent(this, FeedBackActivity.class);
                startActivity(intent2);
                break;
        }
    }

    private void goDeleteCache(){
        // Clears the cache first, then reads the size again so the label shows what is left.
        DataCleanManager.cleanInternalCache(this);
        try {
            tvCache.setText(DataCleanManager.getCacheSize(getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //退出登录
    private void logout() {
        // Nothing happens until the user confirms; the cancel button only closes the dialog.
        new AlertDialog.Builder(SettingActivity.this).setTitle("退出登录")
                .setMessage("是否确认退出登录？")
                // 设置确定按钮
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseApplication.getInstance().reLogin(SettingActivity.this);
                        // Sets the static statusChange flag on MainActivity after reLogin runs.
                        MainActivity.statusChange = true;
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
    private void  getVersion(){
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            // Flag 0 asks for the basic package info of this app, which holds versionName and
            // versionCode; the code is shown as "(build:N)".
            pi = pm.getPackageInfo(getPackageName(), 0);
            tvSetVersion.setText(pi.versionName);
            tvSetCode.setText("(build:"+pi.versionCode+")");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, both labels keep their layout text.
            e.printStackTrace();
        }

    }

}
