/*
 * Dialog with three share buttons, for WeChat, Moments and Weibo, each sending the same fixed
 * title, text, link and logo image through the one-key share library. onCreateView wires the
 * buttons and writes the logo as a PNG under BaseConstants.BasePath. A click passes the platform
 * name to showShare, which opens the share screen and closes the dialog. Every dismissal is
 * reported to the DialogDismiss listener.
 */
package com.belrimex.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrimex.base.BaseConstants;
import com.belrimex.tianzheng.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShareMainDialog extends DialogFragment implements View.OnClickListener {

    private Intent intent;
    private String imagePath;

    private DialogDismiss dialogDismiss;

    /**
     * Callback run from onDismiss each time this dialog closes, whether through a share, a back
     * press or a tap outside.
     */
    public interface DialogDismiss {
         void ondissmiss();
    }

    public static ShareMainDialog getInstance() {
        ShareMainDialog shareMainDialog = new ShareMainDialog();
        shareMainDialog.setCancelable(true);
        return shareMainDialog;
    }

    /**
     * Returns this so it can be chained onto getInstance. The listener must be set before the
     * dialog is shown, because onDismiss calls it directly.
     */
    public ShareMainDialog setDialogDismiss(DialogDismiss dialogDismiss) {
        this.dialogDismiss = dialogDismiss;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dialogDismiss.ondissmiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_share, container);

        setView(v);
        saveShareIcon();
        return v;
    }

    private void saveShareIcon() {
        // The old file is deleted and rewritten each time the view is created. If writing throws,
        // imagePath keeps its earlier value, which is null on the first creation.
        File dirFile = new File(BaseConstants.BasePath, "shareicon.png");
        if (dirFile.exists()) {
            dirFile.delete();
        }
        try {
            dirFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(dirFile);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            imagePath = dirFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView(View v) {
        v.findViewById(R.id.share_wx).setOnClickListener(this);
        v.findViewById(R.id.share_moments).setOnClickListener(this);
        v.findViewById(R.id.share_sina).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window spans the full width, takes the height of its content, sits centred and has a
        // transparent background.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setAttributes(lp);
    }

    private void showShare(String name) {

        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("数字工场    您身边的移动工业管家");
        oks.setTitleUrl("http://wx.app-download.example/down-app.html");
        oks.setText("数字工场为您提供“数据采集”、“数据分析”、“实时监控”等全方位管家服务！");

        oks.setImagePath(imagePath);
        oks.setUrl("http://wx.app-download.example/down-app.html");
        // 启动分享GUI
        oks.setPlatform(name);
        oks.setSilent(false);
        oks.show(getActivity());
        // Closing right after handing over to the share screen triggers onDismiss and so the
        // listener.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wx:
                showShare(Wechat.NAME);
                break;
            case R.id.share_moments:
                showShare(WechatMoments.NAME);
                break;
            case R.id.share_sina:
                showShare(SinaWeibo.NAME);
                break;
        }
    }
}
