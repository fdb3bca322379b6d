/*
 * Base fragment for a tab that shows a paged ListView under a SwipeRefreshLayout. It shares page,
 * pageSize and isRefresh with subclasses. refresh resets to page 1 and calls getList, which is
 * empty here and meant to be overridden to fetch data. The subclass's result handling then calls
 * setAdapter with its own decision on whether more pages remain. When more remain, setAdapter
 * moves the page forward and installs a scroll listener that calls getList again.
 */
package com.belrimex.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.tianzheng.R;

public class BaseTabFragment extends Fragment {
    protected ListView lv;
    protected View footerView;
    protected CommonAdapter adapter;
    protected SwipeRefreshLayout srl;
    /**
     * Page index that starts at 1. refresh resets it, and setAdapter raises it by one each time
     * more data remains.
     */
    protected int page = 1;
    protected int pageSize = 10;
    protected boolean isRefresh=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root, so layout attributes on its root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_list1, null);
        setView(view);
        // refresh posts its work, so calling it before setListener still finds the views ready.
        refresh();
        setListener(view);
        return view;
    }

    protected void setView(View view) {
        lv = view.findViewById(R.id.lv_fragmentlist);
        srl = view.findViewById(R.id.srl_fragmentlist);
        srl.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.black, android.R.color.holo_red_light);
        // Inflated once here and reused each time setAdapter adds the footer.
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





    /**
     * Does nothing in this class. Subclasses override it to fetch the current page and then call
     * setAdapter.
     */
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
     * noScroll comes from the caller, for example when all rows are loaded. This base class does
     * not compare counts itself.
     */
    protected void setAdapter(Boolean noScroll, int totleCount) {
        if (totleCount == 0) {
            lv.setBackgroundResource(R.mipmap.bg_list);
        } else {
            // Fully transparent, so the list shows no background once it has rows.
            lv.setBackgroundColor(Color.parseColor("#00000000"));
        }
        if (noScroll) {
            lv.setOnScrollListener(null);
        } else {
            // Advanced before the next load is triggered, so the scroll listener's getList asks
            // for the next page.
            page++;
            lv.addFooterView(footerView);
            lv.setOnScrollListener(new  AbsListView. OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            getList();
                        }
                    }
                }
            });
        }
    }


}
