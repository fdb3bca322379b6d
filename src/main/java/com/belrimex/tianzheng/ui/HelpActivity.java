/*
 * Shows a scrolling list of full-width image pages, picking one of two fixed image sets from the
 * "type" intent extra: the help set by default, or the finance set. onCreate binds the views, then
 * setView sets the header and the back-to-top button, and then the image list is filled and given
 * to an adapter. The extra is read in both places with the same default, so the title and the
 * content agree. In finance mode a 200 result from login is passed back to the caller.
 */
package com.belrimex.tianzheng.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.tianzheng.ui.second.BorrowActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.SnackbarUtil;

import java.util.ArrayList;

public class HelpActivity extends BaseActivitySwipe {
    /**
     * These are the values of the "type" extra; any other value leaves the list empty and the
     * title unset, because neither switch has a default case.
     */
    public static final int HELP=0;
    public static final int FINANCE=1;
    @BindView(R.id.list_help)
    ListView listHelp;
    @BindView(R.id.tv_helper_totop)
    TextView tvHelperTotop;
    /**
     * Holds drawable resource ids in display order and is filled once before the adapter is
     * created.
     */
    private ArrayList<Integer> imageid=new ArrayList<>();

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        setView();
        // The switch runs before setAdapter inside the same runnable, so the adapter is built over
        // an already filled list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (getIntent().getIntExtra("type",HELP)){
                    case HELP:initHelpList();
                        break;
                    case FINANCE:initFinanceList();
                        break;
                }
                listHelp.setAdapter(new CommonAdapter<Integer>(HelpActivity.this,imageid,R.layout.item_help) {
                    @Override
                    public void convert(ViewHolder helper, Integer item) {
                        ImageView iv= helper.getView(R.id.iv_help_center);
                        //得到图片
                        Drawable drawable=getResources().getDrawable(item);
                        //得到imageView的布局属性
                        ViewGroup.LayoutParams params=iv.getLayoutParams();
                        //计算缩放后的高度
                        params.width=ScreenUtils.getWidth();
                        // The height keeps the image's aspect ratio at full screen width. For
                        // example, a 720x1440 drawable on a 1080 px screen gives 1080*1440/720 =
                        // 2160 px. Multiplying before dividing keeps the integer ratio from
                        // truncating.
                        params.height=params.width*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
                        //设置布局属性
                        iv.setLayoutParams(params);
                        // The image is supplied through placeholder(item), and the size set above
                        // governs its layout.
                        Glide.with(HelpActivity.this).load("").placeholder(item).into(iv);
                    }
                });
            }
        });

    }
    @TargetApi(23)
    private void setView(){
        setBack(null);
        switch (getIntent().getIntExtra("type",HELP)){
            case HELP:setTitle("帮助中心");
                break;
            // Finance mode adds a top-right borrow action that requires a login token.
            case FINANCE:setTitle("工业金融");setRight(R.mipmap.finance_edit, "借款", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null token counts as logged out, so a snackbar offers login instead, and
                    // the return keeps BorrowActivity from opening.
                    if(LocalData.getInstance().getUserInfo().getToken()==null){
                        SnackbarUtil.make((View) listHelp.getParent(),"请先登录再发起您的申请~",Snackbar.LENGTH_SHORT)
                                .setAction("前往登录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(HelpActivity.this, LoginActivity.class);
                                        // Login is started for a result so that onActivityResult
                                        // can forward a 200 result.
                                        startActivityForResult(intent, 30);
                                    }
                                }).show();
                        return;
                    }
                    Intent intent = new Intent(HelpActivity.this, BorrowActivity.class);
                    startActivity(intent);
                }
            });
                break;
        }
        tvHelperTotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listHelp.smoothScrollToPosition(0);
            }
        });
        listHelp.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button stays hidden while the first row is even partly visible.
                if (firstVisibleItem==0){
                    tvHelperTotop.setVisibility(View.GONE);
                }else {
                    tvHelperTotop.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private void initHelpList(){
        imageid.add(R.mipmap.help_1);
        imageid.add(R.mipmap.help_2);
        imageid.add(R.mipmap.help_3);
        imageid.add(R.mipmap.help_4);
        imageid.add(R.mipmap.help_5);
        imageid.add(R.mipmap.help_6);
        imageid.add(R.mipmap.help_7);
    }
    private void initFinanceList(){
        imageid.add(R.mipmap.finance_01);
        imageid.add(R.mipmap.finance_02);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login is the only activity started for a result here, so a 200 from it becomes this
        // screen's own result for its caller.
        if (resultCode==200){
            setResult(200);
        }
    }
}
