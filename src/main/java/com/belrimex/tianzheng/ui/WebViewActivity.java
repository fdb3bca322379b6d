/*
 * Shows a web page in a WebView with JavaScript and DOM storage enabled. Every navigation goes
 * through load, which both loads the URL and sets the title-bar button: a share button on article
 * pages, hidden otherwise. The back arrow and the system back key share goBack, which steps
 * through web history before closing.
 */
package com.belrimex.tianzheng.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.tianzheng.R;
import com.belrimex.view.ShareDialogFragment;

/**
 * 网页：extra "url" 为地址，"name" 为标题（没有时用网页标题）。返回键先回退网页历史。
 * 载入文章页（article.html?aid=）时标题栏右侧可分享、收藏该文章。
 */
public class WebViewActivity extends BaseActivitySwipe {
    private WebView webView;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // When present, this fixed title wins, because onReceivedTitle sets the title only while
        // name is null.
        name = getIntent().getStringExtra("name");
        if (name != null) {
            setTitle(name);
        }
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        webView = findViewById(R.id.webview);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        // 链接在本页打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing through load keeps the share button in step with the page, and returning
                // true stops the WebView from also loading the URL itself.
                load(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (name == null) {
                    setTitle(title);
                }
            }
        });
        load(getIntent().getStringExtra("url"));
    }

    private void load(final String url) {
        webView.loadUrl(url);
        Uri uri = Uri.parse(url);
        final String aid = uri.getQueryParameter("aid");
        if (aid != null && "article.html".equals(uri.getLastPathSegment())) {
            setRight(0, "分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures this load's aid and url; a later navigation installs a new listener
                    // rather than changing this one.
                    ShareDialogFragment.getInstance(aid, url).show(getSupportFragmentManager(), "share");
                }
            });
        } else {
            // Hides any button an earlier article page showed.
            findViewById(R.id.titlebar_right).setVisibility(View.GONE);
        }
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, so the WebView releases its resources while the
        // activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
