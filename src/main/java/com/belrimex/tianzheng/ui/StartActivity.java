/*
 * Runs the splash screen: a countdown Runnable ticks on startHandle once a second, then reads
 * ThemeInfo into BaseApplication.result, shows the theme's welcome image for three more ticks if
 * there is one, and finally calls chooseGo. chooseGo opens the guide page after a first install or
 * a higher version code, otherwise the main page, and closes the splash. An update check runs at
 * the same time; when it finds an update it stops the countdown and shows a dialog, and
 * resumeTimeCount, called on restart, starts the countdown again.
 */
package com.belrimex.tianzheng.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.BaseApplication;
import com.belrimex.bean.ThemeInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.util.LocalData;
import com.belrimex.util.LoginUtil;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.UpdateDialogFragment;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.List;

/**
 * Description：启动页
 */

public class StartActivity extends BaseActivity  {
    private Intent intent;
    @BindView(R.id.iv_ad)
    ImageView ivAd;
    /**
     * countdown runs on this Handler once per second.
     */
    private Handler startHandle = new Handler();
    /**
     * Ticks left. Trace: time starts at 2; the first run, posted at once, leaves 1 and waits 1 s;
     * the next run reaches 0 and checks the theme; with a welcome image time becomes 3 and three
     * more seconds pass before chooseGo.
     */
    private int time = 2;
    boolean showWelcomePage = true;//避免重复加载图片
    private Runnable countdown = new Runnable() {
        @Override
        public void run() {
            time--;
            if(time>0){
                startHandle.postDelayed(countdown,1000);
            }else {
                // The theme is read only when the count reaches 0 and is stored on the
                // application.
                BaseApplication.result = LoginUtil.getObj(ThemeInfo.class);
                // showWelcomePage makes the second arrival at 0 take the exit branch, so the image
                // is shown at most once.
                if(BaseApplication.isTheme()&&showWelcomePage){
                    Glide.with(StartActivity.this).load(BaseApplication.result.getWelcomePage()).crossFade(800).into(ivAd);
                    showWelcomePage = false;
                    time = 3;
                    startHandle.postDelayed(countdown,1000);
                }else {
                    chooseGo();
                }

            }

        }
    };
    String launch = "com.belrimex.tianzheng.ui.StartActivity";
    String launch1 = "com.belrimex.tianzheng.custom";
    /**
     * Disables this activity's component, enables the named one, then asks the system to kill the
     * background processes of each app that answers the home intent.
     */
    private void changeLuncher(String className) throws Exception{
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resolves;
        // 停用当前入口，启用指定入口
        pm.setComponentEnabledSetting(getComponentName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, className), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        resolves = pm.queryIntentActivities(intent,0);
        for (ResolveInfo res : resolves) {
            if (res.activityInfo != null) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(res.activityInfo.packageName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppStartLoad);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        // The first post runs countdown right away; later runs are delayed 1000 ms.
        startHandle.post(countdown);
        checkUpdate();
    }




    private void chooseGo() {
        PackageInfo pi=null;
        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty stored versioncode means a first run; otherwise the stored number is parsed and
        // compared, so stored "5" with versionCode 6 opens the guide and stored "6" opens the main
        // page.
        if (PreferencesUtils.getStringPreferences("tianzheng","versioncode","").length()==0||
                Integer.parseInt(PreferencesUtils.getStringPreferences("tianzheng", "versioncode", "")) < pi.versionCode) {
            //首次进入或版本更新后进入
            intent = new Intent(this, GuideActivity.class);
        } else {
           intent = new Intent(this, MainActivity.class);
        }
        LocalData.getInstance().getUserInfo();
        startActivity(intent);
        finish();
    }
    private void checkUpdate(){
        PgyUpdateManager.register(StartActivity.this, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(final String result) {
                Log.d("pugongyin", "onUpdateAvailable");
                // The splash waits while the update dialog is open; nothing in this listener
                // starts the countdown again.
                startHandle.removeCallbacks(countdown);
                // The result string is turned into an AppBean whose version name, release note and
                // download URL fill the dialog.
                final AppBean appBean = getAppBeanFromString(result);
                UpdateDialogFragment.getInstance(appBean.getVersionName(),appBean.getReleaseNote(),appBean.getDownloadURL()).show(getSupportFragmentManager(),"update");
            }
            @Override
            public void onNoUpdateAvailable() {
                Log.d("pugongyin","onNoUpdateAvailable");
            }
        });
    }

    public void resumeTimeCount() {
        // Continues the countdown with the current value of time; a tick still pending is dropped
        // so that only one countdown runs.
        startHandle.removeCallbacks(countdown);
        startHandle.post(countdown);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resumeTimeCount();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling the whole application is asked to exit.
        BaseApplication.getInstance().exit();
    }

    @Override
    public void finish() {
        super.finish();
        // Stops any pending tick once the page is closing, so chooseGo cannot run a second time,
        // and removes the update listener.
        startHandle.removeCallbacks(countdown);
        PgyUpdateManager.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending post on the handler, countdown included, once the activity is gone.
        startHandle.removeCallbacksAndMessages(null);

    }

}
