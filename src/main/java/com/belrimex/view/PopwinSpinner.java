/*
 * Shows a list of strings in a full-size PopupWindow dropped below an anchor view, acting as a
 * spinner. The list is held by reference and a new adapter over it is set on each show, so changes
 * to the list appear the next time the popup opens. Tapping view_pop dismisses the window. Dismiss
 * listeners and item-click listeners are passed straight through to the window and the list.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.tianzheng.R;

import java.util.ArrayList;

public class PopwinSpinner {
	private Context context;
	private MyPopwin ppw;
	private View view;

	private ListView lv_spinner;

	private ArrayList<String> strList;

	public PopwinSpinner(Context context, ArrayList<String> list) {
		this.context = context;
		this.strList = list;
		view = LayoutInflater.from(context).inflate(R.layout.pop_spinner, null);
		lv_spinner = view.findViewById(R.id.lv_spinner);
		
		// Full width and height; the background drawable lets outside touches and the back key
		// dismiss it.
		ppw = new MyPopwin(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, false);
		ppw.setBackgroundDrawable(new BitmapDrawable());
		ppw.setOutsideTouchable(true);
		ppw.setFocusable(true);
		
		// Tapping the area around the list dismisses the window.
		view.findViewById(R.id.view_pop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ppw.dismiss();
			}
		});
	}
	/**
	 * The clicked position indexes strList, in the same order the items were shown.
	 */
	public void setOnitemclickListener(AdapterView.OnItemClickListener listener){
		lv_spinner.setOnItemClickListener(listener);
	}
	public void setOnDissmissListener(PopupWindow.OnDismissListener listener){
		ppw.setOnDismissListener(listener);
	}

	public void show(View view){
		// With a null list, nothing is shown.
		if (strList!=null) {
			lv_spinner.setAdapter(new CommonAdapter<String>(context, strList, R.layout.item_myspinner) {
				@Override
				public void convert(ViewHolder helper, String item) {
					helper.setText(R.id.tv_spinner, item);
				}
			});
			// Anchored at the anchor's bottom-left corner with no offset.
			ppw.showAsDropDown(view, 0, 0);
		}
	}

	public void dismiss(){
		ppw.dismiss();
	}
}
