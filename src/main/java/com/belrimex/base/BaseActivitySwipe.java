/*
 * Adds list-screen state on top of BaseActivity: page starts at 1 with 10 items per page,
 * isRefresh flags a reload, and footerView is a ready-made footer row. titlebar_right is looked up
 * again each time content is set.
 */
package com.belrimex.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrimex.tianzheng.R;

/**
 * 带标题栏的Activity基类：分页参数、列表底部加载View、拨打电话
 */
public class BaseActivitySwipe extends BaseActivity {
    protected Context context;
    protected TextView titlebar_right;
    protected View footerView;
    protected int page = 1;
    protected int pageSize = 10;
    protected boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Inflated with no parent, so it is not attached anywhere; subclasses add it to a list
        // themselves.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs after every setContentView, so this picks up the button from
        // whichever layout was set last.
        titlebar_right = findViewById(R.id.titlebar_right);
    }

    /**
     * 拨号界面
     */
    protected void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
