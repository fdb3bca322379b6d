package com.belrimex.tianzheng;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.base.BaseApplication;
import com.belrimex.base.BaseConstants;
import com.belrimex.bean.LoginInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.util.LocalData;
import com.google.gson.Gson;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in, a logged-out user at the default position at the
 * start of each test (the app's statics outlive a test), and waits for answers that arrive on the
 * main looper.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
    protected final StandInServer server = TestServer.get();
    private static final double LAT = BaseConstants.myLat, LNG = BaseConstants.myLng;

    @Before
    public void loggedOut() throws Exception {
        // ButterKnife ignores clicks until a task it posted runs; a looper reset between tests drops it.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        LocalData.getInstance().setUserInfo(new UserInfo());
        MainActivity.isVip = false;
        BaseApplication.isNetSuccess = true;
        BaseConstants.myLat = LAT;
        BaseConstants.myLng = LNG;
        BaseConstants.myAdrs = "";
    }

    /** Runs the main looper's due tasks (the clock stands still) until done, for up to 20 s. */
    protected static void waitFor(String what, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper's due tasks for ms of real time: requests go out, answers land. */
    protected static void runLooper(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor("time", () -> System.currentTimeMillis() >= end);
    }

    /** A finger's tap (down, then up) on the middle of view, a laid-out row of rv or a view in one. */
    protected static void tap(ViewGroup rv, View view) {
        Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
        rv.offsetDescendantRectToMyCoords(view, r);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the phone's account in on the server and keeps the user as LoginActivity does. */
    protected UserInfo login(String phone) throws Exception {
        call("ShareModule/GetPhoneCheckCode?ResID=" + phone + "&CodeType=12");
        String json = call("UserModule/UserLogin?ResID=" + phone + "&PhoneCode=" + server.getStore().getCode(phone));
        LoginInfo info = new Gson().fromJson(new Gson().fromJson(json, com.google.gson.JsonObject.class).get("data"), LoginInfo.class);
        UserInfo user = info.getUserInfo();
        user.setID(info.getID());
        user.setResID(phone);
        user.setToken(info.getToken());
        LocalData.getInstance().setUserInfo(user);
        MainActivity.isVip = "1".equals(user.getVip());
        return user;
    }

    /** VIP is a purchase: only a test grants it, in the server's user record and the app's. */
    protected void makeVip(String phone) {
        server.getStore().userByPhone(phone).addProperty("Vip", "1");
        LocalData.getInstance().getUserInfo().setVip("1");
        MainActivity.isVip = true;
    }

    /** Registers the phone on the server (check code, then UserRegister) unless it has an account. */
    protected String register(String phone) throws Exception {
        if (server.getStore().userByPhone(phone) == null) {
            call("ShareModule/GetPhoneCheckCode?ResID=" + phone + "&CodeType=10");
            call("UserModule/UserRegister?ResID=" + phone + "&PhoneCode=" + server.getStore().getCode(phone));
        }
        return phone;
    }

    /** Has the stand-in answer path with handler (a server in trouble) until the result is closed. */
    @SuppressWarnings("unchecked")
    protected AutoCloseable serverAnswers(String path, StandInServer.Handler handler) throws Exception {
        Field routes = StandInServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        StandInServer.Handler old = ((Map<String, StandInServer.Handler>) routes.get(server)).get(path);
        server.route(path, handler);
        return () -> server.route(path, old);
    }

    /** The text a TextView of the screen shows. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text a TextView under the view shows. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Puts the text in an EditText of the screen. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * A pull to refresh: the layout calls its OnRefreshListener when its spinner animation ends,
     * which Robolectric never reports (no drawing), so the registered listener is called here.
     */
    protected static void pullDown(SwipeRefreshLayout srl) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    protected String call(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getAddress() + "/api/" + path).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
