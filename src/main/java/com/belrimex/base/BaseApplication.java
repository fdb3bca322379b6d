/*
 * Keeps process-wide state: the single instance that other classes reach through getInstance(), a
 * list of live activities used to finish them, and the theme record fetched from the server.
 * onCreate stores the instance, queues crash reporting, push setup and temp-directory creation on
 * the main looper, and starts the theme request at once. The response is delivered on the main
 * thread and sets the static result that isTheme and is0101 read, so both return false until it
 * arrives, or for good if it fails.
 */
package com.belrimex.base;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrimex.bean.ThemeInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.util.JsonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.LoginUtil;
import com.belrimex.util.PrintUtil;
import com.google.gson.reflect.TypeToken;
import com.xsj.crasheye.Crasheye;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseApplication extends Application {
    /**
     * Entries are kept in the order of addActivity calls, and finish(int) relies on that order.
     * Entries leave only through removeActivity; the finish and exit methods do not remove them.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private static BaseApplication instance;
    public static int msgNotificationID = 1000;//通知id

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so that getInstance() and ApiConfig's Save_RootFile see this
        // object rather than constructing a new one.
        instance = this;
        // new Handler() binds to the main looper here, so the Runnable runs after onCreate
        // returns, while getNetTheme below starts immediately.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Crasheye.init(instance, "YOUR_CRASHEYE_APP_KEY");
                setJPush();
                String tempFile = ApiConfig.CACHE_IMG_TEMP_PATH;
                File file = new File(tempFile);
                // mkdirs also creates missing parent folders, so the root and cache folders appear
                // in one call.
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

        });
        getNetTheme();//获取主题
    }

    public static boolean isNetSuccess = true;//获取主题图片是否成功
    /**
     * 是否换皮肤
     *
     * @return
     */
    public static boolean isTheme() {
        // Before the theme response arrives, result is null and false is returned; the response
        // still loads the theme when it comes.
        boolean isshow = false;
        try {
            if (result != null && result.getTheme() != null) {
                // Only "0" turns the theme off; any other value, such as "1" or "2", turns it on.
                if (!result.getTheme().equals("0"))
                    isshow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // While this flag is false, onNext drops theme responses without parsing them.
            isNetSuccess = false;
        }
        return isshow;
    }
    /**
     * radio样式
     * true 0101样式
     *
     * @return
     */
    public static boolean is0101() {
        boolean isshow = false;
        try {
            if (isTheme()) {
                // For example, theme "2" makes isTheme true but leaves this false; only "1"
                // returns true.
                if (result.getTheme().equals("1")) {
                    isshow = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isshow;
    }
    public static String version;
    private void getNetTheme() {
        String method = "Banner/GetBannerList";
        final HashMap<String, String> param = new HashMap<>();
        param.put("token", "anyKey");
        // The anonymous TypeToken subclass keeps the full generic type, so the JSON parser can
        // build DataResult<ArrayList<ThemeInfo>>.
        final Type classtype = new TypeToken<DataResult<ArrayList<ThemeInfo>>>() {
        }.getType();
        Observable<String> observable = RetrofitUtil.createApiService().getResponse(method, param);
        // The request runs on the io scheduler and is observed on the main thread, so result is
        // always written on the main thread. onError and onCompleted do nothing, so a failed
        // request leaves result unchanged.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(String responseBody) {
                        try {
                            if (!isNetSuccess) return;
                            DataResult<ArrayList<ThemeInfo>> dataResultList = (DataResult<ArrayList<ThemeInfo>>) JsonUtils.fromJson(responseBody, classtype);
                            // Only the first ThemeInfo is used. An empty list or null data throws,
                            // the catch below takes it, and result stays as it was.
                            BaseApplication.result = dataResultList.getData().get(0);//主题信息
                            // Saved only once a theme has been read, so an ignored or unreadable
                            // response keeps the stored theme.
                            LoginUtil.saveObj(ThemeInfo.class, result);
                            String urls[] = {result.getWelcomePage(),
                                    result.getBottombg(),
                                    result.getShareicon(),
                                    result.getJricon(),
                                    result.getDdicon(),
                                    result.getRencaiicon(),
                                    result.getTop(),
                                    result.getZskicon(),
                                    result.getZxicon(),
                                    result.getWbicon()
                            };
                            // Preloading the ten image addresses with DiskCacheStrategy.ALL puts
                            // them in Glide's cache, so later screens can show them without
                            // another download.
                            for (int i = 0; i < urls.length; i++) {
                                Glide.with(getApplicationContext()).load(urls[i])
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().preload();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static ThemeInfo result;//主题信息

    private void setJPush() {
        JPushInterface.init(BaseApplication.this);
        BasicPushNotificationBuilder basicPushNotificationBuilder = new BasicPushNotificationBuilder(BaseApplication.this);
        basicPushNotificationBuilder.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;//闪光，点击之后消失
        //震动 闪光
        basicPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // Registered as JPush's default builder, so its notifications use these flags and defaults
        // unless another builder is chosen.
        JPushInterface.setDefaultPushNotificationBuilder(basicPushNotificationBuilder);

    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static BaseApplication getInstance() {
        if (null == instance) {
            instance = new BaseApplication();
        }
        return instance;
    }

    /**
     * 添加Activity到容器中
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exitForLog() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * Unlike exitForLog and exitactivity, which only finish the listed activities, this also ends
     * the process with status 0.
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    public void exitactivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    //关闭多个activity
    public void finish(int num) {
        // Finishes the num most recently added activities; with four entries and num 2, it
        // finishes indices 3 and then 2. num must not exceed the list size, or get throws
        // IndexOutOfBoundsException. A num of 0 or less finishes nothing.
        for (int i = 1; i <= num; i++) {
            activityList.get(activityList.size() - i).finish();
        }
    }

    //关闭指定activity
    public void finish(String pName) {
        for (Activity activity : activityList) {
            // Matches the fully qualified class name and finishes every matching instance, not
            // just the first.
            if (activity.getClass().getName().equals(pName)) {
                activity.finish();
            }
        }
    }

    public void reLogin(Context context) {
        for (Activity activity : activityList) {
            activity.finish();
        }
        MainActivity.isVip = false;
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP finishes any
        // activities above an existing MainActivity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // The stored user is replaced by an empty UserInfo that keeps only the old ResID, so
        // getUserInfo() must not return null at this point.
        UserInfo userinfo = new UserInfo();
        userinfo.setResID(LocalData.getInstance().getUserInfo().getResID());
        LocalData.getInstance().setUserInfo(userinfo);
        PrintUtil.out("===============relogin");
    }

    //判断是否有主页
    public boolean isHasMainActivity() {
        boolean result = false;

        for (int i = 0; i < activityList.size(); i++) {
            String pNames = activityList.get(i).getClass().getName();
            // This is an exact class-name match, so a subclass of MainActivity does not count.
            if (pNames.equals(MainActivity.class.getName())) {
                result = true;
                break;
            }
        }
        return result;
    }
}
