/*
 * Robolectric tests of sharing: the app share from the bottom menu, the screenshot share from the
 * credit detail screen, and the article dialog in the web view with its platform, SMS, email and
 * collect actions. A share is observed as the intent the activity starts, with its action, extras
 * and stream file checked. dialog idles the looper before finding a fragment by tag, and next
 * keeps polling until an intent has been started. installApp registers a fake handler so that
 * intents needing a resolving app can succeed.
 */
package com.belrimex.tianzheng;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrimex.base.ApiConfig;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.MyCollectionActivity;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.tianzheng.ui.second.CreditDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {
    /**
     * The app share text is expected to end with this download link after a newline.
     */
    private static final String APP_LINK = "http://wx.app-download.example/down-app.html";

    @Test
    public void bottomMenuSharesTheAppToThePlatformTapped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rcv_bottom);
        shadowOf(getMainLooper()).idle();
        // The bottom menu item at position 7 opens the share dialog tagged s.
        tap(menu, menu.getLayoutManager().findViewByPosition(7));
        DialogFragment dialog = dialog(main, "s");
        dialog.getView().findViewById(R.id.share_moments).performClick();
        shadowOf(getMainLooper()).idle();

        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(WechatMoments.NAME, sent.getStringExtra("platform"));
        assertEquals("数字工场    您身边的移动工业管家", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("数字工场为您提供“数据采集”、“数据分析”、“实时监控”等全方位管家服务！\n" + APP_LINK,
                sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri icon = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached icon must be a non-empty file named shareicon.png.
        assertTrue(new File(icon.getPath()).length() > 0);
        assertEquals("shareicon.png", icon.getLastPathSegment());
        // After a platform is chosen the dialog is removed.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("s"));
    }

    @Test
    public void creditReportScreenshotIsSharedAsAnImage() throws Exception {
        login(register("13700140001"));
        Intent start = new Intent().putExtra("id", "201").putExtra("type", 1);
        CreditDetailActivity credit = Robolectric.buildActivity(CreditDetailActivity.class, start).setup().get();
        credit.findViewById(R.id.titlebar_right).performClick();
        DialogFragment dialog = dialog(credit, "picshare");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // Opening the dialog writes exactly one share_ image into the external cache, as wide as
        // the scroll view it captures.
        File[] shots = credit.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("share_"));
        assertEquals(1, shots.length);
        Bitmap shot = BitmapFactory.decodeFile(shots[0].getPath());
        assertEquals(credit.findViewById(R.id.scrollview).getWidth(), shot.getWidth());

        dialog.getView().findViewById(R.id.share_moments).performClick();
        shadowOf(getMainLooper()).idle();
        Intent sent = shadowOf(credit).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        // The sent stream points at that screenshot. After the share the file is deleted and the
        // dialog removed.
        assertEquals(shots[0].getPath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shots[0].exists());
        assertNull(credit.getSupportFragmentManager().findFragmentByTag("picshare"));
    }

    @Test
    public void screenshotDialogClosesOnlyFromItsOuterArea() {
        CreditDetailActivity credit = Robolectric.buildActivity(CreditDetailActivity.class,
                new Intent().putExtra("id", "201").putExtra("type", 1)).setup().get();
        credit.findViewById(R.id.titlebar_right).performClick();
        DialogFragment dialog = dialog(credit, "picshare");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Clicks on the inner content are absorbed; only a click on the outer area dismisses the
        // dialog.
        dialog.getView().findViewById(R.id.ll_share_content).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(credit.getSupportFragmentManager().findFragmentByTag("picshare"));
        dialog.getView().findViewById(R.id.ll_share_pic).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(credit.getSupportFragmentManager().findFragmentByTag("picshare"));
    }

    @Test
    public void articleDialogSharesTheArticleToAPlatformBySmsAndByEmail() {
        String url = "http://wx.service.example/article.html?aid=502";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        DialogFragment dialog = openArticle(page);

        dialog.getView().findViewById(R.id.share_moments).performClick();
        Intent sent = next(page);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("数控折弯机折弯精度不稳定的原因分析", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("折弯精度不稳定常见原因有："));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + url));
        // A platform share closes the dialog, so a second openArticle call is needed for the SMS
        // and email checks.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("share"));

        dialog = openArticle(page);
        dialog.getView().findViewById(R.id.share_sms).performClick();
        waitFor("no SMS app", () -> "请下载一个EMAIL APP".equals(ShadowToast.getTextOfLatestToast()));
        // Handlers for both smsto and mailto are registered before the next tap.
        installApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        installApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        shadowOf(getMainLooper()).idle();
        dialog.getView().findViewById(R.id.share_sms).performClick();
        sent = next(page);
        assertEquals("smsto:", sent.getDataString());
        // The SMS body is the title in book quotes, then the article text, then the original-link
        // suffix.
        assertTrue(sent.getStringExtra("sms_body").startsWith("《数控折弯机折弯精度不稳定的原因分析》折弯精度不稳定常见原因有："));
        assertTrue(sent.getStringExtra("sms_body").endsWith("原文链接：" + url));

        shadowOf(getMainLooper()).idle();
        dialog.getView().findViewById(R.id.share_email).performClick();
        Intent chooser = next(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("数控折弯机折弯精度不稳定的原因分析", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n原文链接：" + url));
        // Unlike a platform share, SMS and email leave the dialog open.
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("share"));
    }

    @Test
    public void articleFollowedFromKnowledgeIsCollectedForTheUserOrAsksForLogin() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", ApiConfig.HEADURL_H5 + "knowledge.html")).setup().get();
        // On the knowledge page the share button is hidden. It appears once an article link is
        // followed through the WebViewClient.
        assertEquals(View.GONE, page.findViewById(R.id.titlebar_right).getVisibility());
        WebView web = page.findViewById(R.id.webview);
        String url = ApiConfig.HEADURL_H5 + "article.html?aid=503";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("分享", text(page, R.id.titlebar_right));
        DialogFragment dialog = openArticle(page);
        dialog.getView().findViewById(R.id.share_coll).performClick();
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        // Collecting while logged out shows a toast and starts login for a result.
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        UserInfo user = login(register("13700140002"));
        // Delivering the login result makes the screen retry the collect, which stores a textColl
        // record for the user and the article ID.
        shadowOf(page).receiveResult(login, 200, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("dialog closed", () -> page.getSupportFragmentManager().findFragmentByTag("share") == null);
        assertTrue(server.getStore().records("textColl").stream().anyMatch(c ->
                user.getID().equals(c.get("UserID").getAsString()) && "503".equals(c.get("NewsId").getAsString())));

        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView articles = collection.findViewById(R.id.rcv_fragmentlist);
        // The collection screen lists the single collected article; tapping its title starts the
        // web view again.
        waitFor("collected article listed", () -> articles.getChildCount() == 1);
        assertEquals("钣金加工企业如何提升设备利用率", text(articles.getChildAt(0), R.id.tv_text_title));
        tap(articles, articles.getChildAt(0).findViewById(R.id.tv_text_title));
        WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(collection).getNextStartedActivity()).setup().get();
        openArticle(again).getView().findViewById(R.id.share_coll).performClick();
        // Collecting the same article a second time is refused with the already-collected toast.
        waitFor("already collected", () -> "您已收藏过该文章".equals(ShadowToast.getTextOfLatestToast()));
    }

    private DialogFragment openArticle(WebViewActivity page) {
        page.findViewById(R.id.titlebar_right).performClick();
        return dialog(page, "share");
    }

    /**
     * Idles first so the commit of a fragment just shown lands. The tag is used as the assertion
     * message when the fragment is missing.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    private static Intent next(FragmentActivity activity) {
        // The one-element array lets the lambda store the intent. Each check pops the queue, so
        // the first non-null start is kept and returned.
        Intent[] next = new Intent[1];
        waitFor("started intent", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Registers the same fake component for whatever intent is passed, so a resolve query for it
     * finds an app on the application's package manager.
     */
    private static void installApp(Intent handles) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.messages";
        info.activityInfo.name = "com.example.messages.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(handles, info);
    }
}
