/*
 * Loads two sample remote images with Glide, one with rounded corners and one cropped to a circle,
 * using the app's own transforms.
 */
package com.belrimex.tianzheng.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.tianzheng.R;
import com.belrimex.util.glide.GlideCircleTransform;
import com.belrimex.util.glide.GlideRoundTransform;

public class HelpCenterActivity extends BaseActivitySwipe {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, otherwise both image views would be null.
        setContentView(R.layout.activity_help_center);
        ImageView iv_round = findViewById(R.id.iv_round);
        ImageView iv_circle = findViewById(R.id.iv_circle);

        Glide.with(this)
                .load(ApiConfig.server("http://avatar.example/2/8/F/1_sample.jpg"))
                .transform(new GlideRoundTransform(this, 10))
                .into(iv_round);

        // This follows the same path as above, with the circle transform in place of the rounded
        // one.
        Glide.with(this)
                .load(ApiConfig.server("http://b.hiphotos.baidu.com/baike/c0%3Dbaike180%2C5%2C5%2C180%2C60/sign=ca5abb5b7bf0f736ccf344536b3cd87c/29381f30e924b899c83ff41c6d061d950a7bf697.jpg"))
                .transform(new GlideCircleTransform(this))
                .into(iv_circle);
    }
}
