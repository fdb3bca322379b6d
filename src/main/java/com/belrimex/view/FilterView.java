/*
 * Builds a filter bar of four tabs (type, time, distance, status). Each tab is a radio button
 * inside a frame, and each frame opens its own PopwinSpinner list below the bar. The constructors
 * that take attributes inflate the layout, bind the views, and then call setView, which fills the
 * option lists and creates the four popups. A caller enables a tab by passing an item-click
 * listener to its setOn...Select method, then reports the chosen position back through the
 * matching set method to relabel the tab. All popups share one dismiss listener, so closing any of
 * them closes all and unchecks every tab.
 */
package com.belrimex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.ui.MainActivity;

import java.util.ArrayList;

public class FilterView extends LinearLayout {

	@BindView(R.id.rb_type)
	RadioButton rbType;
	@BindView(R.id.rb_time)
	RadioButton rbTime;
	@BindView(R.id.rb_distance)
	RadioButton rbDistance;
	@BindView(R.id.fl_time)
	FrameLayout flTime;
	@BindView(R.id.fl_distance)
	FrameLayout flDistance;
	@BindView(R.id.fl_type)
	FrameLayout flType;
	@BindView(R.id.fl_status)
	FrameLayout flStatus;
	@BindView(R.id.rb_status)
	RadioButton rbStatus;

	/**
	 * The four popups are created in setView and stay null until it has run.
	 */
	private PopwinSpinner pp_dis;
	private PopwinSpinner pp_time;
	private PopwinSpinner pp_type;
	private PopwinSpinner pp_status;
	private ArrayList<String> listTime = new ArrayList<String>();
	private ArrayList<String> listDis = new ArrayList<String>();
	/**
	 * Built lazily by getTypeStringList and kept for the life of the view, so type names added to
	 * MainActivity.typeList afterwards are not picked up.
	 */
	private ArrayList<String> typeSList;

	private Context context;

	private ArrayList<String> listStatus = new ArrayList<String>();

	public FilterView(Context context) {
		super(context);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View inflate = LayoutInflater.from(context).inflate(R.layout.view_shaixuan, this, true);
		ButterKnife.bind(inflate);
		setView();
	}

	public FilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		ButterKnife.bind(LayoutInflater.from(context).inflate(R.layout.view_shaixuan, this, true));
		setView();
	}

	@SuppressLint("NewApi")
	public FilterView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		this.context = context;
		ButterKnife.bind(LayoutInflater.from(context).inflate(R.layout.view_shaixuan, this, true));
		setView();
	}

	private void setView() {
		// Ripple backgrounds are applied only on API 21 and above; older versions keep the
		// backgrounds from the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			flType.setBackgroundResource(R.drawable.ripple_menu);
			flTime.setBackgroundResource(R.drawable.ripple_menu);
			flDistance.setBackgroundResource(R.drawable.ripple_menu);
			flStatus.setBackgroundResource(R.drawable.ripple_menu);
		}
		// The popups show these lists in this order, so an item position from a click listener
		// indexes straight into them; for example, position 2 of the distance list is the
		// all-distances entry.
		listTime.add("时间最近");
		listTime.add("时间最远");
		listDis.add("50km");
		listDis.add("100km");
		listDis.add("全部距离");

		listStatus.add("交易中");
		listStatus.add("已成交");

		// dismissListener is a field initializer and is already set here, because field
		// initializers run before the constructor body.
		pp_type = new PopwinSpinner(context, getTypeStringList());
		pp_type.setOnDissmissListener(dismissListener);
		pp_time = new PopwinSpinner(context, listTime);
		pp_time.setOnDissmissListener(dismissListener);
		pp_dis = new PopwinSpinner(context, listDis);
		pp_dis.setOnDissmissListener(dismissListener);
		pp_status = new PopwinSpinner(context, listStatus);
		pp_status.setOnDissmissListener(dismissListener);

	}

	/**
	 * Shows the type tab and routes clicks in its list to the caller; the position passed counts
	 * the leading all-types entry.
	 */
	public void setOnTypeSelect(AdapterView.OnItemClickListener listener) {
		flType.setVisibility(VISIBLE);
		pp_type.setOnitemclickListener(listener);
	}

	public void setOnTimeSelect(AdapterView.OnItemClickListener listener) {
		flTime.setVisibility(VISIBLE);
		pp_time.setOnitemclickListener(listener);
	}

	public void setOnDisSelect(AdapterView.OnItemClickListener listener) {
		flDistance.setVisibility(VISIBLE);
		pp_dis.setOnitemclickListener(listener);
	}

	public void setOnStatusSelect(AdapterView.OnItemClickListener listener) {
		flStatus.setVisibility(VISIBLE);
		pp_status.setOnitemclickListener(listener);
	}

	/**
	 * pos must be a valid index from 0 to typeList.size(): 0 is the all-types label, and pos n is
	 * typeList entry n-1.
	 */
	public void setType(int pos) {
		rbType.setText(getTypeStringList().get(pos));
	}

	public void setTime(int pos) {
		rbTime.setText(listTime.get(pos));
	}

	public void setDis(int pos) {
		rbDistance.setText(listDis.get(pos));
	}

	public void setStatus(int pos) {
		rbStatus.setText(listStatus.get(pos));
	}

	/**
	 * Entry 0 is a fixed all-types label, and each later entry copies a type name from
	 * MainActivity.typeList in order; with three types the list holds four strings.
	 */
	private ArrayList<String> getTypeStringList() {
		if (typeSList == null) {
			typeSList = new ArrayList<String>();
			typeSList.add("全部类型");
			for (int i = 0; i < MainActivity.typeList.size(); i++) {
				typeSList.add(MainActivity.typeList.get(i).getTypeName());
			}
		}
		return typeSList;
	}

	/**
	 * Called both directly and from each popup's dismiss listener, so dismissing one popup also
	 * closes the others and clears the checked state of all four tabs.
	 */
	public void dismiss() {
		pp_dis.dismiss();
		pp_time.dismiss();
		pp_status.dismiss();
		pp_type.dismiss();
		rbType.setChecked(false);
		rbDistance.setChecked(false);
		rbStatus.setChecked(false);
		rbTime.setChecked(false);

	}

	PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			dismiss();
		}
	};

	/**
	 * Restores the placeholder label on each tab; it does not touch any popup or listener.
	 */
	public void reset() {
		rbType.setText("类型");
		rbDistance.setText("距离");
		rbStatus.setText("交易状态");
		rbTime.setText("时间");
	}


	/**
	 * Opens the popup tied to the clicked frame, anchored under this whole bar. It then checks
	 * that tab's radio button to mark it active until dismiss clears it.
	 */
	@OnClick({R.id.fl_type, R.id.fl_time, R.id.fl_distance, R.id.fl_status})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.fl_type:
				System.out.println("------------>"+rbType.isChecked());
				pp_type.show(this);
				rbType.setChecked(true);
				break;
			case R.id.fl_time:
				pp_time.show(this);
				rbTime.setChecked(true);
				break;
			case R.id.fl_distance:
				pp_dis.show(this);
				rbDistance.setChecked(true);
				break;
			case R.id.fl_status:
				pp_status.show(this);
				rbStatus.setChecked(true);
				break;
		}
	}
}
