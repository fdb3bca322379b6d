/*
 * Shows the current user's requirement history as cards in the inherited list view. getList sends
 * the GetSeeRequirement call with the stored user's ResID, Token and UserID through CommonTasks.
 * Its callback clears reqHisList on a refresh, appends the received items, and calls setAdapter.
 * setAdapter creates the CommonAdapter on its first call and afterwards passes it the same list.
 * Tapping a card opens the order detail screen for that requirement's ReID.
 */
package com.belrimex.tianzheng.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseTabFragment;
import com.belrimex.base.DataResult;
import com.belrimex.bean.RequirementInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.order.OrderDetialActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类名: ReqHisFragment
 */
public class ReqHisFragment extends BaseTabFragment {

    /**
     * The one list that both the callback fills and the adapter displays, so click positions map
     * straight into it.
     */
    private ArrayList<RequirementInfo> reqHisList = new ArrayList<>();

    @Override
    protected void setView(View view) {
        super.setView(view);
        lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // The transparent divider leaves an 8 dp gap between cards.
        lv.setDividerHeight(ScreenUtils.dip2px(getActivity(), 8));
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent(getActivity(), OrderDetialActivity.class);
                // pos indexes reqHisList directly, and the requirement's ReID is passed as "id".
                intent.putExtra("id", reqHisList.get(pos).getReID());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getList() {
        super.getList();

        String method = "GetSeeRequirement";
        HashMap<String, String> param = new HashMap<String, String>();
        // Reads the stored user info three times, so a user must be logged in before this tab
        // loads.
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData
                .getInstance().getUserInfo().getID());

        // The TypeToken keeps the generic type DataResult<ArrayList<RequirementInfo>> so the
        // response can be deserialized into typed objects.
        Type type = new TypeToken<DataResult<ArrayList<RequirementInfo>>>() {
        }.getType();

        // Runs on AsyncTask.THREAD_POOL_EXECUTOR so this task can run alongside other AsyncTasks
        // instead of waiting on the serial default executor.
        new CommonTasks(false, getActivity(), method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // Null data leaves the list and adapter untouched.
                if (data != null) {
                    if (isRefresh) {
                        reqHisList.clear();
                        isRefresh = false;
                    }
                    reqHisList.addAll((ArrayList<RequirementInfo>) data);
                    // Passes noScroll as true and the accumulated list size as the count.
                    setAdapter(true, reqHisList.size());
                }
            }
        }).setSrl(srl).setFooterView(lv, footerView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void setAdapter(Boolean noScroll, int totleCount) {
        super.setAdapter(noScroll, totleCount);
        // The adapter is built once around reqHisList. Later calls only hand it the same list to
        // redraw.
        if (adapter == null) {
            adapter = new CommonAdapter<RequirementInfo>(getActivity(), reqHisList, R.layout.item_orders) {
                @Override
                public void convert(ViewHolder helper, RequirementInfo item) {
                    // Build.VERSION.SDK is parsed as an int; from API 21 (Lollipop) on, each card
                    // gets the ripple background.
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
                        helper.getConvertView().setBackgroundResource(R.drawable.ripple_menu);
                    }
                    helper.setText(R.id.tv_orders_title, item.getName());
                    TextView tv = helper.getView(R.id.tv_orders_time);
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.order_his, 0, 0, 0);
                    helper.setText(R.id.tv_orders_time, item.getCreateTime());
                    helper.setText(R.id.tv_orders_material, "加工材料：" + item.getMaterial());
                    // A maximum price of exactly "0" is shown as 价格面议; any other value gets the 元
                    // suffix.
                    if (item.getMaxPrice() != null && item.getMaxPrice().equals("0")) {
                        helper.setText(R.id.tv_orders_price, "价格面议");
                    } else {
                        helper.setText(R.id.tv_orders_price, item.getMaxPrice() + "元");
                    }
                    if (item.getPhotoStr() != null) {
                        // The photo URL is ApiConfig.baseUrl followed by photoStr. default_pic
                        // shows while the image loads, and dontAnimate skips the fade-in.
                        Glide.with(getActivity())
                                .load(ApiConfig.baseUrl + item.getPhotoStr())
                                .placeholder(R.mipmap.default_pic)
                                .dontAnimate()
                                .into((ImageView) helper.getView(R.id.iv_ordlist_pic));
                    }
                }
            };
            lv.setAdapter(adapter);
        } else {
            adapter.onDateChange(reqHisList);
        }
    }
}
