/*
 * Base fragment for a tab that shows a RecyclerView driven by a BaseQuickAdapter, with a separate
 * image for the empty-list background. refresh resets to page 1 and calls getList, which is empty
 * here, as is setAdapter. When the adapter asks for more rows, getList is called again. Nothing
 * here advances page, so a subclass's getList or its result handling must do that. It must also
 * call setBackGround with the total count.
 */
package com.belrimex.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrimex.tianzheng.R;
import com.belrimex.view.MySwipeRefreshLayout;

public class BaseTabFragment1 extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Image view behind the list. setBackGround switches it between the empty-list picture and
     * transparent.
     */
    private ImageView iv_bg;

    protected RecyclerView lv;
    protected View footerView;
    protected BaseQuickAdapter adapter;
    protected MySwipeRefreshLayout srl;
    protected int page = 1;
    protected int pageSize = 10;
    protected boolean isRefresh=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        setView(view);
        setListener(view);
        // Unlike BaseTabFragment, the refresh listener is attached before the first refresh is
        // posted.
        refresh();
        return view;
    }

    protected void setView(View view) {
        iv_bg=view.findViewById(R.id.iv_bg);
        lv = view.findViewById(R.id.rcv_fragmentlist);
        srl = view.findViewById(R.id.srl_fragmentlist);
        srl.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.black, android.R.color.holo_red_light);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
    }

    protected void setListener(View view) {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
             refresh();
            }
        });

    }





    protected void getList() {

    }

    public  void  refresh(){
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                page=1;
                isRefresh=true;
                getList();
            }
        });
    }



    /**
     * A count of 0 shows the empty-list picture. Any other count makes the image transparent.
     */
    protected  void setBackGround(int totleCount){
        if (totleCount == 0) {
            iv_bg.setBackgroundResource(R.mipmap.bg_list);
        } else {
            iv_bg.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }
    protected  void setAdapter(){


    }
    /**
     * Load-more callback from BaseQuickAdapter. It reuses getList unchanged, relying on page
     * already pointing at the next page.
     */
    @Override
    public void onLoadMoreRequested() {
            getList();
    }
}
