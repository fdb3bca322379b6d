/*
 * Contract for keeping Rx subscriptions under a tag, so they can be dropped or cancelled one at a
 * time or all at once.
 */
package com.belrimex.util;

import rx.Subscription;

public interface RxActionManager<T>  {
    public void add(T tag, Subscription subscription);

    public void remove(T tag);

    public void cancel(T tag);

    void cancelAll();
}
