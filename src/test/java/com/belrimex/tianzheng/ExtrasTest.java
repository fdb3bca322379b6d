/*
 * Robolectric tests that drive the app's secondary screens and network helpers: the web page
 * screen, the re-login notice, the help center's shaped images, the hotline dialler, the three
 * HTTP helpers, the image downloader and the home intro popup. Each test builds the activity it
 * needs, clicks views or sends keys, and then checks started intents, toasts, dialogs and page
 * state. The network tests talk to the shared test server from AppTest, read its store to confirm
 * what was written, and poll with waitFor because their callbacks arrive asynchronously. Users are
 * created through AppTest's register and login.
 */
package com.belrimex.tianzheng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.DataResult;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.task.HttpManager;
import com.belrimex.tianzheng.task.IView;
import com.belrimex.tianzheng.task.RHttpManager;
import com.belrimex.tianzheng.ui.DialogActivity;
import com.belrimex.tianzheng.ui.HelpCenterActivity;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.tianzheng.ui.WeibaoActivity;
import com.belrimex.util.DownLoadImageTask;
import com.belrimex.util.HttpUtil;
import com.belrimex.util.LocalData;
import com.belrimex.view.IntroPopwin;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExtrasTest extends AppTest {

    @Test
    public void knowledgeBaseOpensItsPageWithItsTitleAndBackLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rcv_bottom);
        // Runs work posted to the main looper so the bottom menu has laid out its children;
        // findViewByPosition returns null for an item that has not been laid out.
        shadowOf(getMainLooper()).idle();
        tap(menu, menu.getLayoutManager().findViewByPosition(5));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertEquals("知识百科-分类", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        // The expected address goes through ApiConfig.server just like the app's base, so the
        // check matches whatever host the tests resolve, followed by knowledge.html.
        assertEquals(ApiConfig.server("http://wx.service.example/") + "knowledge.html", shadowOf(web).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageWithoutNameTakesItsTitleAndBackWalksItsHistoryFirst() {
        String url = "http://203.0.113.10:1007/article.html?aid=501";
        // No title extra is passed, so the title bar is expected to take the page's own title from
        // the chrome client.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Calls the WebChromeClient callback by hand, the way a loaded page would report its
        // title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "光纤激光切割机日常保养要点");
        assertEquals("光纤激光切割机日常保养要点", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // With history available, the back button must call goBack exactly once and keep the
        // screen open instead of finishing it.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.titlebar_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void reLoginNoticeSwallowsKeysAndConfirmLogsInAgain() {
        UserInfo user = new UserInfo();
        user.setResID("13700140003");
        user.setToken("old-session");
        // A stored user with a live token, so the test can show that confirming clears only the
        // token and keeps the ResID.
        LocalData.getInstance().setUserInfo(user);
        Activity notice = Robolectric.buildActivity(DialogActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        assertEquals("您的账号在另一台手机登录！", ((TextView) notice.findViewById(R.id.title)).getText().toString());

        // Taps the dialog background and sends both down and up for back and volume keys; none of
        // these may close the notice or start another screen.
        notice.findViewById(R.id.ll_dialog).performClick();
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_VOLUME_UP}) {
            notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        shadowOf(getMainLooper()).idle();
        assertFalse(notice.isFinishing());
        assertNull(shadowOf(notice).getNextStartedActivity());

        notice.findViewById(R.id.confirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(notice.isFinishing());
        Intent main = shadowOf(notice).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Flags are compared exactly, so any extra flag on the MainActivity intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertNull(LocalData.getInstance().getUserInfo().getToken());
        assertEquals("13700140003", LocalData.getInstance().getUserInfo().getResID());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void helpCenterShowsRoundAndCircleImages() throws Exception {
        File uploads = server.getStore().uploadsDir();
        // Files placed in the server's uploads folder are what the help center's image requests
        // receive; one image is square and one is wider than tall.
        writeJpeg(new File(uploads, "1_sample.jpg"), 120, 120);
        writeJpeg(new File(uploads, "29381f30e924b899c83ff41c6d061d950a7bf697.jpg"), 160, 120);
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        ImageView round = help.findViewById(R.id.iv_round), circle = help.findViewById(R.id.iv_circle);
        // Each poll advances the main looper by 20 ms so the image loader's posted results reach
        // the views; both bitmaps must be non-null before the checks.
        waitFor("images", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            return bitmap(round) != null && bitmap(circle) != null;
        });

        // The source JPEGs are fully opaque, so any transparent pixel here comes from the app's
        // shaping.
        Bitmap r = bitmap(round);
        // A transparent corner with an opaque top-middle pixel shows a rounded rectangle: the
        // corner is cut but the straight top edge is kept.
        assertEquals(0, Color.alpha(r.getPixel(0, 0)));
        assertEquals(255, Color.alpha(r.getPixel(r.getWidth() / 2, 0)));
        assertEquals(255, Color.alpha(r.getPixel(r.getWidth() / 2, r.getHeight() / 2)));
        Bitmap c = bitmap(circle);
        // The circle output must be square even if its source was 160×120.
        assertEquals(c.getWidth(), c.getHeight());
        // The point at one eighth of width and height lies outside the inscribed circle: for a 120
        // px side it is (15,15), about 63.6 px from the centre (60,60), beyond the 60 px radius,
        // so it must be transparent.
        assertEquals(0, Color.alpha(c.getPixel(c.getWidth() / 8, c.getHeight() / 8)));
        assertEquals(255, Color.alpha(c.getPixel(c.getWidth() / 2, c.getHeight() / 2)));
    }

    @Test
    public void maintenanceHotlineDialsItsNumber() {
        WeibaoActivity weibao = Robolectric.buildActivity(WeibaoActivity.class).setup().get();
        weibao.findViewById(R.id.iv_weibao_call).performClick();
        Intent dial = shadowOf(weibao).getNextStartedActivity();
        // ACTION_DIAL only opens the dialler with the number filled in; nothing is called.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        weibao.findViewById(R.id.titlebar_back).performClick();
        assertTrue(weibao.isFinishing());
    }

    @Test
    public void httpManagerGetsAndPostsBehindTheLoadingDialog() throws Exception {
        // A freshly registered and logged-in user supplies the ResID and Token the profile request
        // needs.
        UserInfo user = login(register("13700140004"));
        WeibaoActivity host = Robolectric.buildActivity(WeibaoActivity.class).setup().get();
        HashMap<String, String> who = new HashMap<>();
        who.put("ResID", user.getResID());
        who.put("Token", user.getToken());
        AtomicReference<DataResult<UserInfo>> got = new AtomicReference<>();
        new HttpManager(host, "UserModule/GetUserIDInfo", who, new HttpManager.ResultCallback<DataResult<UserInfo>>() {
            @Override
            public void onResponse(DataResult<UserInfo> response) {
                got.set(response);
            }
        }).isGet().showLoading().connent();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("profile", () -> got.get() != null);
        assertEquals("13700140004", got.get().getData().getPhone());
        // The same dialog must be hidden once the response has been delivered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        HashMap<String, String> feedback = new HashMap<>(who);
        feedback.put("FbContent", "地图加载慢");
        AtomicReference<DataResult<Object>> posted = new AtomicReference<>();
        new HttpManager(host, "UserModule/UpFeedback", feedback, new HttpManager.ResultCallback<DataResult<Object>>() {
            @Override
            public void onResponse(DataResult<Object> response) {
                posted.set(response);
            }
        }).isPost().showLoading().connent();
        waitFor("feedback", () -> posted.get() != null);
        assertEquals("提交成功", posted.get().getMsg());
        // Confirms that the server stored the posted text against this user's ID, not just that it
        // replied with success.
        assertTrue(server.getStore().records("feedback").stream().anyMatch(f ->
                "地图加载慢".equals(f.get("FbContent").getAsString()) && user.getID().equals(f.get("UserID").getAsString())));
    }

    @Test
    public void httpManagerShowsFailuresAndSendsAnExpiredSessionToLogInAgain() {
        WeibaoActivity host = Robolectric.buildActivity(WeibaoActivity.class).setup().get();
        HttpManager.ResultCallback<DataResult<Object>> never = new HttpManager.ResultCallback<DataResult<Object>>() {
            @Override
            public void onResponse(DataResult<Object> response) {
                throw new AssertionError("not a success");
            }
        };
        // Sending no phone number makes the server return an error; HttpManager must show its
        // message as a toast, never call onResponse and keep the host open.
        new HttpManager(host, "ShareModule/GetPhoneCheckCode", new HashMap<>(), never).showLoading().connent();
        waitFor("failure", () -> "手机号码不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.isFinishing());

        // Without ResID and Token, HttpManager must treat the reply as a missing session: show the
        // login prompt toast, finish the host and start MainActivity.
        new HttpManager(host, "UserModule/GetUserIDInfo", new HashMap<>(), never).showLoading().connent();
        waitFor("session", () -> host.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rHttpManagerAnswersThroughItsView() throws Exception {
        UserInfo user = login(register("13700140005"));
        StringBuilder view = new StringBuilder();
        IView iView = new IView() {
            public void dismiss() {
                view.append("dismiss ");
            }

            public void loading() {
                view.append("loading ");
            }

            public void reLogin() {
                view.append("reLogin ");
            }
        };
        HashMap<String, String> who = new HashMap<>();
        who.put("ResID", user.getResID());
        who.put("Token", user.getToken());
        AtomicReference<DataResult<UserInfo>> got = new AtomicReference<>();
        // RHttpManager reports through IView instead of a dialog; the string builder records each
        // call in order.
        RHttpManager.postAsyn(iView, "UserModule/GetUserIDInfo", who, new RHttpManager.ResultCallback<DataResult<UserInfo>>() {
            @Override
            public void onResponse(DataResult<UserInfo> response) {
                got.set(response);
            }
        });
        waitFor("profile", () -> got.get() != null);
        assertEquals(user.getID(), got.get().getData().getID());
        // A success produces only dismiss, with no loading call recorded.
        assertEquals("dismiss ", view.toString());

        // A wrong token makes the server reject the session, so the GET path must dismiss and then
        // ask for re-login.
        who.put("Token", "expired");
        RHttpManager.getAsyn(iView, "UserModule/GetUserIDInfo", who, new RHttpManager.ResultCallback<DataResult<UserInfo>>() {
            @Override
            public void onResponse(DataResult<UserInfo> response) {
                throw new AssertionError("not a success");
            }
        });
        waitFor("expired", () -> view.toString().endsWith("reLogin "));
        assertEquals("dismiss dismiss reLogin ", view.toString());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpUtilPostsAndReadsFromTheServer() throws Exception {
        UserInfo user = login(register("13700140006"));
        String api = ApiConfig.server(ApiConfig.BASE_URL);
        // The body is form-encoded; FbContent is the UTF-8 percent-encoding of the text the store
        // check below expects back decoded.
        String answer = HttpUtil.post(api + "UserModule/UpFeedback",
                "ResID=" + user.getResID() + "&Token=" + user.getToken() + "&FbContent=%E6%B5%8B%E8%AF%95");
        // The reply is passed as the assertion message so a failure shows what the server
        // answered.
        assertTrue(answer, answer.contains("\"rescode\":\"00\""));
        assertTrue(server.getStore().records("feedback").stream().anyMatch(f ->
                "测试".equals(f.get("FbContent").getAsString()) && user.getID().equals(f.get("UserID").getAsString())));

        try (InputStream in = HttpUtil.readXMLDataFromInternet(api + "EquipmentModule/UpType");
             Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes Scanner return the whole stream as a single token.
            assertTrue(s.useDelimiter("\\A").next().contains("激光切割"));
        }
        // An unknown module method must make both helpers return null rather than throw.
        assertNull(HttpUtil.post(api + "UserModule/NoSuchMethod", "a=1"));
        assertNull(HttpUtil.readXMLDataFromInternet(api + "UserModule/NoSuchMethod"));
    }

    @Test
    public void downloadedImageIsSavedInThePictureFolder() throws Exception {
        // the app's start makes its root folder (BaseApplication); in a sandbox that path is kept from its first test
        new File(Environment.getExternalStorageDirectory(), "tianzheng/cache/temp").mkdirs();
        // saveUpload returns the relative path of the stored bytes; five raw bytes are enough
        // because the downloader is expected to save them unchanged.
        String rel = server.getStore().saveUpload(new byte[]{1, 2, 3, 4, 5}, "jpg");
        WeibaoActivity host = Robolectric.buildActivity(WeibaoActivity.class).setup().get();
        // The dialog is shown first so the test can check that the task hides it when done.
        host.getlDialog().show();
        new DownLoadImageTask(host.getlDialog()).execute(ApiConfig.baseUrl + rel);
        waitFor("saved", () -> ShadowToast.getTextOfLatestToast() != null);
        // The saved file keeps the upload's own name: substring from the last slash includes that
        // slash, so it joins directly onto the pic folder path.
        File pic = new File(Environment.getExternalStorageDirectory() + "/tianzheng/pic" + rel.substring(rel.lastIndexOf('/')));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(pic.toPath()));
        assertEquals("图片已保存至" + Environment.getExternalStorageDirectory() + "/tianzheng/pic文件夹",
                ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A missing upload must end in the failure toast instead of a saved file.
        new DownLoadImageTask(host.getlDialog()).execute(ApiConfig.baseUrl + "Upload/none.jpg");
        waitFor("failed", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homeIntroPlaysAndClosesFromItsLastPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntroPopwin intro = new IntroPopwin(main);
        intro.show();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View page = popup.getContentView();
        // Five seconds of looper time lets the intro's timed steps reveal the first text and the
        // next button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_intro_text1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_intro_next).getVisibility());

        page.findViewById(R.id.iv_intro_next).performClick();
        // One more second after next is pressed lets the close button appear; clicking it must
        // dismiss the popup.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_intro_close).getVisibility());
        page.findViewById(R.id.iv_intro_close).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Returns the shown bitmap whether the image loader set its own GlideBitmapDrawable or a plain
     * BitmapDrawable; any other drawable, or none, gives null, which the image test uses to mean
     * "not loaded yet".
     */
    private static Bitmap bitmap(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof GlideBitmapDrawable) return ((GlideBitmapDrawable) d).getBitmap();
        if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
        return null;
    }

    /**
     * Builds the JPEG with java.awt because the tests run on a desktop JVM; the solid opaque fill
     * means any transparency in the shown images must come from the app.
     */
    private static void writeJpeg(File file, int w, int h) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x2196F3));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ImageIO.write(img, "jpg", file);
    }
}
