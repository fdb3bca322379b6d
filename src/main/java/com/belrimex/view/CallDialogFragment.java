/*
 * Shows a full-screen, non-cancelable waiting dialog with a ripple animation while a call-back to
 * a given number is requested. onCreateView starts GetCallbackTask. Its onPreExecute registers a
 * receiver that closes the dialog when the phone rings. Its doInBackground fills the shared param
 * map with the user's details and the target number. Its onPostExecute sends method, type and
 * param through CommonTasks. doData then acts on the result code: "00" schedules an automatic
 * close, "01" finishes the activity and starts a new login, and any other code shows the message
 * and closes. onDestroy drops any pending close and unregisters the receiver.
 */
package com.belrimex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseConstants;
import com.belrimex.base.DataResult;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.toast.ToastCompat;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 回拨电话等待弹框
 */
public class CallDialogFragment extends DialogFragment {
	private RippleBackground rippleBackground;
	private String callphone;
	/**
	 * Service method name passed to CommonTasks with the request parameters.
	 */
	String	method = "GetCallback";
	HashMap<String, String> param = new HashMap<>();
	/**
	 * Gson TypeToken giving the DataResult type that CommonTasks parses the response into.
	 */
	Type type = new TypeToken<DataResult>() {}.getType();
	public static CallDialogFragment getInstance(String callphone) {
		CallDialogFragment instance = new CallDialogFragment();
		Bundle args = new Bundle();
		args.putString("callphone",callphone);
		instance.setArguments(args);
		// Non-cancelable, so back presses and outside taps don't close the dialog; it closes only
		// through the dismiss calls in this class.
		instance.setCancelable(false);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			callphone = args.getString("callphone");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// requestFeature has to run before the dialog's content is set, so it comes before the
		// layout is inflated.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_call, container);
		setView(view);
		rippleBackground=view.findViewById(R.id.ripple);
		rippleBackground.startRippleAnimation();
		// Runs on the thread pool executor, so this task does not queue behind other AsyncTasks on
		// the serial executor.
		new GetCallbackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	/**
	 * CALLWAIT is in milliseconds, and integer division drops any fraction: 30000 shows 30, and
	 * 1500 would show 1.
	 */
	private void setView(View view) {
		((TextView)view.findViewById(R.id.tv_call_intro)).setText("正在为您接通免费电话，稍后请注意接听来电。\n若无响应，本页面将在"+ BaseConstants.CALLWAIT/1000+"秒后自动关闭。");
	}

	@Override
	public void onStart() {
		super.onStart();
		WindowManager.LayoutParams layoutParams = getDialog().getWindow()
				.getAttributes();
		// FILL_PARENT in both directions, together with the transparent background, makes the
		// dialog cover the window so that only the layout's own content is drawn.
		layoutParams.width =  WindowManager.LayoutParams.FILL_PARENT;// 显示宽度
		layoutParams.height =  WindowManager.LayoutParams.FILL_PARENT;
		getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The edited attributes only take effect once they are written back to the window.
		getDialog().getWindow().setAttributes(layoutParams);
	}

	//监听来电广播
	private BroadcastReceiver phoneReceiver;
	/**
	 * Holds the delayed auto-close from doData. Clearing it in onDestroy stops that close from
	 * running after the fragment is gone.
	 */
	private Handler handler = new Handler();
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		// The receiver was registered on the activity, so it is unregistered there as well. The
		// null check skips this when registration never happened.
		if(phoneReceiver!=null)
			getActivity().unregisterReceiver(phoneReceiver);

	}


	private class GetCallbackTask extends
			AsyncTask<Object, Object, DataResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//监听电话广播
			try {
				// The null check stops the receiver from being registered a second time if the
				// task runs again for this fragment.
				if (phoneReceiver == null) {
					phoneReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							//区分去电和来电
							if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
								TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
								if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
									//响铃
									dismiss();
								}
							}
						}
					};
					IntentFilter filter = new IntentFilter();
					filter.addAction("android.intent.action.PHONE_STATE");//电话状态广播
					filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
					getActivity().registerReceiver(phoneReceiver, filter);
				}
			}catch (Exception e)
			{
				// A registration failure is only printed, and the request still goes ahead without
				// the ring-triggered close.
				e.printStackTrace();
			}
		}

		@Override
		protected DataResult doInBackground(Object... params) {
			// Only fills the shared param map and returns null. The network call happens in
			// onPostExecute, not here.
			param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
			param.put("Token", LocalData.getInstance().getUserInfo().getToken());
			param.put("UserID", LocalData.getInstance().getUserInfo().getID());
			param.put("From", LocalData.getInstance().getUserInfo().getResID());
			param.put("To",callphone);
			return null;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			// The call result arrives in onGetData and is handled by doData. The fail callback
			// closes the dialog without a message.
			new CommonTasks(false, getActivity(),
					method, type, param)
					.setCallBack1(new CommonTasks.MyCallBack1() {
						@Override
						public void onGetData(Object data, String totleCount) {
							doData((DataResult) data);
						}
					})
					.setCallBack_fail(new CommonTasks.MyCallBack_fail() {
						@Override
						public void onGetData() {
							CallDialogFragment.this.dismiss();
						}
					})
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	void doData(DataResult result) {
		// When disposeSoapDataException returns true, nothing more is done with the result here.
		if (!CommonUtils.disposeSoapDataException(result)) {
			String status=result.getRescode();
			// On "00" the dialog stays open and closes itself after BaseConstants.CALLWAIT
			// milliseconds, the same wait stated in the intro text.
			// The wait is dropped when the fragment is destroyed, and it closes the dialog even
			// after the screen's state is saved.
			if (status.equals("00")) {
				handler.postDelayed(new Runnable(){
					public void run() {
						CallDialogFragment.this.dismissAllowingStateLoss();
					}
				}, BaseConstants.CALLWAIT);

			}
			else if (status.equals("01")) {
				// Code "01" closes the host activity, starts a new login through BaseApplication,
				// and shows the server message.
				getActivity().finish();
				BaseApplication.getInstance().reLogin(getActivity());
				ToastCompat.show(result.getMsg());
			}else {
				ToastCompat.show(result.getMsg());
				CallDialogFragment.this.dismiss();
			}
		}
	}
}
