/*
 * Reacts to DownloadManager completion broadcasts by looking up the finished download by its id.
 * Only a successful download whose local file is ApiConfig.UPDATE_APK launches the package
 * installer on that file; other downloads and failed ones are ignored.
 */
package com.belrimex.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.belrimex.base.ApiConfig;

import java.io.File;

/**
 * 下载完成广播：下载成功的是更新包 ApiConfig.UPDATE_APK 时打开安装界面
 */
public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // -1 is the fallback when the broadcast carries no id extra.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        boolean isUpdateApk = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                isUpdateApk = status == DownloadManager.STATUS_SUCCESSFUL && localUri != null
                        && ApiConfig.UPDATE_APK.equals(Uri.parse(localUri).getPath());
            }
            // Closed whether or not a row was found, before any activity starts.
            cursor.close();
        }
        if (isUpdateApk) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(ApiConfig.UPDATE_APK)), "application/vnd.android.package-archive");
            // Needed because a receiver's context is not an Activity and has no task to start
            // into.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }
}
