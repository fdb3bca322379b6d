/*
 * Shows an about page whose text starts as a bold name plus one paragraph and grows to three
 * paragraphs when the open control is tapped. The phone, email and address controls hand off to
 * dialing, an email app chooser, or a map-choice dialog. Views are bound in onCreate before
 * setView fills the text, and the click handler writes to that same text view.
 */
package com.belrimex.tianzheng.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.tianzheng.R;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.ChooseGuideDialogFragment;

public class AboutUsActivity extends BaseActivitySwipe {

    @BindView(R.id.tv_aboutus) TextView tvAboutus;

    private Intent intent;

    /**
     * Eight non-breaking space entities put before each paragraph so it renders indented, since
     * Html.fromHtml collapses plain spaces.
     */
    String space = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
        setView();
        getVersion();
    }

    /**
     * Looks up this app's own package info; a missing package is only logged, so the screen still
     * opens.
     */
    private void getVersion() {
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        setBack(null);
        setTitle("关于我们");
        tvAboutus = findViewById(R.id.tv_aboutus);
        // Only the bold name and the first paragraph are shown at first; the tv_open case adds the
        // rest.
        String html = "<strong>"+space+getResources().getString(R.string.aboutusname)
                +"</strong>"+getResources().getString(R.string.aboutus1);
        tvAboutus.setText(Html.fromHtml(html));
    }

    @OnClick({R.id.tv_open, R.id.tv_aboutus_tel, R.id.tv_aboutus_adrs, R.id.tv_aboutus_email})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_open:
                // Rebuilds the whole text rather than appending to it, then hides the open control
                // so the paragraphs cannot be added twice.
                String html ="<strong>"+space+getResources().getString(R.string.aboutusname)+"</strong>"
                        +getResources().getString(R.string.aboutus1)+"<br>"+space
                        +getResources().getString(R.string.aboutus2)+"<br>"+space
                        +getResources().getString(R.string.aboutus3);
                tvAboutus.setText(Html.fromHtml(html));
                findViewById(R.id.tv_open).setVisibility(View.GONE);
                break;
            case R.id.tv_aboutus_tel:
                //电话
                call(getResources().getString(R.string.tz_phone).replace("+86","").replace(" ",""));
                break;
            case R.id.tv_aboutus_email:
                //邮件
                Uri uri = Uri.parse("mailto:"+getResources().getString(R.string.tz_email));
                String[] email = { getResources().getString(R.string.tz_email) };
                // ACTION_SENDTO with a mailto URI matches only apps that handle that scheme; the
                // same address also goes in as CC.
                intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_CC, email);
               // resolveActivity returns null when no installed activity accepts the intent, and a
               // toast then replaces the chooser.
               if(getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                   ToastCompat.show("请下载一个EMAIL APP");
               }else {
                   startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
               }
                break;
            case R.id.tv_aboutus_adrs:
                //地址
                ChooseGuideDialogFragment.getInstance(getResources().getString(R.string.tz_lat),
                        getResources().getString(R.string.tz_lng),
                        getResources().getString(R.string.tz_adrs)).show(getSupportFragmentManager(),"map");
                break;
        }
    }

}
