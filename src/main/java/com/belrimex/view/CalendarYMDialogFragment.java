/*
 * Shows a dialog for picking a year and a month, starting from the strings passed to getInstance.
 * The year picker holds the current year and the nine before it. The month picker holds months
 * 1–12, or only up to the current month when the current year is picked. Each picker selection
 * updates the year or month field and sends a Handler message to refresh the picker and the label.
 * The confirm button dismisses the dialog and passes the year and month to the DateCallback, and
 * any dismissal calls its onDissmiss.
 */
package com.belrimex.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.tianzheng.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 年月选择器
 */
public class CalendarYMDialogFragment extends DialogFragment implements
		View.OnClickListener {
	private Button btn_confirm;// 确定
	private PickerView v_year, v_month;
	private TextView dateView;// 显示选择后的月份
	private ArrayList<String> yearList, monthList;
	private String year, month;
	private DateCallback dateCallback;

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dateCallback != null) {
			dateCallback.onDissmiss();
		}
	}

	public interface DateCallback {
		public void onDateSelected(String year,String month);
		public void onDissmiss();
	}

	public static CalendarYMDialogFragment getInstance(String selyear,String selmonth) {
		CalendarYMDialogFragment instance = new CalendarYMDialogFragment();
		Bundle args = new Bundle();
		args.putString("selyear",selyear);
		args.putString("selmonth",selmonth);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Arguments fill year and month only when they are still null. setData later calls
			// year.equals, so selyear must be non-null.
			if(year==null || month==null){
				year = args.getString("selyear");
				month = args.getString("selmonth");
			}
		}
	}

	public void setCallback(DateCallback dateCallback) {
		this.dateCallback = dateCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_date_ym, container);
		view.findViewById(R.id.btn_dconfirm).setOnClickListener(this);
		init(view);
		setData();
		setListener();
		return view;
	}

	// UI组件
	private void init(View view) {
		this.v_year = view.findViewById(R.id.pv_year);
		this.v_month = view.findViewById(R.id.pv_month);
		this.btn_confirm = view.findViewById(R.id.btn_dconfirm);
		this.btn_confirm.setOnClickListener(this);
		this.dateView = view.findViewById(R.id.tv_pop_date);
	}

	// 生成年月数据
	private void setData() {
		this.yearList = new ArrayList<String>();
		this.monthList = new ArrayList<String>();
		// Builds years in descending order: with current year Y the list is Y, Y-1, …, Y-9.
		for (int i = 0; i < 10; i++) {
			yearList.add((Calendar.getInstance().get(Calendar.YEAR) - i) + "");
		}
		if(year.equals(Calendar.getInstance().get(Calendar.YEAR)+"")){
			// Calendar.MONTH is zero-based, so during the fourth month (index 3) the list is "1"
			// to "4".
			for (int i = 1; i <= (Calendar.getInstance().get(Calendar.MONTH)+1); i++) {
				monthList.add(i + "");
			}
			
		}else{
			for (int i = 1; i <= 12; i++) {
				monthList.add(i + "");
			}
		}
		v_year.setData(yearList);
		v_month.setData(monthList);
		v_year.setSelected(year);
		v_month.setSelected(month);
		// 显示默认的日期
		this.dateView.setText(year + "年" + month + "月");
	}

	// 设置监听
	private void setListener() {
		v_year.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text, int pos) {
				year = text;
				// Clearing and refilling the same list object keeps monthList the one that the
				// handler later passes to the month picker.
				monthList.clear();
				if(year.equals(Calendar.getInstance().get(Calendar.YEAR)+"")){
					for (int i = 1; i <= (Calendar.getInstance().get(Calendar.MONTH)+1); i++) {
						monthList.add(i + "");
					}
					
				}else{
					for (int i = 1; i <= 12; i++) {
						monthList.add(i + "");
					}
				}
				// Clamps a month past the new list end to the last entry. For example, with month
				// "11" and a list ending at "4", month becomes "4". month must parse as an integer
				// here.
				if(monthList.size()< Integer.parseInt(month))
					month=monthList.get(monthList.size()-1);
				// Message 1 also reloads the month picker. Message 2, sent by the month listener,
				// only rewrites the label.
				handler.sendEmptyMessage(1);
			}
		});

		v_month.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text, int pos) {
				month = text;
				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * The handler is built with the no-argument Handler constructor, so it is tied to the Looper
	 * of the thread that creates the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// 年份滑动
				v_month.setData(monthList);
				v_month.setSelected(month);
			}

			// Runs for every message code, so the label always shows the latest year and month
			// fields.
			dateView.setText(year + "年" + month + "月");
			
		}
	};

	@Override
	public void onClick(View v) {
		dismiss();
		if (dateCallback != null) {
			dateCallback.onDateSelected(year,month);
		}
	}

	public void onStart() {
		super.onStart();
	}
}
