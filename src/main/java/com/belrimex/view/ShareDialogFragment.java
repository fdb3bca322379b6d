/*
 * Full-screen dialog that shares one news item, found by id, to WeChat, Moments, Weibo, SMS or
 * email, or adds it to the logged-in user's collection. getInstance stores the id and link as
 * arguments, and onCreate reads them back. onCreateView wires the buttons and writes the logo to a
 * file that serves as the share image. A share button records its target in name and fetches the
 * item's details by id, and showShare then builds the message from the first result. The collect
 * button needs a login token; without one it starts login, and onActivityResult resumes the
 * collection.
 */
package com.belrimex.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.bean.ShareInfo;
import com.belrimex.net.retrofit.ErrorHandler;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.toast.ToastCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * News id that both the detail request and the collect request send.
     */
    private String id;
    /**
     * Link that is appended to, or attached to, every shared message.
     */
    private String url;
    private ShareInfo info;
    private Intent intent;
    /**
     * Share target set by the last click: a platform name, "sms" or "email". showShare reads it
     * once the detail request returns.
     */
    private String name;
    /**
     * Absolute path of the written logo. It stays null if writing fails, and the platform branch
     * of showShare then shares without an image.
     */
    private String imagePath;


    /**
     * The values go into arguments rather than fields so that they survive the fragment being
     * recreated.
     */
    public static ShareDialogFragment getInstance(String id, String url) {
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("url", url);
        shareDialogFragment.setArguments(bundle);
        shareDialogFragment.setCancelable(true);
        return shareDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            id = bundle.getString("id");
            url = bundle.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_share, container);

        setView(v);
        saveShareIcon();
        return v;
    }

    private void saveShareIcon() {
        // The file sits at the root of external storage. It is deleted and rewritten as a JPEG at
        // quality 100 every time the view is created.
        File dirFile = new File(Environment.getExternalStorageDirectory(), "shareicon.jpg");
        if (dirFile.exists()) {
            dirFile.delete();
        }
        try {
            dirFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(dirFile);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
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
        v.findViewById(R.id.share_coll).setOnClickListener(this);
        v.findViewById(R.id.share_sms).setOnClickListener(this);
        v.findViewById(R.id.share_email).setOnClickListener(this);
        // ll_share works as the background: a tap on it closes the dialog.
        v.findViewById(R.id.ll_share).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window over the whole screen with the dialog animation and a transparent
        // background, so only the layout's own drawing shows.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setAttributes(lp);
    }

    private void showShare(ShareInfo info) {


        // The SMS body is the title in book-title marks, then the decoded content capped at 100
        // characters, then the link. For example, content that decodes to 150 characters is cut to
        // its first 100, while 80 characters go in whole.
        if (name.equals("sms")) {
            Uri smsToUri = Uri.parse("smsto:");
            intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            try {
                // The content is URL-decoded before it is measured, so the 100-character cap
                // applies to the decoded text.
                intent.putExtra("sms_body", "《" + info.getTitle() + "》"
                        + (URLDecoder.decode(info.getRhmaincontent(), "UTF-8").length() <= 100
                        ? URLDecoder.decode(info.getRhmaincontent(), "UTF-8")
                        : URLDecoder.decode(info.getRhmaincontent(), "UTF-8").substring(0, 100))
                        + "原文链接：" + url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Starts the intent only when some installed app resolves it, since startActivity
            // throws if no activity can handle the intent.
            if (getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                ToastCompat.show("请下载一个EMAIL APP");
            } else {
                startActivity(intent);
            }

        } else if (name.equals("email")) {
            Uri uri = Uri.parse("mailto:");
            // The recipient and CC lists are empty, so the user fills them in inside the mail app.
            String[] email = {""};
            intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, email);
            intent.putExtra(Intent.EXTRA_CC, email);
            intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
            try {
                intent.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(info.getRhmaincontent(), "UTF-8") + "\n原文链接：" + url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                ToastCompat.show("请下载一个EMAIL APP");
            } else {

                // A chooser lets the user pick among the installed mail apps.
                startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
            }

        } else {

            // The platform share sends the title, the link and the decoded content capped at 200
            // characters: 250 characters are cut to the first 200, and 180 go in whole.
            // setPlatform targets the chosen platform, and setSilent(false) shows the editing
            // screen before sending. Only this branch closes the dialog; the SMS and email
            // branches leave it open.
            OnekeyShare oks = new OnekeyShare();
            oks.setTitle(info.getTitle());
            oks.setTitleUrl(url);
            try {
                oks.setText((URLDecoder.decode(info.getRhmaincontent(), "UTF-8").length() <= 200
                        ? URLDecoder.decode(info.getRhmaincontent(), "UTF-8")
                        : URLDecoder.decode(info.getRhmaincontent(), "UTF-8").substring(0, 200)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (name != SinaWeibo.NAME&& imagePath != null) {
                oks.setImagePath(imagePath);
            }
            oks.setUrl(url);
            // 启动分享GUI
            oks.setPlatform(name);
            oks.setSilent(false);
            oks.show(getActivity());
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Click routing: the background closes the dialog, collect is handled here, and every
        // other button sets the target and starts the detail request.
        if (v.getId() == R.id.ll_share) {
            dismiss();
        } else if (v.getId() == R.id.share_coll) {
            // A null token means no user is logged in. Login is started from this fragment with
            // request code 10, so its result comes back to onActivityResult below.
            if (LocalData.getInstance().getUserInfo().getToken() == null) {
                ToastCompat.show("您还未登录");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 10);
            } else {
                // Without an id there is nothing to collect, so only a message is shown.
                if (id != null) {
                    gotoColl();
                } else {
                    ToastCompat.show("NewsId获取失败");
                }
            }
        } else {
            switch (v.getId()) {
                case R.id.share_wx:
                    name = Wechat.NAME;
                    break;
                case R.id.share_moments:
                    name = WechatMoments.NAME;
                    break;
                case R.id.share_sina:
                    name = SinaWeibo.NAME;
                    break;
                case R.id.share_sms:
                    name = "sms";
                    break;
                case R.id.share_email:
                    name = "email";
                    break;
            }
            // The share itself only starts when the detail response reaches onNext.
            getShareInfo();
        }
    }

    /**
     * The host activity must be a BaseActivity, whose loading dialog is shown during the request.
     * The request runs on an IO thread and results arrive on the main thread, so showShare can
     * start activities. onCompleted and onError both close the loading dialog.
     */
    private void getShareInfo() {
        ((BaseActivity) getActivity()).getlDialog().show();
        Observable<ArrayList<ShareInfo>> observable = RetrofitUtil.createApiService().getNewsDetail(id);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<ShareInfo>>() {
            @Override
            public void onCompleted() {
                ((BaseActivity) getActivity()).getlDialog().dismiss();
            }

            @Override
            public void onError(Throwable e) {
                ((BaseActivity) getActivity()).getlDialog().dismiss();
                ErrorHandler.toastError(e);
            }

            @Override
            public void onNext(ArrayList<ShareInfo> response) {
                // Only the first item of the response is used, and it is kept in info.
                info = response.get(0);
                showShare(info);
            }
        });
    }

    /**
     * Sends the news id with the user's ID. onNext shows the server's message. onCompleted closes
     * both the loading dialog and this fragment, while onError closes only the loading dialog and
     * leaves this dialog open.
     */
    private void gotoColl() {
        ((BaseActivity) getActivity()).getlDialog().show();
        Observable<DataResult> observable = RetrofitUtil.createApiService().collText(id, LocalData.getInstance().getUserInfo().getID());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
            @Override
            public void onCompleted() {
                ((BaseActivity) getActivity()).getlDialog().dismiss();
                dismiss();
            }

            @Override
            public void onError(Throwable e) {
                ((BaseActivity) getActivity()).getlDialog().dismiss();
                ErrorHandler.toastError(e);

            }

            @Override
            public void onNext(DataResult response) {
                ToastCompat.show(response.getMsg());

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the login started from onClick (request code 10), and only when it returns
        // result code 200. The collection then runs after an 800 ms delay, not at once.
        if (requestCode == 10 && resultCode == 200) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoColl();
                }
            }, 800);
        }
    }
}
