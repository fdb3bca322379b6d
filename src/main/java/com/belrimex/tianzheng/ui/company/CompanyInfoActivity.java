/*
 * Shows a company's contact details from the CompanyShowInfo.Company passed as the "info"
 * serializable extra, and makes each field tappable. onCreate fills the text views before
 * attaching listeners. onClick sends the phone to call(), the email to a mail-app chooser, the
 * address to the map chooser and the website to the in-app WebViewActivity.
 */
package com.belrimex.tianzheng.ui.company;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.bean.CompanyShowInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.util.toast.ToastCompat;
import com.belrimex.view.ChooseGuideDialogFragment;

public class CompanyInfoActivity extends BaseActivitySwipe implements View.OnClickListener {
    private TextView tv_show_tel, tv_show_email, tv_show_adrs, tv_show_url, tv_cominfo_info;
    private Intent intent;
    /**
     * Read once in setView, then reused by every click to rebuild its intent from the original
     * values.
     */
    private CompanyShowInfo.Company info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);
        setView();
        setListener();
    }

    private void setView() {
        setBack(null);
        setTitle("联系信息");
        tv_show_tel = findViewById(R.id.tv_show_tel);
        tv_show_email = findViewById(R.id.tv_show_email);
        tv_show_adrs = findViewById(R.id.tv_show_adrs);
        tv_show_url = findViewById(R.id.tv_show_url);
        tv_cominfo_info = findViewById(R.id.tv_cominfo_info);
        info = (CompanyShowInfo.Company) getIntent().getSerializableExtra("info");
        tv_show_tel.setText(info.getPhone());
        tv_show_email.setText(info.getEmail());
        tv_show_url.setText(info.getUrl());
        tv_show_adrs.setText(info.getAddr());
        tv_cominfo_info.setText(info.getIntroduction());
    }

    private void setListener() {
        tv_show_tel.setOnClickListener(this);
        tv_show_email.setOnClickListener(this);
        tv_show_adrs.setOnClickListener(this);
        tv_show_url.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_tel:
                call(info.getPhone());
                break;
            case R.id.tv_show_email:
                // The mailto URI carries the recipient, and the same address is also placed in
                // EXTRA_CC.
                Uri uri = Uri.parse("mailto:" + info.getEmail());
                String[] email = {info.getEmail()};
                intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
               // A null resolve means no installed app handles a mailto SENDTO, so only a toast is
               // shown; otherwise the user picks an app from a chooser.
               if(getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)==null){
                   ToastCompat.show("请下载一个EMAIL APP");
               }else{
                   ToastCompat.show("EMAIL APP");
                   startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
               }

                break;
            case R.id.tv_show_adrs:
                ChooseGuideDialogFragment.getInstance(info.getLat(), info.getLng(), info.getAddr()).show(getSupportFragmentManager(), "map");

                break;
            case R.id.tv_show_url:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("name", info.getCompany());
                intent.putExtra("url", (info.getUrl().contains("http://") || info.getUrl().contains("https://")) ? info.getUrl() : ("http://" + info.getUrl()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
