/*
 * Shows a list of strings in a drop-down popup under an anchor view, with one row highlighted as
 * the chosen one. The constructor builds the popup and its adapter. Callers attach item-click and
 * dismiss listeners, call show, and after a pick call notifyDataSetChanged with the chosen
 * position, which recolours the rows and closes the popup.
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
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.tianzheng.R;

import java.util.ArrayList;

public class PopwinSpinnerSmall{

	private PopupWindow ppw;
	private ListView lv_spinner;
	CommonAdapter adapter;
	private ArrayList<String> strList;
	/**
	 * Position of the highlighted row. The value -1 matches no adapter position, so no row is
	 * highlighted until notifyDataSetChanged sets it.
	 */
	int  index= -1;
	private View showView;
	private Context context;
	
	/**
	 * ints must hold at least one value. ints[0] is the popup width in pixels, where 0 means the
	 * anchor's width at construction time. An optional ints[1] sets the text size of every row.
	 */
	public PopwinSpinnerSmall(Context context, ArrayList<String> strList,View showView,int... ints) {
		this.context=context;
		this.strList=strList;
		this.showView=showView;
		
		//UI
		View view=LayoutInflater.from(context).inflate(R.layout.popwin_list, null);
		lv_spinner=view.findViewById(R.id.lv_list);
		ppw=new PopupWindow(view, ints[0]==0?showView.getWidth():ints[0], LayoutParams.WRAP_CONTENT,false);
		// The outside-touch setting only dismisses the popup on a tap elsewhere when a background
		// drawable is set.
		ppw.setBackgroundDrawable(new BitmapDrawable());
		ppw.setOutsideTouchable(true);
		ppw.setFocusable(true);
		
		//Adapter
		adapter=new CommonAdapter<String>(context, strList, R.layout.item_myspinner) {
			@Override
			public void convert(ViewHolder helper, String item) {
				TextView tv_spinner=helper.getView(R.id.tv_spinner);
				helper.setText(R.id.tv_spinner, item);
				// The row whose position equals index gets the highlight colour, and every other
				// row is reset, because recycled rows keep the colour they had before.
				if (helper.getPosition()==index) {
					tv_spinner.setTextColor(context.getResources().getColor(R.color.base_blue));
				}else {
					tv_spinner.setTextColor(context.getResources().getColor(R.color.black_alpha1));
				}
				if (ints.length>1 ) {
					tv_spinner.setTextSize(ints[1]);
				}
			}
		};
		lv_spinner.setAdapter(adapter);
	}
	
	/** 设置条目点击事件 */
	public void setOnitemclickListener(AdapterView.OnItemClickListener listener) {
		lv_spinner.setOnItemClickListener(listener);
	}
	
	/** 设置条目消失关闭事件 */
	public void setOnDissmissListener(PopupWindow.OnDismissListener listener) {
		ppw.setOnDismissListener(listener);
	}
	
	/** 展示该popwin */
	public void show(){
		// Drops the list down 4 px below the anchor.
		ppw.showAsDropDown(showView,0,4);
	}
	
	/** 关闭该popwin */
	public void dismiss(){
		ppw.dismiss();
	}
	
	/** 父控件中改变了被选择的item时刷新列表并关闭该popwin */
	public void notifyDataSetChanged(int parentIndex) {
		this.index = parentIndex;//标记选中项
		adapter.notifyDataSetChanged();
		dismiss();
	}
}
