/*
 * Declares the toast operations; every setter returns the IToast type, so setup calls can be
 * chained before show or cancel.
 */
package com.belrimex.util.toast;

import android.view.View;

public interface IToast {

    void show();

    void cancel();

    IToast setDuration(long duration);

    IToast setText(String s);

    IToast setView(View view);

    IToast setGravity(int gravity, int offsetX, int offsetY);

    IToast setMargin(float horizontalMargin, float verticalMargin);
}
