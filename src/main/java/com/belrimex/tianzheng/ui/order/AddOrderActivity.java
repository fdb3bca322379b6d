/*
 * Runs a form for publishing a new requirement or, when started with an "edit" extra, for loading
 * the record named by the "id" extra and sending changes to it. Contact fields are prefilled from
 * the logged-in user, and the radio group keeps isMaterial in step with the checked button.
 * Pressing release validates the required fields and then either sends the request at once or
 * first uploads a newly picked photo through UpLoadImageTask, storing the returned url in
 * photoUrl. A successful send sets result 200 and closes the screen, and camera results are routed
 * back to the camera dialog.
 */
package com.belrimex.tianzheng.ui.order;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.RequirementInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.task.UpLoadImageTask;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.CameraDialogFragment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 发布需求
 * 
 */
public class AddOrderActivity extends BaseActivitySwipe implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Button btn_release;

	private EditText et_name;
	private EditText et_state;
	private EditText et_texture;
	private EditText et_thickness;
	private EditText et_number;
	private EditText et_limitedprice;
	private EditText et_req_phone;
	private EditText et_req_linkman;
	private ImageView iv_issueod_pic;
	private EditText et_remark;
	private RadioGroup rb_require_jiagong;
	/**
	 * Code sent as IsMaterial; onCheckedChanged sets it to "0", "1" or "2", and it starts at "0",
	 * the code that onCheckedChanged gives rb_require_no.
	 */
	private String isMaterial="0";

	/**
	 * Captured when the activity is built, so the date picker opens on that day.
	 */
	private Calendar calendar = Calendar.getInstance();
	private DatePickerDialog dialog = null;
    /**
     * Index order matches the isMaterial codes: index 0 is rb_require_no ("0"), 1 is
     * rb_require_yes ("1"), 2 is rb_require_both ("2"), which lets setRequirementInfo turn a
     * stored code back into a radio id.
     */
    private int[] rbId={R.id.rb_require_no, R.id.rb_require_yes, R.id.rb_require_both};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_order);
		initView();
	}

	private void initView() {
		setBack(null);

		et_name = this.findViewById(R.id.et_name);
		et_state = this.findViewById(R.id.et_state);
		et_texture = this.findViewById(R.id.et_texture);
		et_thickness = this.findViewById(R.id.et_thickness);
		et_number = this.findViewById(R.id.et_number);
		et_limitedprice = this.findViewById(R.id.et_limitedprice);
		et_req_phone = this.findViewById(R.id.et_req_phone);
		et_req_linkman = this.findViewById(R.id.et_req_linkman);
		iv_issueod_pic = this.findViewById(R.id.iv_issueod_pic);
		// In edit mode these prefilled values are replaced by the record's own phone and contact
		// name once it loads.
		if (LocalData.getInstance().isLogin()){
		    et_req_phone.setText(LocalData.getInstance().getUserInfo().getPhone());
            et_req_linkman.setText(LocalData.getInstance().getUserInfo().getNikeName());
        }
		et_remark = this.findViewById(R.id.et_remark);
		rb_require_jiagong = this.findViewById(R.id.rb_require_jiagong);
		rb_require_jiagong.setOnCheckedChangeListener(this);

		btn_release = this.findViewById(R.id.btn_release);

        // Only the presence of "edit" is tested and its value is never read; the record key always
        // comes from the "id" extra.
        if (getIntent().hasExtra("edit")){
            setTitle("需求修改");
            btn_release.setText("确认修改");
            getReqirementInfo();
        }else {
            setTitle("发布需求");
            btn_release.setText("立即发布");
        }


		btn_release.setOnClickListener(this);
		iv_issueod_pic.setOnClickListener(this);
	}

    /**
     * Held in a field so onActivityResult can forward camera results to the dialog that asked for
     * them.
     */
    private CameraDialogFragment cameraDialogFragment;

    @Override
	public void onClick(View v) {
        // Only the login branch uses this intent.
        Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_issueod_pic:
                cameraDialogFragment = CameraDialogFragment.getInstance(2, "orderpic.jpg");
                cameraDialogFragment.setCallback(new CameraDialogFragment.ICallBack() {
                    @Override
                    public void handleBitmap(String filepath) {
                        // The preview is scaled to half by a third of the screen width, while
                        // bitmap keeps the full decoded file; a non-null bitmap is what makes
                        // release upload a photo first.
                        Glide.with(AddOrderActivity.this).load(filepath).override(ScreenUtils.getWidth() / 2, ScreenUtils.getWidth() / 3).into(iv_issueod_pic);
                        bitmap = BitmapFactory.decodeFile(filepath);
                    }
                });
                cameraDialogFragment.show(getSupportFragmentManager(), "");

				break;

			// Checks run in order and each failure shows one toast and breaks, so only the first
			// problem is reported; thickness, count, price and remark are optional.
			case R.id.btn_release:
			    // 1.判断各项需求是否填写
                if (et_name.getText().toString().trim().equals("")){
                    ToastCompat.show("需求名称不能为空");
                    break;
                }
                if (et_texture.getText().toString().trim().equals("")){
                    ToastCompat.show("加工板材材质不能为空");
                    break;
                }
                if (et_req_phone.getText().toString().trim().equals("")){
                    ToastCompat.show("联系电话不能为空");
                    break;
                }
                // The format check runs only after the field is known to be non-empty.
                if (!CommonUtils.checkPhoneNo(et_req_phone.getText().toString().trim())){
                    ToastCompat.show("联系电话格式不正确");
                    break;
                }
                if (et_req_linkman.getText().toString().trim().equals("")){
                    ToastCompat.show("联系人不能为空");
                    break;
                }
                // 2.判断是否登陆， 判断是否上传照片，进行网络请求
                if (!LocalData.getInstance().isLogin()){
                    // Nothing is submitted here; the user goes to LoginActivity with request code
                    // 10 and must press release again afterwards.
                    ToastCompat.show("您还未登录，请先登录！");
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 10);
                }else {
                    // With no newly picked photo the current photoUrl is sent as is: "" for a new
                    // requirement, or the record's stored path in edit mode.
                    if (bitmap == null){
                        if (getIntent().hasExtra("edit")){
                            updateRequirements();
                            break;
                        }
                        gotoReleaseRequirements();
                        break;
                    }

                    // The request is sent only from upLoadOk, so if the upload never reports
                    // success no release or modify request runs.
                    new UpLoadImageTask(this, new UpLoadImageTask.UploadOk() {
                        @Override
                        public void upLoadOk(String url) {
                            photoUrl = url;
                            if (getIntent().hasExtra("edit")){
                                updateRequirements();
                            }else {
                                gotoReleaseRequirements();
                            }
                            // Clearing bitmap after success means a second press sends the stored
                            // photoUrl instead of uploading again.
                            bitmap = null;
                        }
                    }).execute(ImageUtils.bitmapToBase64(bitmap), "0");
                }



				break;

			default:
				break;
		}
	}
    /**
     * Fetches the single record named by the "id" extra through GetAllRequirements with an empty
     * State, adding credentials only when logged in, and passes the parsed RequirementInfo to
     * setRequirementInfo.
     */
    private void getReqirementInfo() {
        String method = "GetAllRequirements";
        HashMap<String, String> param = new HashMap<>();
        if (LocalData.getInstance().isLogin()){
            param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
            param.put("Token", LocalData.getInstance().getUserInfo().getToken());
            param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        }
        param.put("State","");
        param.put("ID", getIntent().getStringExtra("id"));

        Type type = new TypeToken<DataResult<RequirementInfo>>() {
        }.getType();

        new CommonTasks(true, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                setRequirementInfo((RequirementInfo) data);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies a loaded record into the form; et_state gets no value from the record.
     */
    protected void setRequirementInfo(RequirementInfo info) {
        et_name.setText(info.getName());
        et_texture.setText(info.getMaterial());
        et_thickness.setText(info.getThickness());
        et_number.setText(info.getCount());
        et_limitedprice.setText(info.getMaxPrice());
        et_req_phone.setText(info.getPhone());
        et_req_linkman.setText(info.getReNikeName());
        et_remark.setText(info.getRemarks());
        // The trimmed code must parse to 0, 1 or 2 to index rbId; for example "2" checks
        // rb_require_both, which fires onCheckedChanged and sets isMaterial to "2".
        rb_require_jiagong.check(rbId[Integer.parseInt(info.getIsMaterial().trim())]);
        // Kept as the server-relative path: baseUrl is prefixed only for display, and the path is
        // sent back unchanged unless a new photo is uploaded.
        photoUrl = info.getPhotoStr();
        if (photoUrl != null && photoUrl.length() > 0) {

            Glide.with(this).load(ApiConfig.baseUrl + photoUrl).override(ScreenUtils.getWidth() / 2, ScreenUtils.getWidth() / 3).error(R.mipmap.default_pic).into(iv_issueod_pic);
        }
    }

    /**
     * Reads user info without a login check, so callers reach it only from the logged-in branch;
     * field text is sent untrimmed.
     */
    private void gotoReleaseRequirements() {
        HashMap<String,String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token",LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID",LocalData.getInstance().getUserInfo().getID());
        param.put("Name",et_name.getText().toString());
        param.put("Material",et_texture.getText().toString());
        param.put("Thickness",et_thickness.getText().toString());
        param.put("Count",et_number.getText().toString());
        param.put("MaxPrice",et_limitedprice.getText().toString());
        param.put("IsMaterial",isMaterial);
        param.put("Remarks",et_remark.getText().toString());
        param.put("RePhone",et_req_phone.getText().toString());
        param.put("ReNikeName",et_req_linkman.getText().toString());
        param.put("PhotoStr",photoUrl);

        Type type = new TypeToken<DataResult<?>>() {
        }.getType();

        new CommonTasks(true, this, "ReleaseRequirements", type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // AllOrderListActivity treats result 200 on its request code 10 as a successful
                // publish.
                setResult(200);
                finish();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Same parameters as a new release plus ID from the "id" extra, sent to RequirementsModify
     * instead.
     */
    private void updateRequirements(){
        HashMap<String,String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token",LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID",LocalData.getInstance().getUserInfo().getID());
        param.put("ID",getIntent().getStringExtra("id"));
        param.put("Name",et_name.getText().toString());
        param.put("Material",et_texture.getText().toString());
        param.put("Thickness",et_thickness.getText().toString());
        param.put("Count",et_number.getText().toString());
        param.put("MaxPrice",et_limitedprice.getText().toString());
        param.put("IsMaterial",isMaterial);
        param.put("Remarks",et_remark.getText().toString());
        param.put("RePhone",et_req_phone.getText().toString());
        param.put("ReNikeName",et_req_linkman.getText().toString());
        param.put("PhotoStr",photoUrl);

        Type type = new TypeToken<DataResult<?>>() {
        }.getType();

        new CommonTasks(true, this, "RequirementsModify", type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                setResult(200);
                finish();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio id to the code later sent as IsMaterial; an unknown id leaves the
		// previous code.
		switch (checkedId) {
			case R.id.rb_require_yes:
				isMaterial="1";
				break;

			case R.id.rb_require_no:
				isMaterial="0";				
				break;
			case R.id.rb_require_both:
                isMaterial="2";
                break;
			default:
				break;
		}
	}

    /**
     * Builds a picker starting at the calendar date that writes a zero-padded year-month-day into
     * the given field; picker month 2 and day 5 give "03" and "05", since months arrive
     * zero-based.
     */
    protected Dialog onCreateDialog(final EditText et) {
        dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                String mon = "" + (month + 1);
                String day = "" + dayOfMonth;
                if (month + 1 < 10) {
                    mon = "0" + mon;
                }
                if (dayOfMonth < 10) {
                    day = "0" + day;
                }
                et.setText(year + "-" + mon + "-" + day);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Date date =new Date();
        // Minimum is one second before now, so today stays selectable while earlier days are
        // blocked.
        dialog.getDatePicker().setMinDate(date.getTime()-(1000l));
        return dialog;
    }
    /**
     * Non-null only between picking a photo and a successful upload.
     */
    private Bitmap bitmap;
    /**
     * Starts empty, so a new requirement with no photo sends an empty PhotoStr.
     */
    private String photoUrl = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 1 to 3 belong to the camera dialog. Other codes are ignored here, and so are
        // these when the screen was recreated meanwhile, since the dialog that asked is gone.
        if (cameraDialogFragment != null && (requestCode == 1 || requestCode == 2 || requestCode == 3)){
            cameraDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
