/*
 * Downloads one image in the background into a pic folder under external storage, then dismisses
 * the given loading dialog and toasts where the file went or that saving failed. The URL is the
 * first argument to execute. doInBackground returns true only when the body was fully copied and
 * the streams were closed.
 */
package com.belrimex.util;

import android.os.AsyncTask;
import android.os.Environment;

import com.belrimex.base.BaseConstants;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.LoadingDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadImageTask extends AsyncTask<String, Void, Boolean> {
    private String savePath;
    private LoadingDialog ldialog;
    public DownLoadImageTask(LoadingDialog ldialog) {
        this.ldialog = ldialog;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String fileName = params[0].substring(params[0].lastIndexOf("/"));
        savePath = Environment.getExternalStorageDirectory() + "/" + BaseConstants.Save_RootFile + "/pic";
        File pic = new File(savePath);
        if (!pic.exists()) {
            // mkdir creates only the last folder level, so the root folder above pic must already
            // exist.
            pic.mkdir();
        }
        savePath = savePath + fileName;

        try {
            URL url = new URL(params[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            DataInputStream stream = new DataInputStream(urlConnection.getInputStream());
            DataOutputStream output = new DataOutputStream(new FileOutputStream(savePath));
            byte[] buffer = new byte[4096];
            int count = 0;
            // Copies in 4096-byte chunks until read signals the end of the stream.
            while ((count = stream.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
            output.close();
            stream.close();
            urlConnection.disconnect();
            return true;
        } catch (Exception e) {
            // Any exception, from the URL, the connection or the file, ends in a false result.
            System.out.println(e+params[0]+savePath);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // onPostExecute runs on the main thread, which is where the dialog is dismissed and the
        // toast is shown.
        ldialog.dismiss();
        super.onPostExecute(aBoolean);
        ToastCompat.show(aBoolean
                ? "图片已保存至" + Environment.getExternalStorageDirectory() + "/" +
                BaseConstants.Save_RootFile + "/pic" + "文件夹"
                : "保存失败");
    }
}
