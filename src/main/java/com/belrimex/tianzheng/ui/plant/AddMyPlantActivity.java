/*
 * Adds or edits a device record, with the mode chosen by the "title" extra. With the edit title it
 * pre-fills the form from a serialized PlantInfo and later calls ReviseEquipment with that
 * record's ID. With the add title it calls EquipmentRegister, and any other title also takes the
 * revise branch. The type comes from MainActivity.typeList through a PopwinSpinnerSmall, and an
 * optional picture comes from CameraDialogFragment. Submit validates, requires login, uploads a
 * newly picked picture, then sends the form through CommonTasks. typeId and plantPicUrl carry
 * state between these steps: the spinner or the pre-fill sets typeId, and the pre-fill or the
 * upload callback sets plantPicUrl.
 */
package com.belrimex.tianzheng.ui.plant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.PlantInfo;
import com.belrimex.bean.TypeInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.task.UpLoadImageTask;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.LocalData;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.CameraDialogFragment;
import com.belrimex.view.PopwinSpinnerSmall;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AddMyPlantActivity extends BaseActivitySwipe implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText et_addp_type;
    private EditText et_addp_jd;
    private EditText et_addp_power;
    private EditText et_addp_h5;
    private ImageView iv_addp_pic;
    private Button btn_addp_submit;

    /**
     * Created on the first tap of the type field and reused for later taps.
     */
    private PopwinSpinnerSmall ppws;
    /**
     * Empty means no type is chosen, and submit refuses while it stays empty.
     */
    private String typeId = "";
    /**
     * Path sent as Photo; it stays empty when there is neither an existing nor an uploaded
     * picture.
     */
    private String plantPicUrl = "";

    private PlantInfo plantInfo;
    private CameraDialogFragment cameraDialogFragment;
    /**
     * Holds a newly picked picture until it is uploaded. While it is null, the current plantPicUrl
     * is sent unchanged.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_plant);
        setView();
        setListener();
    }

    private void setListener() {
        et_addp_type.setOnClickListener(this);
        iv_addp_pic.setOnClickListener(this);
        btn_addp_submit.setOnClickListener(this);
    }

    private void setView() {
        setTitle(getIntent().getStringExtra("title"));
        setBack(null);
        et_addp_type = findViewById(R.id.et_addp_type);
        et_addp_jd = findViewById(R.id.et_addp_jd);
        et_addp_power = findViewById(R.id.et_addp_power);
        et_addp_h5 = findViewById(R.id.et_addp_h5);
        iv_addp_pic = findViewById(R.id.iv_addp_pic);
        btn_addp_submit = findViewById(R.id.btn_addp_submit);
        // Only this exact title pre-fills the form; gotoAddPlant later checks the same extra
        // against the add title to choose the method.
        if (getIntent().getStringExtra("title").equals("设备资料修改")) {
            btn_addp_submit.setText("修 改 提 交");
            plantInfo = (PlantInfo) getIntent().getSerializableExtra("PlantInfo");
            setInfo();
        }
    }

    private void setInfo() {
        // Linear search for the record's type. If nothing matches, the type field stays blank, but
        // typeId is still set below, so the form submits with the original type.
        for (TypeInfo pt : MainActivity.typeList) {
            if (pt.getID().equals(plantInfo.getTypeID())) {
                et_addp_type.setText(pt.getTypeName());
                break;
            }
        }
        typeId = plantInfo.getTypeID();
        plantPicUrl = plantInfo.getPhoto();
        et_addp_jd.setText(plantInfo.getAccuracy());
        et_addp_power.setText(plantInfo.getPower());
        et_addp_h5.setText(plantInfo.getH5Url());
        System.out.println(plantPicUrl+"1");
        // A null or empty photo path leaves the image view's default content.
        if (plantPicUrl!=null && plantPicUrl.length() != 0) {
            // Requests baseUrl plus the stored path, sized to half by a third of the screen width:
            // on a 1080-pixel-wide screen that is 540 by 360. default_pic is shown if loading
            // fails.
            Glide.with(this).load(ApiConfig.baseUrl + plantInfo.getPhoto()).override(ScreenUtils.getWidth() / 2, ScreenUtils.getWidth() / 3).error(R.mipmap.default_pic).into(iv_addp_pic);

        }
    }

    /**
     * Names are kept in typeList order, so a spinner position in onItemClick indexes the same
     * entry in typeList.
     */
    private ArrayList<String> getTypeStringList() {
        ArrayList<String> typeSList = new ArrayList<>();
        for (int i = 0; i < MainActivity.typeList.size(); i++) {
            typeSList.add(MainActivity.typeList.get(i).getTypeName());
        }
        return typeSList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_addp_type:
                if (ppws == null) {
                    ppws = new PopwinSpinnerSmall(this, getTypeStringList(), et_addp_type, 0);
                    ppws.setOnitemclickListener(this);
                }
                ppws.show();
                break;
            case R.id.iv_addp_pic:
                // Each tap creates a new fragment and replaces the reference that onActivityResult
                // forwards to.
                cameraDialogFragment = CameraDialogFragment.getInstance(2, "plantpic.jpg");
                cameraDialogFragment.setCallback(new CameraDialogFragment.ICallBack() {
                    @Override
                    public void handleBitmap(String filepath) {
                        // The preview loads from the file, while the decoded full bitmap is kept
                        // for the upload on submit.
                        Glide.with(AddMyPlantActivity.this).load(filepath).override(ScreenUtils.getWidth() / 2, ScreenUtils.getWidth() / 3).into(iv_addp_pic);
                        bitmap = BitmapFactory.decodeFile(filepath);
                    }
                });
                cameraDialogFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.btn_addp_submit:
                // Checks run in order, and the first failing one shows a toast and stops the
                // submit.
                if (typeId.length() == 0) {
                    ToastCompat.show("加工类型不能为空");
                    return;
                }
                // These fields are checked trimmed, as they are sent. H5Url is optional.
                if (et_addp_jd.getText().toString().trim().equals("")) {
                    ToastCompat.show("加工精度不能为空");
                    return;
                }
                if (et_addp_power.getText().toString().trim().equals("")) {
                    ToastCompat.show("激光器功率不能为空");
                    return;
                }
                // Opens LoginActivity with request code 10. onActivityResult forwards only codes 1
                // to 3, so nothing here resumes the submit after login, and the user must tap
                // again.
                if (!LocalData.getInstance().isLogin()) {
                    ToastCompat.show("您还未登录，请先登录！");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 10);
                } else {
                    // Without a new picture, the form goes out immediately with the current
                    // plantPicUrl.
                    if (bitmap == null) {
                        gotoAddPlant();
                    } else {
                        // The bitmap is sent as Base64 along with "0". The returned url becomes
                        // Photo before the form is sent, and the bitmap is cleared afterwards so a
                        // repeated submit does not upload it again.
                        new UpLoadImageTask(this, new UpLoadImageTask.UploadOk() {
                            @Override
                            public void upLoadOk(String url) {
                                plantPicUrl = url;
                                gotoAddPlant();
                                bitmap=null;
                            }
                        }).execute(ImageUtils.bitmapToBase64(bitmap), "0");
                    }
                }
                break;
        }
    }

    private void gotoAddPlant() {
        String method;
        HashMap<String, String> param = new HashMap<>();
        // Any title other than the add title takes the revise branch and needs the PlantInfo extra
        // for its ID.
        if (getIntent().getStringExtra("title").equals("新增设备")) {
            method = "EquipmentRegister";
        } else {
            method = "ReviseEquipment";
            param.put("ID", ((PlantInfo) getIntent().getSerializableExtra("PlantInfo")).getID());
        }
        // Credentials come from the UserInfo stored in LocalData, which onClick checks for login
        // before this call.
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("TypeID", typeId);
        param.put("Accuracy", et_addp_jd.getText().toString().trim());
        param.put("Power", et_addp_power.getText().toString().trim());
        param.put("H5Url", et_addp_h5.getText().toString().trim());
        param.put("Photo", plantPicUrl);

        // A wildcard DataResult is enough here because the callback never reads the reply's
        // content.
        Type type = new TypeToken<DataResult<?>>() {
        }.getType();
        new CommonTasks(true, AddMyPlantActivity.this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // Unlike registration, this finishes with 200 without looking at data.
                setResult(200);
                finish();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes typeList directly, which matches the order of getTypeStringList.
        typeId = MainActivity.typeList.get(position).getID();
        et_addp_type.setText(MainActivity.typeList.get(position).getTypeName());
        ppws.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera fragment receives results for codes 1–3. It exists only after the picture has
        // been tapped, and is gone when the screen was recreated meanwhile.
        if (cameraDialogFragment != null && (requestCode == 1 || requestCode == 2 || requestCode == 3)) {
            cameraDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
