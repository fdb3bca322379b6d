/*
 * Robolectric tests of the account flows against the server object of the AppTest base: code
 * requests, login, registration, the my page of MainActivity, the credit entry, and the end of a
 * session after the server logs the account in again. Each test builds activities, types into and
 * clicks their views, and reads codes and user records straight from server.getStore(), both to
 * feed the screens and to check what they saved. Where a result shows up only after the main
 * looper has run further, checks go through waitFor.
 */
package com.belrimex.tianzheng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.bean.CreditCompany;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.ui.CreditCompanyDetailActivity;
import com.belrimex.tianzheng.ui.CreditListActivity;
import com.belrimex.tianzheng.ui.FeedBackActivity;
import com.belrimex.tianzheng.ui.HelpActivity;
import com.belrimex.tianzheng.ui.HistoryActivity;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.MyCollectionActivity;
import com.belrimex.tianzheng.ui.PeopleListActivity;
import com.belrimex.tianzheng.ui.SettingActivity;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.tianzheng.ui.order.MyOrdersActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.tianzheng.ui.personal.PersonalInfoActivity;
import com.belrimex.tianzheng.ui.personal.RegisterActivity;
import com.belrimex.tianzheng.ui.plant.AddMyPlantActivity;
import com.belrimex.tianzheng.ui.plant.MyPlantActivity;
import com.belrimex.tianzheng.ui.second.BorrowActivity;
import com.belrimex.tianzheng.ui.second.CuringOnlineActivity;
import com.belrimex.util.LocalData;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Idling the main looper after the click runs whatever the handler posted, so assertions right
     * after a click see its effects.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View my(MainActivity main, int id) {
        // Needs MainActivity to have added its my-page fragment under the tag "my", with its view
        // already created.
        Fragment my = main.getSupportFragmentManager().findFragmentByTag("my");
        return my.getView().findViewById(id);
    }

    private static String myText(MainActivity main, int id) {
        return ((TextView) my(main, id)).getText().toString();
    }

    private static String started(Activity a) {
        // Each call takes the next started intent off the queue, so a second call reports the
        // following start, or null when none is left.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Asks for a code on the screen and waits until the button counts down. */
    private void askCode(Activity a, String phone) {
        type(a, R.id.et_tel, phone);
        click(a.findViewById(R.id.btn_getyzm));
        // "59s" is the first label of the countdown; the first test then moves the clock one
        // second and expects "58s".
        waitFor("code for " + phone, () -> text(a, R.id.btn_getyzm).equals("59s"));
    }

    @Test
    public void checkCodeButtonGreysAndCountsDownOnLoginAndRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = login.findViewById(R.id.btn_getyzm);
        askCode(login, "13962100101");
        assertFalse(button.isClickable());
        assertEquals(login.getResources().getColor(R.color.grey_darker), ((ColorDrawable) button.getBackground()).getColor());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.getStore().getCode("13962100101"));
        // Moving the clock by one second advances the countdown by exactly one tick, from 59s to
        // 58s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s", button.getText().toString());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A ten-digit number fails the app's own format check: no code reaches the store and the
        // button stays clickable.
        type(register, R.id.et_tel, "1370000081");
        click(register.findViewById(R.id.btn_getyzm));
        assertEquals("手机号码为空或格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.btn_getyzm).isClickable());
        assertNull(server.getStore().getCode("1370000081"));
        askCode(register, "13700000811");
        assertNotNull(server.getStore().getCode("13700000811"));
        // Asking for a code on the register screen does not create a user record for the number.
        assertNull(server.getStore().userByPhone("13700000811"));
    }

    @Test
    public void checkCodeRefusedForLoginWithoutAccountAndRegisterWithOne() {
        // The login screen gets a code only for a registered number and the register screen only
        // for an unregistered one; both refusals show up later, hence waitFor.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_tel, "13700000899");
        click(login.findViewById(R.id.btn_getyzm));
        waitFor("refusal", () -> "该手机号尚未注册，请先注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.btn_getyzm).isClickable());
        assertNull(server.getStore().getCode("13700000899"));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The code on record before the request; equality afterwards proves the refused request
        // did not replace it.
        String before = server.getStore().getCode("13962100102");
        type(register, R.id.et_tel, "13962100102");
        click(register.findViewById(R.id.btn_getyzm));
        waitFor("refusal", () -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.findViewById(R.id.btn_getyzm).isClickable());
        assertEquals(before, server.getStore().getCode("13962100102"));
    }

    @Test
    public void loginStoresUserClosesWith200AndMyPageShowsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("登录", myText(main, R.id.tv_name));
        click(my(main, R.id.ll_myinfo));
        // The logged-out my page sends its info row to LoginActivity, and that same intent starts
        // the login screen below.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        askCode(login, "13962100102");
        // The code is taken from the server's store, so this login must succeed.
        type(login, R.id.et_log_yzm, server.getStore().getCode("13962100102"));
        click(login.findViewById(R.id.btn_login));
        waitFor("login", login::isFinishing);

        // Login ends with result 200, and LocalData holds the record's ID, the phone as ResID and
        // the token the server issued.
        assertEquals(200, shadowOf(login).getResultCode());
        UserInfo user = LocalData.getInstance().getUserInfo();
        assertEquals("102", user.getID());
        assertEquals("13962100102", user.getResID());
        assertEquals(token("13962100102"), user.getToken());
        // MainActivity, still alive, refreshes its my page with the name, company and phone of the
        // server record.
        waitFor("my page", () -> "李明".equals(myText(main, R.id.tv_name)));
        assertEquals("苏州金鼎激光科技有限公司", myText(main, R.id.tv_company));
        assertEquals("0512-65230102", myText(main, R.id.tv_phone));
    }

    private String token(String phone) {
        // Reads the Token field of the server record, so the number must already be registered.
        return server.getStore().userByPhone(phone).get("Token").getAsString();
    }

    @Test
    public void loginRefusesBadPhoneShortCodeAndWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in order: a five-digit phone is refused before the code is looked at.
        type(login, R.id.et_tel, "12345");
        click(login.findViewById(R.id.btn_login));
        assertEquals("手机号码为空或格式不正确", ShadowToast.getTextOfLatestToast());

        askCode(login, "13962100103");
        String code = server.getStore().getCode("13962100103");
        // Dropping the first character leaves the code too short, so the format check refuses it
        // without a request.
        type(login, R.id.et_log_yzm, code.substring(1));
        click(login.findViewById(R.id.btn_login));
        assertEquals("验证码为空或格式不正确", ShadowToast.getTextOfLatestToast());

        // A code of the right format that is sure to differ from the real one: 111111 when the
        // real code happens to be 000000.
        type(login, R.id.et_log_yzm, code.equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.btn_login));
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LocalData.getInstance().isLogin());
    }

    @Test
    public void registerCreatesAccountAndLogsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity is built first, so the last waitFor can see its my page update after
        // registration.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_regist));
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

        click(register.findViewById(R.id.tv_regist_agreement));
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(ApiConfig.HEADURL_H5 + "agreement.html", agreement.getStringExtra("url"));

        askCode(register, "13700000831");
        type(register, R.id.et_yzm, server.getStore().getCode("13700000831"));
        click(register.findViewById(R.id.btn_register));
        // Registration is refused until the agreement box is ticked, even with a valid code.
        assertEquals("请同意用户注册协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        click(register.findViewById(R.id.btn_register));
        waitFor("registration", register::isFinishing);

        JsonObject created = server.getStore().userByPhone("13700000831");
        // A new account starts with Vip "0", and the app stores the ID and token of that new
        // record.
        assertEquals("0", created.get("Vip").getAsString());
        UserInfo user = LocalData.getInstance().getUserInfo();
        assertEquals(created.get("ID").getAsString(), user.getID());
        assertEquals(token("13700000831"), user.getToken());
        // Handing RegisterActivity's 200 back to LoginActivity makes it finish with 200 as well,
        // closing the whole login flow.
        shadowOf(login).receiveResult(toRegister, 200, null);
        assertTrue(login.isFinishing());
        assertEquals(200, shadowOf(login).getResultCode());
        waitFor("my page", () -> "13700000831".equals(myText(main, R.id.tv_phone)));
    }

    @Test
    public void myPageShowsServerUserAndOpensEachEntry() throws Exception {
        login(register("13700000841"));
        JsonObject record = server.getStore().userByPhone("13700000841");
        // The record is changed on the server after login, so the name and photo checked below
        // must come from a fresh fetch, not from what LocalData stored.
        record.addProperty("NikeName", "周八");
        // A small red PNG is saved as an upload and set as the record's photo, giving the head
        // view a real image to load.
        Bitmap face = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        record.addProperty("Photo", server.getStore().saveUpload(png.toByteArray(), "png"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("user", () -> "周八".equals(myText(main, R.id.tv_name)));
        assertEquals("13700000841", myText(main, R.id.tv_phone));
        ImageView head = (ImageView) my(main, R.id.iv_myhead);
        waitFor("photo", () -> {
            // Each check idles the looper for 20 ms so the image load can progress until the view
            // holds a drawable from Glide.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            return head.getDrawable() instanceof GlideDrawable;
        });

        // The two arrays pair up by index: each entry of the my page and the screen it should
        // open.
        int[] entries = {R.id.ll_myinfo, R.id.tv_equipment, R.id.tv_requirement, R.id.tv_fav, R.id.tv_history,
                R.id.tv_baike, R.id.tv_people, R.id.tv_curing, R.id.tv_helpcenter, R.id.tv_basesetting};
        Class<?>[] screens = {PersonalInfoActivity.class, MyPlantActivity.class, MyOrdersActivity.class,
                MyCollectionActivity.class, HistoryActivity.class, WebViewActivity.class, PeopleListActivity.class,
                CuringOnlineActivity.class, HelpActivity.class, SettingActivity.class};
        // Intents queued while the page loaded are dropped, so the first getNextStartedActivity
        // belongs to the first click.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < entries.length; i++) {
            click(my(main, entries[i]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (entries[i] == R.id.tv_baike)
                assertEquals(ApiConfig.HEADURL_H5 + "knowledge.html", next.getStringExtra("url"));
            if (entries[i] == R.id.tv_helpcenter) assertEquals(0, next.getIntExtra("type", -1));
        }
    }

    @Test
    public void myPageLoggedOutOffersLoginAndAddScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("登录", myText(main, R.id.tv_name));
        assertEquals(View.GONE, my(main, R.id.tv_fav).getVisibility());
        click(my(main, R.id.tv_equipment));
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddMyPlantActivity.class.getName(), add.getComponent().getClassName());
        // A 200 result from AddMyPlantActivity makes MainActivity go on to MyPlantActivity.
        shadowOf(main).receiveResult(add, 200, null);
        assertEquals(MyPlantActivity.class.getName(), started(main));
    }

    @Test
    public void creditEntryNeedsVipOrOwnRegistryCompany() throws Exception {
        login(register("13700000842"));
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("user", () -> "13700000842".equals(myText(plain, R.id.tv_phone)));
        // A logged-in user without VIP sees no credit entry, and clicking the hidden frame starts
        // nothing.
        assertEquals(View.GONE, my(plain, R.id.fl_credit).getVisibility());
        shadowOf(plain).clearNextStartedActivities();
        click(my(plain, R.id.fl_credit));
        assertNull(started(plain));

        makeVip("13700000842");
        // After makeVip, a fresh MainActivity shows the entry at once and opens the credit list.
        MainActivity vip = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, my(vip, R.id.fl_credit).getVisibility());
        shadowOf(vip).clearNextStartedActivities();
        click(my(vip, R.id.fl_credit));
        assertEquals(CreditListActivity.class.getName(), started(vip));

        // This seeded account owns a company in the registry: the entry appears once that has
        // loaded and opens that company's credit report directly, with type 1.
        login("13962100101");
        MainActivity own = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("own company", () -> my(own, R.id.fl_credit).getVisibility() == View.VISIBLE);
        shadowOf(own).clearNextStartedActivities();
        click(my(own, R.id.fl_credit));
        // Peeking leaves the intent in the queue for the getNextStartedActivity call that follows.
        waitFor("credit report", () -> shadowOf(own).peekNextStartedActivity() != null);
        Intent report = shadowOf(own).getNextStartedActivity();
        assertEquals(CreditCompanyDetailActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("苏州恒锐精密钣金有限公司", ((CreditCompany) report.getSerializableExtra("CreditCompany")).getCompanyName());
        assertEquals(1, report.getIntExtra("type", 0));
    }

    @Test
    public void expiredTokenEndsSessionKeepingOnlyThePhone() throws Exception {
        login(register("13700000843"));
        // Logging the same record in again on the server is what this test treats as expiring the
        // token the app holds.
        server.getStore().login(server.getStore().userByPhone("13700000843"));
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(feedback, R.id.et_feedback, "地图上找不到我的设备");
        click(feedback.findViewById(R.id.btn_feedback));
        waitFor("session end", feedback::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(feedback).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // After the session ends only the phone survives in LocalData: the token is cleared and
        // the VIP flag reset.
        UserInfo kept = LocalData.getInstance().getUserInfo();
        assertEquals("13700000843", kept.getResID());
        assertNull(kept.getToken());
        assertFalse(MainActivity.isVip);
        // Opening MainActivity with the intent the feedback screen started shows the logged-out
        // label again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("登录", myText(main, R.id.tv_name));

        login("13700000843");
        server.getStore().login(server.getStore().userByPhone("13700000843"));
        // The borrow form gives the same outcome: it finishes, shows the toast, starts
        // MainActivity and clears the token.
        BorrowActivity borrow = Robolectric.buildActivity(BorrowActivity.class).setup().get();
        type(borrow, R.id.et_borrow_name, "周八");
        type(borrow, R.id.et_borrow_phone, "13700000843");
        type(borrow, R.id.et_borrow_money, "50");
        click(borrow.findViewById(R.id.btn_borrow));
        waitFor("session end", borrow::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), started(borrow));
        assertNull(LocalData.getInstance().getUserInfo().getToken());
    }
}
