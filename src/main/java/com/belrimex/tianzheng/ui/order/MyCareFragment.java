/*
 * Shows the signed-in user's followed requirements as a paged list with pull-to-refresh,
 * load-more, three filters and a cancel-follow button on each row. Each refresh resets the page to
 * 1 and bumps a counter, and a list reply is applied only if no refresh started after its request.
 * Filter picks set the strings sent with every page request and start a new refresh. Canceling a
 * follow removes the row once the server answers. An event registered through initRxbus removes
 * the row last opened in the detail screen. The background image shows only while the list is
 * empty.
 */
package com.belrimex.tianzheng.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseConstants;
import com.belrimex.base.BaseFragment;
import com.belrimex.base.DataResult;
import com.belrimex.bean.RequirementInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.LocalData;
import com.belrimex.view.FilterView;
import com.belrimex.view.MySwipeRefreshLayout;
import com.belrimex.view.RecycleViewDivider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import rx.functions.Action1;

public class MyCareFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
	/**
	 * Sent as TypeID, Distance, Group and State; before any filter is picked, the request carries
	 * empty strings and time "0".
	 */
	private String typeId = "";
	private String distance = "";
	private String time = "0";
	private String state = "";


	private MySwipeRefreshLayout srl_mycare;
	private RecyclerView rcv_mycare;
	private FilterView filterView;
	private CommonAdapter mAdapter;
	private BaseQuickAdapter<RequirementInfo, BaseViewHolder> adapter;
	private ImageView iv_bg;

	private ArrayList<RequirementInfo> reqCareList = new ArrayList<RequirementInfo>();
	private View footerView;
	/**
	 * Next page to request; a reply advances it only when it returns a full page.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Tells the reply callback to replace the list rather than append to it; cleared by the first
	 * reply applied after a refresh.
	 */
	private boolean isRefresh = true;

	Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mycare, null);
		setView(view);
		setView();
		setListener(view);
		// onRefresh only posts to the handler, so the request starts after onCreateView returns,
		// by which time initView has set iv_bg, which the reply callback needs.
		onRefresh();
		// When an event for this class arrives, the row at index_remove (the position last opened
		// in the detail screen) is removed.
		initRxbus(MyCareFragment.class, new Action1<MyCareFragment>() {
			@Override
			public void call(MyCareFragment myCareFragment) {
				remove(index_remove);
			}
		});
		initView(view);
		return view;
	}

	private void setView(View view) {
		filterView = view.findViewById(R.id.sxv_mycare);
		srl_mycare = view.findViewById(R.id.srl_mycare);
		srl_mycare.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.black, android.R.color.holo_red_light);
		rcv_mycare = view.findViewById(R.id.rcv_mycare);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
	}

	//需求关注列表
	private void getMyCareList() {
		String method = "GetCareReqList";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
		param.put("Token", LocalData.getInstance().getUserInfo().getToken());
		param.put("UserID", LocalData.getInstance().getUserInfo().getID());
		param.put("TypeID", typeId);
		param.put("Group", time);
		param.put("Distance", distance);
		param.put("State", state);
		param.put("PageIndex", "" + page);
		param.put("PageSize", "" + pageSize);
		param.put("Lng", "" + BaseConstants.myLng);
		param.put("Lat", "" + BaseConstants.myLat);
		Type type = new TypeToken<DataResult<ArrayList<RequirementInfo>>>() {
		}.getType();
		// Snapshot of refreshCount, compared in the callback to spot replies that a newer refresh
		// has made stale.
		final int refreshes = refreshCount;
		new CommonTasks(false, getActivity(), method, type, param).setCallBack1(new CommonTasks.MyCallBack1() {

			@SuppressWarnings("unchecked")
			@Override
			public void onGetData(Object data, String totleCount) {
				// A reply to a request sent before the latest refresh is dropped.
				if (data != null && refreshes == refreshCount) {
					DataResult<ArrayList<RequirementInfo>> response = (DataResult<ArrayList<RequirementInfo>>) data;
					if (isRefresh) {
						adapter.setNewData(response.getData());
						isRefresh = false;
					} else {
						adapter.addData(response.getData());
					}
					// With pageSize 10, a first page of 7 rows gives loadMoreEnd(true) because the
					// list holds fewer than 10, while 3 more rows after a full page give
					// loadMoreEnd(false) with 13 rows. A full page of 10 advances page and leaves
					// load-more open.
					if (response.getData().size() != pageSize) {
						adapter.loadMoreEnd(adapter.getData().size() < 10);
					} else {
						page++;
						adapter.loadMoreComplete();
					}
					setBackGround(adapter.getData().size());
				}
			}
		})
				.setSrl(srl_mycare)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	// 设置列表视图
	private void setView() {
		adapter = new BaseQuickAdapter<RequirementInfo, BaseViewHolder>(R.layout.item_orders, new ArrayList()) {
			@Override
			protected void convert(BaseViewHolder helper, RequirementInfo item) {
				helper.setText(R.id.tv_orders_title, item.getName());
				// Keeps only the text before the first space of the creation time.
				helper.setText(R.id.tv_orders_time, item.getCreateTime().split(" ")[0]);
				helper.setText(R.id.tv_orders_material, "加工材质：" + item.getMaterial());
				// The distance label is hidden when the range is null or empty, since the row view
				// may be recycled from one that showed it.
				if (item.getRange() != null && item.getRange().length() > 0) {
					helper.getView(R.id.tv_orders_dis).setVisibility(View.VISIBLE);
					helper.setText(R.id.tv_orders_dis, item.getRange() + "km");
				} else {
					helper.getView(R.id.tv_orders_dis).setVisibility(View.GONE);
				}
				// A price of exactly "0" shows as negotiable; a null price fails the check and is
				// shown as "null元".
				if (item.getMaxPrice() != null && item.getMaxPrice().equals("0")) {
					helper.setText(R.id.tv_orders_price, "价格面议");
				} else {
					helper.setText(R.id.tv_orders_price, item.getMaxPrice() + "元");
				}
				if (item.getPhotoStr() != null) {
					Glide.with(getActivity()).load((ApiConfig.baseUrl + item.getPhotoStr())).placeholder(R.mipmap.default_pic).dontAnimate().into((ImageView) helper.getView(R.id.iv_ordlist_pic));
				} else {
					// The pending Glide load is cleared so that a recycled row doesn't receive the
					// previous item's photo.
					Glide.clear((ImageView) helper.getView(R.id.iv_ordlist_pic));
					((ImageView) helper.getView(R.id.iv_ordlist_pic)).setImageResource(R.mipmap.default_pic);
				}
				helper.getView(R.id.tv_cancle_care).setVisibility(View.VISIBLE);
				// Clicks on the cancel button are routed to onItemChildClick rather than
				// onItemClick.
				helper.addOnClickListener(R.id.tv_cancle_care);
			}
		};
		adapter.setEnableLoadMore(true);
		adapter.setOnLoadMoreListener(this);
		rcv_mycare.setLayoutManager(new LinearLayoutManager(getContext()));
		rcv_mycare.addItemDecoration(new RecycleViewDivider(getActivity(),
				LinearLayoutManager.HORIZONTAL));
		rcv_mycare.setAdapter(adapter);
	}

	private void setListener(View view) {
		srl_mycare.setOnRefreshListener(this);
		rcv_mycare.addOnItemTouchListener(new SimpleClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter quickAdapter, View view, int pos) {
				// Remembered so the event handler set up in onCreateView can remove this row
				// later.
				index_remove = pos;
				Intent intent = new Intent();
				intent.putExtra("id", adapter.getData().get(pos).getID());
				intent.setClass(getActivity(), OrderDetialActivity.class);
				// Started from the activity with request code 20; this fragment's onActivityResult
				// only passes results to super.
				getActivity().startActivityForResult(intent, 20);
			}

			@Override
			public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

			}

			@Override
			public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, final int position) {
				if (R.id.tv_cancle_care == view.getId()) {
					new AlertDialog.Builder(getActivity())
							.setTitle("取消关注")
							.setMessage("您确定不再关注此订单吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The row is fixed when the dialog is confirmed, and its
									// removal happens only after the server call returns.
									cancleCare(adapter.getData().get(position).getID(), position);
								}
							})
							.setNegativeButton("取消", null)
							.show();
				}
			}

			@Override
			public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

			}
		});

		filterView.setOnTimeSelect(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Position 0 sends Group "0", and every other position sends "1".
				if (pos == 0) {
					time = "0";
				} else {
					time = "1";
				}
				filterView.dismiss();
				filterView.setTime(pos);
				onRefresh();
			}
		});

		filterView.setOnDisSelect(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Positions 0 and 1 limit the distance to 50 and 100; any other position sends an
				// empty string.
				if (pos == 0) {
					distance = "50";
				} else if (pos == 1) {
					distance = "100";
				} else {
					distance = "";
				}
				filterView.dismiss();
				filterView.setDis(pos);
				onRefresh();
			}
		});

		filterView.setOnStatusSelect(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Only positions 0 and 1 change state; any other position keeps the previous value
				// but still refreshes.
				if (pos == 0) {
					state = "0";
				} else if (pos == 1) {
					state = "1";
				}
				filterView.dismiss();
				filterView.setStatus(pos);
				onRefresh();
			}
		});
	}

	private void cancleCare(String id, final int position) {
		// The list may change before the reply, so the row is looked up again then.
		final RequirementInfo row = adapter.getData().get(position);
		String method = "CancelCareReq";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
		param.put("Token", LocalData.getInstance().getUserInfo().getToken());
		param.put("UserID", LocalData.getInstance().getUserInfo().getID());
		param.put("ID", id);
		Type type = new TypeToken<DataResult>() {
		}.getType();
		new CommonTasks(true, getActivity(), method, type, param)
				.setCallBack(new CommonTasks.MyCallBack() {
					@Override
					public void onGetData(Object data, String totleCount) {
						// If the row has left the list by then, indexOf returns -1 and remove's
						// catch takes the failure.
						remove(adapter.getData().indexOf(row));
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	int index_remove;
	/** Refreshes started so far; a list reply counts only if none started after its request. */
	private int refreshCount;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Any exception, such as one from an out-of-range position, is caught and printed; the list
	 * and background then stay as they were.
	 */
	void remove(int position) {
		try {
			adapter.getData().remove(position);
			adapter.notifyItemRemoved(position);
			setBackGround(adapter.getData().size());
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * An empty list shows the placeholder background, and any other count makes it fully
	 * transparent.
	 */
	protected void setBackGround(int totleCount) {
		if (totleCount == 0) {
			iv_bg.setBackgroundResource(R.mipmap.bg_list);
		} else {
			iv_bg.setBackgroundColor(Color.parseColor("#00000000"));
		}
	}


	@Override
	public void onRefresh() {
		// Posting defers the reset and the request to the handler's looper. The counter is bumped
		// before the request so that only this request's reply matches it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				srl_mycare.setRefreshing(true);
				page = 1;
				isRefresh = true;
				refreshCount++;
				getMyCareList();
			}
		});

	}

	@Override
	public void onLoadMoreRequested() {
		getMyCareList();
	}


	private void initView(View view) {
		iv_bg = view.findViewById(R.id.iv_bg);
	}

}
