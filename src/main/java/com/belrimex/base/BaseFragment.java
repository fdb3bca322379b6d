/*
 * Fragment counterpart of BaseActivity's bus handling. initRxbus subscriptions collect in one
 * CompositeSubscription, are delivered on the main thread, and are all dropped in onDestroy.
 */
package com.belrimex.base;

import android.support.v4.app.Fragment;

import com.belrimex.util.RxBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment基类：RxBus订阅，onDestroy时取消
 */
public class BaseFragment extends Fragment {
    private CompositeSubscription rxSubscriptions = new CompositeSubscription();

    /**
     * 订阅RxBus上eventType类型的事件，在主线程回调
     */
    protected <T> void initRxbus(Class<T> eventType, Action1<T> action) {
        rxSubscriptions.add(RxBus.getDefault().toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action));
    }

    @Override
    public void onDestroy() {
        // Tied to onDestroy rather than onDestroyView, so events can still arrive while the
        // fragment's view is gone.
        rxSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
