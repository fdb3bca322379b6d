/*
 * Shows a page whose single call button dials the number held in tz_phone2 through the inherited
 * call method.
 */
package com.belrimex.tianzheng.ui;

import android.os.Bundle;
import android.view.View;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.tianzheng.R;

/**
 * 维保电话
 * */
public class WeibaoActivity extends BaseActivitySwipe implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibao);
        setBack(null);
        findViewById(R.id.iv_weibao_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        call(getResources().getString(R.string.tz_phone2));
    }
}
