package com.belrimex.tianzheng;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.belrimex.bean.LoginInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.tianzheng.ui.second.CreditDetailActivity;
import com.belrimex.util.LocalData;
import com.belrimex.view.ShareDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {
    private static final String APP_LINK = "http://wx.app-download.example/down-app.html";

    @Test
    public void bottomMenuSharesTheAppToEachPlatform() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rcv_bottom);
        for (int button : new int[]{R.id.share_wx, R.id.share_moments, R.id.share_sina}) {
            tapRow(menu, 7);
            DialogFragment dialog = dialog(main, "s");
            dialog.getView().findViewById(button).performClick();
            shadowOf(getMainLooper()).idle();

            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("数字工场    您身边的移动工业管家", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("数字工场为您提供“数据采集”、“数据分析”、“实时监控”等全方位管家服务！\n" + APP_LINK,
                    sent.getStringExtra(Intent.EXTRA_TEXT));
            Uri icon = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertTrue(new File(icon.getPath()).length() > 0);
            assertEquals("shareicon.png", icon.getLastPathSegment());
            assertNull(main.getSupportFragmentManager().findFragmentByTag("s"));
        }
    }

    @Test
    public void creditReportScreenshotIsSharedAsAnImage() throws Exception {
        account(this, "13700140001");
        Intent start = new Intent().putExtra("id", "201").putExtra("type", 1);
        CreditDetailActivity credit = Robolectric.buildActivity(CreditDetailActivity.class, start).setup().get();
        credit.findViewById(R.id.titlebar_right).performClick();
        DialogFragment dialog = dialog(credit, "picshare");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        File[] shots = credit.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("share_"));
        assertEquals(1, shots.length);
        Bitmap shot = BitmapFactory.decodeFile(shots[0].getPath());
        assertEquals(credit.findViewById(R.id.scrollview).getWidth(), shot.getWidth());

        dialog.getView().findViewById(R.id.share_moments).performClick();
        shadowOf(getMainLooper()).idle();
        Intent sent = shadowOf(credit).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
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
        assertArrayEquals(new int[]{0x7f0e01f9, 0x7f0e01fa, 0x7f0e01fb, 0x7f0e01fc, 0x7f0e01fd},
                new int[]{R.id.ll_share_pic, R.id.ll_share_content, R.id.share_wx, R.id.share_moments, R.id.share_sina});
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
        DialogFragment dialog = openArticle(page, "502", url);

        dialog.getView().findViewById(R.id.share_moments).performClick();
        Intent sent = next(page);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("数控折弯机折弯精度不稳定的原因分析", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("折弯精度不稳定常见原因有："));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + url));
        assertNull(page.getSupportFragmentManager().findFragmentByTag("share"));

        dialog = openArticle(page, "502", url);
        dialog.getView().findViewById(R.id.share_sms).performClick();
        waitFor("no SMS app", () -> "请下载一个EMAIL APP".equals(ShadowToast.getTextOfLatestToast()));
        installApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        installApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        shadowOf(getMainLooper()).idle();
        dialog.getView().findViewById(R.id.share_sms).performClick();
        sent = next(page);
        assertEquals("smsto:", sent.getDataString());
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
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("share"));
    }

    @Test
    public void articleDialogCollectsForTheUserOrAsksForLogin() throws Exception {
        String url = "http://wx.service.example/article.html?aid=503";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        DialogFragment dialog = openArticle(page, "503", url);
        dialog.getView().findViewById(R.id.share_coll).performClick();
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        UserInfo user = account(this, "13700140002");
        dialog.getView().findViewById(R.id.share_coll).performClick();
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("dialog closed", () -> page.getSupportFragmentManager().findFragmentByTag("share") == null);
        assertTrue(server.getStore().records("textColl").stream().anyMatch(c ->
                user.getID().equals(c.get("UserID").getAsString()) && "503".equals(c.get("NewsId").getAsString())));

        dialog = openArticle(page, "503", url);
        dialog.getView().findViewById(R.id.share_coll).performClick();
        waitFor("already collected", () -> "您已收藏过该文章".equals(ShadowToast.getTextOfLatestToast()));
    }

    private DialogFragment openArticle(FragmentActivity page, String id, String url) {
        ShareDialogFragment.getInstance(id, url).show(page.getSupportFragmentManager(), "share");
        return dialog(page, "share");
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    private static Intent next(FragmentActivity activity) {
        Intent[] next = new Intent[1];
        waitFor("started intent", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void installApp(Intent handles) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.messages";
        info.activityInfo.name = "com.example.messages.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(handles, info);
    }

    /** Taps the row at the adapter position as a finger would: DOWN and UP on its centre. */
    static void tapRow(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Registers the phone on the server when new, logs it in and keeps the user as the app does. */
    static UserInfo account(AppTest test, String phone) throws Exception {
        boolean known = test.server.getStore().userByPhone(phone) != null;
        test.call("ShareModule/GetPhoneCheckCode?ResID=" + phone + "&CodeType=" + (known ? "12" : "10"));
        String json = test.call("UserModule/" + (known ? "UserLogin" : "UserRegister") + "?ResID=" + phone
                + "&PhoneCode=" + test.server.getStore().getCode(phone));
        LoginInfo info = new Gson().fromJson(new Gson().fromJson(json, JsonObject.class).get("data"), LoginInfo.class);
        UserInfo user = info.getUserInfo();
        user.setID(info.getID());
        user.setResID(phone);
        user.setToken(info.getToken());
        LocalData.getInstance().setUserInfo(user);
        return user;
    }
}
