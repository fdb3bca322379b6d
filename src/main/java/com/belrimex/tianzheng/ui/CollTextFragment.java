/*
 * Shows the user's favourite articles in a paged list, opens an article in a web view on tap, and
 * removes an article after confirmation. Requests go through a Retrofit service as RxJava
 * observables that run on the io scheduler and deliver their results on the main thread. getList
 * replaces or appends rows depending on isRefresh, advances page on a full page and stops loading
 * on a short one. textList is then pointed at the adapter's list so tap positions match the rows.
 * Cancelling shows the host activity's loading dialog, calls cancleCollText and, on success,
 * removes the row.
 */
package com.belrimex.tianzheng.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.BaseTabFragment1;
import com.belrimex.base.DataResult;
import com.belrimex.bean.TextInfo;
import com.belrimex.net.retrofit.ErrorHandler;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.RecycleViewDivider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollTextFragment extends BaseTabFragment1 {
    /**
     * Starts as the adapter's initial list and is replaced by the adapter's data list after each
     * successful load.
     */
    private ArrayList<TextInfo> textList=new ArrayList<>();
    @Override
    protected void setListener(View view) {
        setAdapter();
        super.setListener(view);
        lv.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The article address is the string returned by ApiConfig.server for the given
                // base address, followed by the item's news ID, and it is passed under the key
                // "url".
                intent.putExtra("url", ApiConfig.server("http://203.0.113.10:1007/article.html?aid=") +  textList.get(position).getNewsId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId()==R.id.iv_text_del) {
                    new AlertDialog.Builder(getActivity()).setTitle("取消收藏").setMessage("您确定取消收藏该文章吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel call uses the item's own ID, while opening an article
                            // uses its news ID.
                            cancleColl(textList.get(position).getId(),position);
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }


    @Override
    protected void getList() {
        // Asks for one page of the user's favourite articles, chosen by page, pageSize and the
        // user ID.
        Observable<DataResult<ArrayList<TextInfo>>> observable = RetrofitUtil.createApiService().getTextList(page, pageSize, LocalData.getInstance().getUserInfo().getID());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<ArrayList<TextInfo>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh spinner is stopped on both the error path and the response
                        // path. A failed page is asked for again at the next scroll to the end.
                        srl.setRefreshing(false);
                        adapter.loadMoreFail();
                        CommonUtils.disposeSoapDataException(e.getMessage());
                    }

                    @Override
                    public void onNext(DataResult<ArrayList<TextInfo>> response) {
                        srl.setRefreshing(false);
                        // Rescode "00" is success. "01" leaves the list as it is with no message,
                        // and any other code shows the server's message.
                        if (response.getRescode().equals("00")) {
                            if (isRefresh){
                                adapter.setNewData(response.getData());
                                isRefresh=false;
                            }else {
                                adapter.addData(response.getData());
                            }
                            textList= (ArrayList<TextInfo>) adapter.getData();
                            // With a pageSize of 10, a reply of 4 items ends loading and keeps
                            // page as it is, while a reply of 10 moves page on for the next
                            // scroll. The end flag is true only while the whole list holds fewer
                            // than 10 rows.
                            if (response.getData().size()!=pageSize)
                                adapter.loadMoreEnd(adapter.getData().size()<10);
                            else {
                                page++;
                                adapter.loadMoreComplete();
                            }
                        } else if (!response.getRescode().equals("01")) {
                            ToastCompat.show(response.getMsg());
                        }
                        // This runs for every reply, so the background follows the row count even
                        // when the rescode is not success.
                        setBackGround(adapter.getData().size());
                    }
                });

    }

    @Override
    protected void setAdapter() {
        adapter=new BaseQuickAdapter<TextInfo, BaseViewHolder>(R.layout.item_coll_text,textList) {
            @Override
            protected void convert(BaseViewHolder helper, TextInfo item) {
                // The picture is loaded only when an image path is present. The path is appended
                // to ApiConfig.HEADURL_IMAGE, the default logo is used as placeholder, and there
                // is no fade animation.
                if (item.getImgurl() != null)
                    Glide.with(getActivity()).load(ApiConfig.HEADURL_IMAGE+item.getImgurl()).placeholder(R.mipmap.default_logo).dontAnimate().into((ImageView)helper.getView(R.id.iv_text_pic));
                helper.setText(R.id.tv_text_title,item.getTitle());
                try {
                    // The body text arrives URL-encoded and is decoded as UTF-8, so "a%20b" and
                    // "a+b" both show as "a b". Every Java platform supports UTF-8, so the catch
                    // is not reached in practice.
                    helper.setText(R.id.tv_text_content,URLDecoder.decode(item.getMaincontent(),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                helper.setText(R.id.tv_text_eye,item.getReaderCount());
                helper.setText(R.id.tv_text_time,item.getCreatetime());
                helper.addOnClickListener(R.id.iv_text_del);
            }
        };
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this);
        lv.setLayoutManager(new LinearLayoutManager(getContext()));
        lv.addItemDecoration(new RecycleViewDivider(getActivity(),LinearLayoutManager.HORIZONTAL));
        lv.setAdapter(adapter);
    }
    /**
     * The host activity must be a BaseActivity. Its loading dialog is shown here and dismissed on
     * completion or on error.
     */
    private void cancleColl(String id,final int position){
        ((BaseActivity)getActivity()).getlDialog().show();
        Observable<DataResult> observable = RetrofitUtil.createApiService().cancleCollText(id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onCompleted() {
                        ((BaseActivity)getActivity()).getlDialog().dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BaseActivity)getActivity()).getlDialog().dismiss();
                        ErrorHandler.toastError(e);
                    }

                    @Override
                    public void onNext(DataResult response) {
                        // Any rescode ending in "00" counts as success. The row at the position
                        // captured when the dialog opened is then removed and the background is
                        // refreshed. Any other code only shows the server's message.
                        if (response.getRescode().endsWith("00")) {
                            ToastCompat.show("取消收藏成功");
                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);
                            setBackGround(adapter.getData().size());
                        } else  ToastCompat.show(response.getMsg());

                    }
                });
    }
}
