/*
 * Shows the user's profile and lets them edit it. Cached UserInfo is loaded into the fields. A
 * picked avatar is uploaded at once and its returned path kept in headUrl, and a point picked on
 * the map updates latitude, longitude and the address. Pressing done checks four required fields
 * and sends UserInfoModify. Its callback writes the same values into the cached UserInfo, sets
 * MainActivity.statusChange, posts a MyCenterFragment event so the center screen redraws, and
 * finishes. onCreate opens the screen in editable mode.
 */
package com.belrimex.tianzheng.ui.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.task.UpLoadImageTask;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.MapActivity;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.RxBus;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.CameraDialogFragment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 用户信息界面
 */
public class PersonalInfoActivity extends BaseActivitySwipe implements View.OnClickListener {

    private ImageView iv_myhead;
    private ImageView iv_head;
    private TextView tv_name;

    private TextView tv_getlocation;

    private EditText et_company;
    private EditText et_addr;
    private EditText et_contact;
    private EditText et_phone;

    /**
     * Start at 0.0 and change only when setData parses stored values or the map screen returns a
     * point; both are sent as strings on save.
     */
    private double latitude;
    private double longitude;


    /**
     * Relative path returned by the server; it is appended to ApiConfig.baseUrl for display and
     * sent unchanged as PhotoStr.
     */
    private String headUrl; //头像url
    private CameraDialogFragment cameraDialogFragment;
    /**
     * Only these three fields have their focusability switched; et_addr is not in the list and
     * keeps whatever the layout gives it.
     */
    private int[] editId = {R.id.et_company, R.id.et_contact, R.id.et_phone};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editinfo);

        initView(true);
    }

    /**
     * @param editStatus true:可编辑
     */
    void initView(boolean editStatus) {
        setTitle("个人资料");
        setBack(null);
        // Alpha 00 makes the title bar fully transparent over the header.
        findViewById(R.id.titlebar).setBackgroundColor(Color.parseColor("#00FFFFFF"));

        et_company = findViewById(R.id.et_company);
        et_addr = findViewById(R.id.et_addr);
        et_contact = findViewById(R.id.et_contact);
        et_phone = findViewById(R.id.et_phone);

        tv_getlocation = findViewById(R.id.tv_getlocation);

        tv_name = findViewById(R.id.tv_name);
        iv_myhead = findViewById(R.id.iv_myhead);
        iv_head = findViewById(R.id.iv_head);

        iv_head.setOnClickListener(this);
        tv_getlocation.setOnClickListener(this);

        // Build.VERSION.SDK is a string, hence parseInt; the ripple background is applied on API
        // 21 and above only.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
            iv_head.setBackgroundResource(R.drawable.ripple_little_button);
        }

        if (editStatus) {
            setEditable();
        } else {
            setEditableFalse();
        }

        // Runs after the mode is set and reloads from the cache, so any unsaved typing is replaced
        // by the cached values.
        setData(LocalData.getInstance().getUserInfo());
    }

    /**
     * Swaps the edit icon for a "完成" action handled by this activity. The switch also makes the
     * text fields focusable, shows the locate button and camera hint, makes the avatar clickable,
     * and shows the four required-field markers.
     */
    void setEditable() {
        findViewById(R.id.titlebar_end).setVisibility(View.GONE);

        setRight(0, "完成", this);
        setTitle("编辑资料");

        for (int i = 0; i < editId.length; i++) {
            findViewById(editId[i]).setFocusable(true);
            findViewById(editId[i]).setFocusableInTouchMode(true);
        }

        tv_getlocation.setVisibility(View.VISIBLE);
        iv_head.setVisibility(View.VISIBLE);
        iv_myhead.setOnClickListener(this);

        findViewById(R.id.tv_xing1).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_xing2).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_xing3).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_xing4).setVisibility(View.VISIBLE);
    }

    /**
     * 设置为不可编辑
     */
    void setEditableFalse() {
        // The reverse of setEditable: shows the edit icon, hides the done action, locks the three
        // fields, removes the avatar click and hides the markers.
        setTitle("个人资料");

        setEnd(R.mipmap.edit, this);
        findViewById(R.id.titlebar_right).setVisibility(View.GONE);

        for (int i = 0; i < editId.length; i++) {
            findViewById(editId[i]).setFocusable(false);
            findViewById(editId[i]).setFocusableInTouchMode(false);
        }

        tv_getlocation.setVisibility(View.GONE);
        iv_head.setVisibility(View.GONE);
        iv_myhead.setOnClickListener(null);

        findViewById(R.id.tv_xing1).setVisibility(View.GONE);
        findViewById(R.id.tv_xing2).setVisibility(View.GONE);
        findViewById(R.id.tv_xing3).setVisibility(View.GONE);
        findViewById(R.id.tv_xing4).setVisibility(View.GONE);
    }

    /**
     * A null user leaves every field untouched.
     */
    void setData(UserInfo userInfo) {
        if (userInfo != null) {
            headUrl = userInfo.getPhoto();

            Glide.with(this).load(ApiConfig.baseUrl + headUrl).placeholder(R.mipmap.default_head).dontAnimate().into(iv_myhead);

            et_company.setText(userInfo.getCompany());
            et_addr.setText(userInfo.getAddr());
            et_contact.setText(userInfo.getNikeName());
            et_phone.setText(userInfo.getPhone());
            // The header name line shows the company, not the nickname.
            tv_name.setText(userInfo.getCompany());

            try {
                // A missing or non-numeric value throws, and the rest of the block is skipped. So
                // if Lat parses and Lng fails, latitude is updated while longitude keeps its
                // previous value, 0.0 on first load.
                latitude = Double.parseDouble(userInfo.getLat());
                longitude = Double.parseDouble(userInfo.getLng());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.titlebar_end:
                // Re-runs the whole setup in editable mode, which also reloads the fields from the
                // cache.
                initView(true);
                break;

            case R.id.iv_myhead:
            case R.id.iv_head:
                // The dialog is created once and reused. Its callback decodes the saved image file
                // into a Bitmap and hands it to setImage for upload.
                if (cameraDialogFragment == null) {
                    cameraDialogFragment = CameraDialogFragment.getInstance(1, "head.jpg");
                    cameraDialogFragment.setCallback(new CameraDialogFragment.ICallBack() {
                        @Override
                        public void handleBitmap(String filepath) {
                            Bitmap photo = BitmapFactory.decodeFile(filepath);
                            setImage(photo);
                        }
                    });
                }
                cameraDialogFragment.show(getSupportFragmentManager(), "");
                break;


            case R.id.tv_getlocation:
                intent.setClass(this, MapActivity.class);
                intent.putExtra("action", "point");

                // The current point and trimmed address are passed so the map can start there;
                // request 100 is matched in onActivityResult.
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("adrs", et_addr.getText().toString().trim());

                startActivityForResult(intent, 100);
                break;

            case R.id.titlebar_right:
                // The first empty field, in the order company, address, contact and phone, gets a
                // toast and stops the save.
                if (et_company.getText().toString().equals("")) {
                    ToastCompat.show("企业名称不能为空");
                } else if (et_addr.getText().toString().equals("")) {
                    ToastCompat.show("企业地址不能为空");
                } else if (et_contact.getText().toString().equals("")) {
                    ToastCompat.show("联系人姓名不能为空");
                } else if (et_phone.getText().toString().equals("")) {
                    ToastCompat.show("联系人工作电话不能为空");
                } else {
                    updateUserInfo();

                }
                break;
        }
    }

    /**
     * 保存操作
     */
    private void updateUserInfo() {
        // Sends the trimmed field values, the coordinates as strings and the current headUrl.
        // Invoice, CompanyURL and Email are sent as empty strings.
        String method = "UserInfoModify";
        HashMap<String, String> param = new HashMap<>();
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());

        param.put("ID", LocalData.getInstance().getUserInfo().getID());
        param.put("Company", et_company.getText().toString().trim());
        param.put("Addr", et_addr.getText().toString().trim());
        param.put("NikeName", et_contact.getText().toString().trim());
        param.put("Phone", et_phone.getText().toString().trim());

        param.put("Lat", latitude + "");
        param.put("Lng", longitude + "");
        param.put("PhotoStr", headUrl);

        param.put("Invoice", "");
        param.put("CompanyURL", "");
        param.put("Email", "");

        // The reply body is not used, so its type is left as a wildcard.
        Type type = new TypeToken<DataResult<?>>() {
        }.getType();

        // Unlike MyCenterFragment's tasks, this uses execute(), which runs on AsyncTask's default
        // serial executor.
        new CommonTasks(true, this, method, type,
                param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data,String totleCount ) {
                // The callback does not read data. It copies the same trimmed values into the
                // cached user, saves it, and then signals other screens.
                UserInfo info = LocalData.getInstance().getUserInfo();

                info.setCompany(et_company.getText().toString().trim());
                info.setAddr(et_addr.getText().toString().trim());
                info.setNikeName(et_contact.getText().toString().trim());
                info.setPhone(et_phone.getText().toString().trim());
                info.setLat(latitude + "");
                info.setLng(longitude + "");
                info.setPhoto(headUrl);

                LocalData.getInstance().setUserInfo(info);
                MainActivity.statusChange = true;
                // A fresh MyCenterFragment instance serves only as the event object matched by the
                // subscription that MyCenterFragment registers on its own class.
                RxBus.getDefault().post(new MyCenterFragment());

                finish();
            }
        }).execute();
    }

    /**
     * The bitmap is sent as Base64 with a "0" argument. On success only headUrl and the preview
     * change; the profile keeps the old photo until done is pressed.
     */
    private void setImage(Bitmap photo) {
        //上传服务器
        new UpLoadImageTask(this, new UpLoadImageTask.UploadOk() {
            @Override
            public void upLoadOk(String url) {

                headUrl = url;
                Glide.with(PersonalInfoActivity.this).load(ApiConfig.baseUrl + headUrl).placeholder(R.mipmap.default_head).dontAnimate().into(iv_myhead);
                // Hides the camera hint icon once a new avatar has been uploaded.
                iv_head.setVisibility(View.GONE);     //拍照后可取消拍照提示
            }
        }).execute(ImageUtils.bitmapToBase64(photo), "0");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1–3 come from the camera dialog. They are dropped when the screen was recreated
        // meanwhile, since cameraDialogFragment is then gone.
        if (cameraDialogFragment != null && (requestCode == 1 || requestCode == 2 || requestCode == 3)) {//头像裁剪
            cameraDialogFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 100 && resultCode == 100) {
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            et_addr.setText(data.getStringExtra("addr"));
        }
    }

}
