/*
 * Shows a dialog that turns a caller-supplied ScrollView into an image, previews it, and shares it
 * through ShareSDK's OnekeyShare to WeChat, WeChat Moments or Sina Weibo. setScrollView must be
 * called before the view is created, because 50 ms after onCreateView the ScrollView is captured,
 * compressed and saved, and the saved path is kept in filename. showShare passes that path to the
 * share UI and closes the dialog. The share result comes back through a Handler that shows a toast
 * and deletes the file. filename is therefore shared by the capture, the share and the result
 * handler.
 */
package com.belrimex.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.belrimex.tianzheng.R;
import com.belrimex.util.ScreenUtils;
import com.belrimex.util.toast.ToastCompat;

import java.io.File;
import java.util.HashMap;

public class PictureShareFragment extends DialogFragment {

    Unbinder unbinder;
    @BindView(R.id.iv_share_pic)
    ImageView ivSharePic;
    /**
     * Path of the saved snapshot; null until the capture runnable has run.
     */
    private String filename;
    private ScrollView scrollView;

    /**
     * Returns this so the call can be chained after getInstance.
     */
    public PictureShareFragment setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        return this;
    }

    /**
     * Sets an empty arguments bundle and lets the back key and outside touches cancel the dialog.
     */
    public static PictureShareFragment getInstance() {
        PictureShareFragment newFragment = new PictureShareFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        newFragment.setCancelable(true);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before content is added, which is why this call
        // comes before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialogfragment_picshare, container);
        unbinder = ButterKnife.bind(this, view);
        // Runs on the UI thread 50 ms after the view is created; sharing before this has run
        // leaves filename null.
        ivSharePic.postDelayed(new Runnable() {
            @Override
            public void run() {
                //自动生成图片
               filename = ScreenUtils.savePic(getActivity(), ScreenUtils.compressImage(ScreenUtils.getBitmapByView(scrollView)));
                // Uses a software layer for the preview, and Glide loads the saved file by file
                // URI without a fade.
                ivSharePic.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Glide.with(PictureShareFragment.this).load("file://" + filename).dontAnimate().into(ivSharePic);
            }
        }, 50);
        return view;
    }

    /**
     * Releases the ButterKnife bindings together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.ll_share_pic, R.id.ll_share_content, R.id.share_wx, R.id.share_moments, R.id.share_sina})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the preview area closes the dialog; ll_share_content is listed in @OnClick
            // but has no case, so its taps fall through with no action.
            case R.id.ll_share_pic:
                dismiss();
                break;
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


    /**
     * Builds a one-key share for one platform with a fixed title, link and the saved image. The
     * callback only posts codes 1 (complete), 2 (error) and 3 (cancel) to handler, so the toast
     * and the file deletion run on the handler's thread.
     */
    private void showShare(String name) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("数字工场    您身边的移动工业管家");
        oks.setTitleUrl("http://download.example/down-app.html");
        oks.setImagePath(new File(filename).getAbsolutePath());
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                handler.sendEmptyMessage(2);
                Log.e("sharesdk", "" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                handler.sendEmptyMessage(3);
            }
        });
        oks.setPlatform(name);
        // Non-silent mode opens the platform's edit screen before sending.
        oks.setSilent(false);
        oks.show(getActivity());
        // The dialog closes right after the share UI opens; the callback still reaches handler
        // afterwards.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog to full width with a transparent window background, so only the
        // layout's own drawing shows.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * Created with no looper argument, so messages are handled on the thread that built the
     * fragment.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    ToastCompat.show("分享成功");
                    break;
                case 2:
                    ToastCompat.show("分享失败:未安装客户端或缺少权限");
                    break;
                case 3:
                    ToastCompat.show("分享取消");
                    break;
            }
            // Every message deletes the snapshot whatever its code, so the file no longer exists
            // after the first share result.
            new File(filename).delete();
        }
    };
}
