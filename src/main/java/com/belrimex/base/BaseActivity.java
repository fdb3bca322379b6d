/*
 * Base for the app's activities. onCreate registers the activity with BaseApplication and
 * onDestroy removes it. RxBus subscriptions made through initRxbus are gathered in one
 * CompositeSubscription and dropped together in onDestroy. The title-bar helpers look up fixed
 * view ids, so they work only after setContentView with a layout that contains those ids.
 */
package com.belrimex.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.tianzheng.R;
import com.belrimex.util.RxBus;
import com.belrimex.view.LoadingDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 所有Activity的基类：加入BaseApplication的Activity列表，提供加载框、RxBus订阅和标题栏方法
 */
public class BaseActivity extends AppCompatActivity {
    private LoadingDialog lDialog;
    /**
     * In RxJava 1, once this composite is unsubscribed, it also unsubscribes anything added to it
     * afterwards.
     */
    private CompositeSubscription rxSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    /**
     * 加载框，第一次调用时创建
     */
    public LoadingDialog getlDialog() {
        if (lDialog == null) {
            // Created lazily on the first call, then reused for the activity's life.
            lDialog = new LoadingDialog(this);
        }
        return lDialog;
    }

    /**
     * 订阅RxBus上eventType类型的事件，在主线程回调，onDestroy时取消
     */
    protected <T> void initRxbus(Class<T> eventType, Action1<T> action) {
        // observeOn moves the callback to the main thread, so action can touch views whatever
        // thread posted the event.
        rxSubscriptions.add(RxBus.getDefault().toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action));
    }

    /**
     * 标题栏返回键，listener为null时点击关闭当前页面
     */
    protected void setBack(View.OnClickListener listener) {
        // findViewById returns null if the layout has no titlebar_back, so a title-bar layout must
        // be set first.
        View back = findViewById(R.id.titlebar_back);
        if (listener == null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            back.setOnClickListener(listener);
        }
    }

    /**
     * 标题栏标题
     */
    protected void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    /**
     * 标题栏右侧按钮：图标（0为无）和文字
     */
    protected void setRight(int resId, String text, View.OnClickListener listener) {
        TextView right = findViewById(R.id.titlebar_right);
        right.setVisibility(View.VISIBLE);
        // Only the left drawable is set; resId 0 leaves no icon, so the button shows text only.
        right.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        right.setText(text);
        right.setOnClickListener(listener);
    }

    /**
     * 标题栏最右侧图标按钮
     */
    protected void setEnd(int resId, View.OnClickListener listener) {
        ImageView end = findViewById(R.id.titlebar_end);
        end.setVisibility(View.VISIBLE);
        end.setImageResource(resId);
        end.setOnClickListener(listener);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops bus callbacks from reaching a destroyed
        // activity.
        rxSubscriptions.unsubscribe();
        BaseApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
