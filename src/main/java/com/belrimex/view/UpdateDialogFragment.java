/*
 * Keeps the version name, release note and download URL in the fragment arguments and reads them
 * back in onCreate. The dismiss path turns on isUpdating: the update button sets it before
 * download and dismiss, so onDismiss leaves the countdown alone only on that path.
 */
package com.belrimex.view;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.receiver.ApkInstallReceiver;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.ui.StartActivity;
import com.belrimex.util.toast.ToastCompat;

import java.io.File;

/**
 * 版本更新弹框: shows the new version and its notes. "立即更新" downloads the APK with the system
 * DownloadManager to ApiConfig.UPDATE_APK, and ApkInstallReceiver offers the installer when the
 * download completes. Closing it any other way ("稍后", back, outside tap) lets StartActivity's
 * countdown go on.
 */
public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    private String versionName, releaseNote, downloadUrl;
    private boolean isUpdating = false;

    /**
     * The values go into the arguments Bundle because the system re-creates a fragment through its
     * no-argument constructor and restores only its arguments.
     */
    public static UpdateDialogFragment getInstance(String versionName, String releaseNote, String downloadUrl) {
        UpdateDialogFragment instance = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putString("versionName", versionName);
        args.putString("releaseNote", releaseNote);
        args.putString("downloadUrl", downloadUrl);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            versionName = args.getString("versionName");
            releaseNote = args.getString("releaseNote");
            downloadUrl = args.getString("downloadUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before inflating, since window features cannot be changed once content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_update, container);
        ((TextView) view.findViewById(R.id.tv_update_version)).setText("发现新版本 " + versionName);
        ((TextView) view.findViewById(R.id.tv_update_note)).setText(releaseNote);
        view.findViewById(R.id.tv_update_later).setOnClickListener(this);
        view.findViewById(R.id.tv_update_now).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_later:
                dismiss();
                break;
            case R.id.tv_update_now:
                // The flag must be set before dismiss, because dismissing runs onDismiss, which
                // reads it to decide whether to resume the countdown.
                isUpdating = true;
                download();
                dismiss();
                break;
        }
    }

    /**
     * Any old APK at the target path is removed first, because DownloadManager may refuse
     * to overwrite it.
     */
    private void download() {
        // The application context outlives this fragment and its activity, so the system service
        // and the registered receiver stay usable after the dialog is gone.
        Context context = getActivity().getApplicationContext();
        File apk = new File(ApiConfig.UPDATE_APK);
        if (apk.exists()) {
            apk.delete();
        }
        // Creates the target folder if needed, since the destination URI points at a file inside
        // it.
        apk.getParentFile().mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(getString(R.string.app_name));
        request.setDescription("正在下载新版本 " + versionName);
        request.setMimeType("application/vnd.android.package-archive");
        // The notification stays visible while downloading and after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(apk));
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        // 注册在Application上，启动页关闭后仍能收到下载完成广播
        context.registerReceiver(new ApkInstallReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ToastCompat.show("正在后台下载新版本，完成后将提示安装");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 未更新就关闭时，启动页继续倒计时
        if (!isUpdating && getActivity() instanceof StartActivity) {
            ((StartActivity) getActivity()).resumeTimeCount();
        }
    }
}
