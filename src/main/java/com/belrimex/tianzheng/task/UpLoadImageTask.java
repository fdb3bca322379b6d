/*
 * Uploads one image string through the UpLoadFile API and reports the stored path. execute takes
 * the image string and an isthumb value. onPreExecute shows the activity's loading dialog,
 * doInBackground fills the parameter map, and onPostExecute runs CommonTasks with a
 * DataResult<PicInfo> parse type. On success CommonTasks calls doData, which dismisses the dialog
 * and passes getData().getPath() to UploadOk.
 */
package com.belrimex.tianzheng.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.bean.PicInfo;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.toast.ToastCompat;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class UpLoadImageTask extends AsyncTask<String, Void, DataResult<PicInfo>> {

    private Context context;
    String method = "UpLoadFile";
    /**
     * Makes getData() parse as a PicInfo, which doData reads the path from.
     */
    Type classtype = new TypeToken<DataResult<PicInfo>>() {
    }.getType();
    HashMap<String, String> param = new HashMap<>();
    private UploadOk uploadOk;

    public UpLoadImageTask(Context context, UploadOk uploadOk) {
        this.context = context;
        this.uploadOk = uploadOk;
    }

    /**
     * The dialog shown here is also dismissed by CommonTasks on every outcome while the activity
     * is alive, so it does not stay up after a failure.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((BaseActivity) context).getlDialog().show();
    }

    @Override
    protected DataResult doInBackground(String... params) {
        // params[0] is the image string and params[1] the isthumb value; only the string's length
        // is logged.
        param.put("photostr", params[0]);
        Log.d("photosize--->", params[0].length() + "");

        param.put("isthumb", params[1]);
        return null;
    }

    @Override
    protected void onPostExecute(DataResult<PicInfo> dataResult) {
        super.onPostExecute(dataResult);
        // Only callBack1 is set, and CommonTasks calls it only for rescode 00; for other codes
        // CommonTasks itself toasts the server message.
        new CommonTasks(false, context, method, classtype, param).setCallBack1(new CommonTasks.MyCallBack1() {
            @Override
            public void onGetData(Object object, String totleCount) {
                doData((DataResult<PicInfo>) object);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Ignored once the activity is finishing; on 00, getData() must be non-null for getPath to be
     * read.
     */
    void doData(DataResult<PicInfo> dataResult) {
        if (!((Activity) context).isFinishing()) {
            ((BaseActivity) context).getlDialog().dismiss();
            if (!CommonUtils.disposeSoapDataException(dataResult)) {
                if (dataResult.getRescode().equals("00"))
                    uploadOk.upLoadOk(dataResult.getData().getPath());
                else
                    ToastCompat.show(dataResult.getMsg());
            }
        }
    }

    public interface UploadOk {
        void upLoadOk(String pic_url);
    }
}
