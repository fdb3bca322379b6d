/*
 * Shows a maintenance request form that either takes a new request or, when started with an "id"
 * extra, shows an existing one read-only. In add mode the photo comes from the camera dialog and
 * the location from the map screen. Both results return through callbacks and onActivityResult
 * into the file, latitude, longitude and adrs fields. Submitting checks the form and uploads the
 * photo as a multipart request. Only when that upload returns code "00" does submit send the
 * request with the returned photo value, and the loading dialog opened by uploadFile stays up
 * until submit's request ends. Code "09" from any request shows the message and calls reLogin.
 */
package com.belrimex.tianzheng.ui.second;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.DataResult;
import com.belrimex.bean.CuringDetailInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.net.retrofit.ErrorHandler;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.ui.MapActivity;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.CameraDialogFragment;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CuringOnlineActivity extends BaseActivitySwipe {

    @BindView(R.id.iv_add_curing)
    ImageView ivAddCuring;
    @BindView(R.id.et_curing_id)
    EditText etCuringId;
    @BindView(R.id.et_curing_description)
    EditText etCuringDescription;
    @BindView(R.id.et_curing_name)
    EditText etCuringName;
    @BindView(R.id.et_curing_phone)
    EditText etCuringPhone;
    @BindView(R.id.tv_curing_adrs)
    TextView tvCuringAdrs;
    @BindView(R.id.tv_imgbg)
    TextView tvImgbg;
    @BindView(R.id.btn_curing)
    Button btnCuring;
    private CameraDialogFragment cameraDialogFragment;
    /**
     * Set only by the camera callback; the submit check refuses to send while it is null.
     */
    private File file;
    private String no = "";//	设备编号
    private String description = "";//运维问题描述
    private String name = "";//	联系人姓名
    private String phone = "";//联系人方式
    /**
     * Filled only from a map result, so text shown in the address view by setInfo does not satisfy
     * the submit check.
     */
    private String adrs = "";//定位地址
    /**
     * Stay 0 until a map result arrives; submit sends them as text.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curing_online);
        ButterKnife.bind(this);
        // With no "id" extra the screen takes a new request; with one it loads and shows that
        // record.
        setView(!getIntent().hasExtra("id"));
    }

    /**
     * In add mode the inputs are enabled, the submit button and image hint are shown, and a
     * history icon opens CuringRecordActivity. View mode disables the inputs, hides both views and
     * removes the address drawables before loading the record.
     */
    private void setView(boolean isAdd) {
        setBack(null);
        setTitle("在线维保");
        etCuringId.setEnabled(isAdd);
        etCuringPhone.setEnabled(isAdd);
        etCuringName.setEnabled(isAdd);
        etCuringDescription.setEnabled(isAdd);
        tvCuringAdrs.setEnabled(isAdd);
        tvImgbg.setVisibility(isAdd ? View.VISIBLE : View.INVISIBLE);
        btnCuring.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        if (!isAdd) {
            ivAddCuring.setOnClickListener(null);
            tvCuringAdrs.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            getInfo();
        } else {
            setEnd(R.mipmap.icon_record, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CuringOnlineActivity.this, CuringRecordActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fetches the record named by the "id" extra with the stored token and fills the form from the
     * first element of the returned list on code "00". The loading dialog closes on completion or
     * on error.
     */
    private void getInfo() {
        getlDialog().show();
        Observable<DataResult<ArrayList<CuringDetailInfo>>> observable = RetrofitUtil
                .createApiService()
                .maintenanceDetails(LocalData.getInstance().getUserInfo().getToken(),
                        getIntent().getStringExtra("id"));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<ArrayList<CuringDetailInfo>>>() {
                    @Override
                    public void onCompleted() {
                        getlDialog().dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.disposeSoapDataException(e.getMessage());
                        getlDialog().dismiss();
                    }

                    @Override
                    public void onNext(DataResult<ArrayList<CuringDetailInfo>> res) {
                        if (res.getRescode().equals("00")) {
                            setInfo(res.getData().get(0));
                        } else if (res.getRescode().equals("09")) {
                            ToastCompat.show(res.getMsg());
                            BaseApplication.getInstance().reLogin(CuringOnlineActivity.this);
                        } else {
                            ToastCompat.show(res.getMsg());
                        }
                    }
                });
    }

    /**
     * Copies the record into the disabled fields and loads its photo into the image view; file and
     * adrs are left untouched.
     */
    private void setInfo(CuringDetailInfo info) {
        Glide.with(this).load(info.getPhoto()).into(ivAddCuring);
        etCuringId.setText(info.getDevID());
        etCuringDescription.setText(info.getMaintenanceDescription());
        etCuringName.setText(info.getContact());
        etCuringPhone.setText(info.getTel());
        tvCuringAdrs.setText(info.getAddr());
    }

    /**
     * Handles the three clicks bound for this activity: the photo frame, the address text and the
     * submit button.
     */
    @OnClick({R.id.fl_addcuring, R.id.tv_curing_adrs, R.id.btn_curing})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_addcuring://打开相机
                // onActivityResult forwards request codes 1, 2 and 3 to this field while it is set.
                cameraDialogFragment = CameraDialogFragment.getInstance(2, "curing_pic.jpg");
                cameraDialogFragment.setCallback(new CameraDialogFragment.ICallBack() {
                    @Override
                    public void handleBitmap(String imagePath) {
                        Glide.with(CuringOnlineActivity.this).load(imagePath).into(ivAddCuring);
                        // This path is what the submit check and uploadFile read.
                        file = new File(imagePath);
                    }
                });
                cameraDialogFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_curing_adrs://获取地址
                // The map opens on the stored user's address and coordinates.
                UserInfo userInfo = LocalData.getInstance().getUserInfo();
                Intent mapIntent = new Intent(this, MapActivity.class);
                mapIntent.putExtra("action", "point");
                mapIntent.putExtra("adrs", userInfo.getAddr());
                // If lat parses and lng does not, only the lat extra is put; on any parse failure
                // the map still opens after the toast.
                try {
                    mapIntent.putExtra("lat", Double.parseDouble(userInfo.getLat()));
                    mapIntent.putExtra("lng", Double.parseDouble(userInfo.getLng()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastCompat.show("定位数据解析错误");
                }
                // Request code 100 is the one matched in onActivityResult.
                startActivityForResult(mapIntent, 100);
                break;
            case R.id.btn_curing://提交
                // Trimmed values go into fields because submit sends the fields, not the views.
                no = etCuringId.getText().toString().trim();
                description = etCuringDescription.getText().toString().trim();
                name = etCuringName.getText().toString().trim();
                phone = etCuringPhone.getText().toString().trim();
                // Checks run in this order and stop at the first failure, so a missing photo is
                // reported even when every text field is also empty. Whitespace-only input counts
                // as empty after trim.
                if (file == null) {
                    ToastCompat.show("请添加图片");
                } else if (no.length() == 0) {
                    ToastCompat.show("请填写设备编号");
                } else if (description.length() == 0) {
                    ToastCompat.show("请填写故障描述");
                } else if (name.length() == 0) {
                    ToastCompat.show("请填写联系人姓名");
                } else if (phone.length() == 0) {
                    ToastCompat.show("请填写联系方式");
                } else if (adrs.length() == 0) {
                    ToastCompat.show("请选择地址");
                } else {
                    uploadFile();
                }
                break;
        }
    }

    /**
     * Sends the chosen photo and the token as one multipart form, with parts named "file" and
     * "Token".
     */
    private void uploadFile() {
        getlDialog().show();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("file", file.getName(), requestFile);
        builder.addFormDataPart("Token", LocalData.getInstance().getUserInfo().getToken());
        MultipartBody multipartBody = builder.build();
        Observable<DataResult<String>> observable = RetrofitUtil.createApiService().uploadFile(multipartBody);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<String>>() {
                    // Completion leaves the dialog open because on success submit is still running
                    // and closes it itself.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getlDialog().dismiss();
                        ErrorHandler.toastError(e);
                    }

                    @Override
                    public void onNext(DataResult<String> response) {
                        // Only an uploaded photo is sent on; a failed upload ends the submit here.
                        if (response.getRescode().equals("00")) {
                            submit(response.getData());
                        } else if (response.getRescode().equals("09")) {
                            getlDialog().dismiss();
                            ToastCompat.show(response.getMsg());
                            BaseApplication.getInstance().reLogin(CuringOnlineActivity.this);
                        } else {
                            getlDialog().dismiss();
                            ToastCompat.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends the field values with the photo value returned by the upload. Coordinates go as
     * strings built by concatenation, e.g. a latitude of 31.5 becomes "31.5".
     */
    private void submit(String photo) {
        Observable<DataResult> observable = RetrofitUtil
                .createApiService()
                .addCuring(LocalData.getInstance().getUserInfo().getToken(), photo, no, description, name, phone, adrs, latitude + "", longitude + "");
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onCompleted() {
                        getlDialog().dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getlDialog().dismiss();
                        ErrorHandler.toastError(e);
                    }

                    @Override
                    public void onNext(DataResult response) {
                        if (response.getRescode().equals("00")) {//request success
                            // The dialog cannot be cancelled, so the user must press the button,
                            // which opens the history list and closes this form.
                            new AlertDialog.Builder(CuringOnlineActivity.this).setCancelable(false).setMessage("您的维保已提交").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(CuringOnlineActivity.this, CuringRecordActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();
                        } else if (response.getRescode().equals("09")) {
                            ToastCompat.show(response.getMsg());
                            BaseApplication.getInstance().reLogin(CuringOnlineActivity.this);
                        } else {
                            ToastCompat.show(response.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 to 3 belong to the camera dialog; 100 is the map request. A screen recreated
        // while the camera or gallery was open no longer has the dialog, so that photo is lost.
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                if (cameraDialogFragment != null)
                    cameraDialogFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 100:
                // Result code 100 carries a picked point. Missing coordinates fall back to 0.
                if (resultCode == 100) {//定位
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    // Setting adrs here is what lets the submit check pass.
                    adrs = data.getStringExtra("addr");
                    tvCuringAdrs.setText(adrs);
                }
                break;
        }
    }
}
