/*
 * Hooks that RHttpManager calls on a screen: dismiss after each response, and reLogin on 01 or 09.
 */
package com.belrimex.tianzheng.task;

public interface IView {
    public void dismiss();
    public void loading();
    public void reLogin();
}
