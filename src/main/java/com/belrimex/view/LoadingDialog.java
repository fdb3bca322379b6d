/*
 * Wraps a translucent Dialog that shows a loading layout with two images driven by anim_loading1
 * and anim_loading2. The dialog and both animations are built once in the constructor and reused
 * for every show. show starts both animations after the dialog appears; dismiss stops them, while
 * cancel only closes the dialog.
 */
package com.belrimex.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.belrimex.tianzheng.R;

/**
 * 加载中 自定义dialog
 */
public class LoadingDialog {
	private Dialog waitDialog = null;
	Activity activity;
	
	private Animation operatingAnim1;
	private Animation operatingAnim2;
	
	public LoadingDialog(Activity activity) {
		this.activity = activity;
		
		// Built once and reused; the back key and outside touches can cancel it.
		waitDialog = new Dialog(activity, R.style.TRANSDIALOG);
		waitDialog.setContentView(R.layout.loading_dialog);
		waitDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		waitDialog.setCancelable(true);
		waitDialog.setCanceledOnTouchOutside(true);
		
		operatingAnim1 = AnimationUtils.loadAnimation(activity, R.anim.anim_loading1);
		operatingAnim2 = AnimationUtils.loadAnimation(activity, R.anim.anim_loading2);
		
		operatingAnim1.setFillAfter(true);
		operatingAnim2.setFillAfter(true);
		
		// A linear interpolator keeps each animation at constant speed instead of easing in and
		// out.
		LinearInterpolator lin = new LinearInterpolator(); 
		
		operatingAnim1.setInterpolator(lin);
		operatingAnim2.setInterpolator(lin);
	}

	public void show() {
		// Skips showing when the activity is finishing, since showing a dialog for a closing
		// activity can fail.
		if (!activity.isFinishing()) {
			waitDialog.show();
			
			// The images are looked up through the dialog window after show, and both animations
			// restart on every show.
			waitDialog.getWindow().findViewById(R.id.iv_loading1).startAnimation(operatingAnim1);
			waitDialog.getWindow().findViewById(R.id.iv_loading2).startAnimation(operatingAnim2);
		}
	}

	public void cancel() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.cancel();
		}
	}
	public void dismiss() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
			operatingAnim1.cancel();
			operatingAnim2.cancel();
		}
	}

	public void setTitle(String msg) {
		waitDialog.setTitle(msg);
	}
}
