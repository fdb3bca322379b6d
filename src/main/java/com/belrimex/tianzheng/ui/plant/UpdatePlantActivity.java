/*
 * Edits a registered device. It fills the form from the PlantInfo extra, lets the user pick a
 * laser type from MainActivity.typeList through a popup and the exchange option through a radio
 * group, then sends the ReviseEquipment request. TypeID and exchange hold the selections that are
 * not read back from text fields; the popup click handler and the radio listener keep them in step
 * with what is shown. When the request callback runs, the activity returns result code 200 and
 * closes.
 */
package com.belrimex.tianzheng.ui.plant;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.bean.PlantInfo;
import com.belrimex.bean.TypeInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.PopwinSpinnerSmall;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class UpdatePlantActivity extends BaseActivitySwipe implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText et_planttype;//编号模型的输入框
    private EditText et_plantnumber;//设备编号的输入框
    private EditText et_jgtype;//激光的类型的输入框
    private EditText et_jgjd;//激光精度的输入框
    private EditText et_fm;//幅面的输入框
    private EditText et_gyzl;//光源种类的输入框
    private EditText et_jgqgl;//激光器功率的输入框
    private TextView tv_if;//是否交换台面的控件
    Button btn_save;//保存的控件
    private RadioButton rb_exchange_yes;
    private RadioButton rb_exchange_no;
    private RadioGroup rg;
    /**
     * Holds "1" when the yes button is checked and "0" otherwise; it starts as "0" and setView
     * sets it from the extra.
     */
    private String exchange = "0";
    private PopwinSpinnerSmall ppws;//下拉框
    /**
     * Sent as it stands on save, so it keeps the device's stored type unless the user picks
     * another. It can hold an id with no name shown if no entry in typeList matches.
     */
    private String TypeID = "";//激光的类型ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the add-device layout; setView relabels the title and button for editing.
        setContentView(R.layout.activity_add_plant);
        setView();
    }

    private void setView() {
        setBack(null);
        setTitle("设备资料修改");
        et_planttype = findViewById(R.id.et_planttype);
        et_plantnumber = findViewById(R.id.et_plantnumber);
        et_jgtype = findViewById(R.id.et_jgtype);
        et_jgjd = findViewById(R.id.et_jgjd);
        et_fm = findViewById(R.id.et_fm);
        et_gyzl = findViewById(R.id.et_gyzl);
        et_jgqgl = findViewById(R.id.et_jgqgl);
        tv_if = findViewById(R.id.tv_if);
        btn_save = findViewById(R.id.btn_save);
        rg = findViewById(R.id.rg);
        rb_exchange_yes = findViewById(R.id.rb_require_fabu);
        rb_exchange_no = findViewById(R.id.rb_require_seller);
        btn_save.setText("保 存 修 改");

        // The extra must be present. Its fields are copied into the inputs only here, and the save
        // reads the edited values back from the inputs.
        plantInfo = (PlantInfo) getIntent().getSerializableExtra("PlantInfo");
        et_planttype.setText(plantInfo.getModelNum());
        et_plantnumber.setText(plantInfo.getNumber());
        TypeID = plantInfo.getTypeID();
        // A linear search for the name of the stored type id; if nothing matches, the type field
        // stays empty.
        for (TypeInfo pt : MainActivity.typeList) {
            if (pt.getID().equals(TypeID)) {
                et_jgtype.setText(pt.getTypeName());
                break;
            }
        }
        et_jgjd.setText(plantInfo.getAccuracy());
        et_fm.setText(plantInfo.getPicture());
        et_gyzl.setText(plantInfo.getLightType());
        et_jgqgl.setText(plantInfo.getPower());
        // "0" checks rb_exchange_no. Any other value checks rb_exchange_yes and is stored as "1".
        if (plantInfo.getExchange().equals("0"))
            rb_exchange_no.setChecked(true);
        else {
            rb_exchange_yes.setChecked(true);
            //监听尚未设置，需同步当前选择
            exchange = "1";
        }
        btn_save.setOnClickListener(this);
        et_jgtype.setOnClickListener(this);
        tv_if.setText("交换式台面：");

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_require_fabu) {
                    exchange = "1";
                } else {
                    exchange = "0";
                }
            }
        });
    }

    private PlantInfo plantInfo;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.et_jgtype:
                // The popup is built on the first click from the type names at that moment;
                // onItemClick maps its positions back into the same list.
                if (ppws == null) {
                    ppws = new PopwinSpinnerSmall(this, getTypeStringList(), et_jgtype, 0);
                    ppws.setOnitemclickListener(this);
                }
                ppws.show();
                break;
            case R.id.btn_save:
                // Only picture size, light source and power are required; the first empty one
                // shows a toast and stops the save. The other fields may be sent empty.
                if (et_fm.getText().toString().equals("")) {
                    ToastCompat.show("幅面不能为空");
                    break;
                }
                if (et_gyzl.getText().toString().equals("")) {
                    ToastCompat.show("光源种类不能为空");
                    break;
                }
                if (et_jgqgl.getText().toString().equals("")) {
                    ToastCompat.show("激光器功率不能为空");
                    break;
                }

                gotoEquipmentRegister();
                break;
        }
    }

    /**
     * Keeps typeList order, so a position in the popup indexes both lists alike.
     */
    private ArrayList<String> getTypeStringList() {
        ArrayList<String> typeSList = new ArrayList<>();
        for (int i = 0; i < MainActivity.typeList.size(); i++) {
            typeSList.add(MainActivity.typeList.get(i).getTypeName());
        }
        return typeSList;
    }

    //修改设备信息
    private void gotoEquipmentRegister() {
        HashMap<String, String> param = new HashMap<>();
        String method = "ReviseEquipment";
        // The ID is re-read from the same extra that plantInfo came from.
        param.put("ID", ((PlantInfo) getIntent().getSerializableExtra("PlantInfo")).getID());
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        param.put("ModelNum", et_planttype.getText().toString());
        param.put("Number", et_plantnumber.getText().toString());
        param.put("TypeID", TypeID);
        param.put("Accuracy", et_jgjd.getText().toString());
        param.put("Picture", et_fm.getText().toString());
        param.put("LightType", et_gyzl.getText().toString());
        param.put("Power", et_jgqgl.getText().toString());
        // Always "0" or "1", set either from the extra or by the radio listener.
        param.put("Exchange", exchange);

        Type type = new TypeToken<DataResult<?>>() {
        }.getType();
        CommonTasks tasks = new CommonTasks(true, UpdatePlantActivity.this, method, type, param);
        tasks.setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {
                // Set whatever data holds, so the caller sees 200 once the callback runs.
                setResult(200);
                finish();
            }
        })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    //下拉框点击的事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos comes from the popup list, which was built in typeList order.
        TypeID = MainActivity.typeList.get(pos).getID();
        et_jgtype.setText(MainActivity.typeList.get(pos).getTypeName());
        ppws.dismiss();

    }
}
