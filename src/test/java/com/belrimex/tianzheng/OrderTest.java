package com.belrimex.tianzheng;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.BaseConstants;
import com.belrimex.bean.RequirementInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.ui.order.AllOrderListActivity;
import com.belrimex.tianzheng.ui.order.OrderDetialActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {

    // ---- job 1: browse ----

    @Test
    public void browseAllRequirementsPagedFilteredAndOpened() throws Exception {
        UserInfo owner = account("13700100001", "苏州测试分页有限公司");
        List<String> extra = new ArrayList<>();
        try {
            while (server.getStore().records("requirements").size() < 12)
                extra.add(publish(owner, "分页测试需求" + extra.size(), "铜板"));
            int total = server.getStore().records("requirements").size();

            AllOrderListActivity list = Robolectric.buildActivity(AllOrderListActivity.class).setup().get();
            RecyclerView rv = list.findViewById(R.id.rlv_orders);
            BaseQuickAdapter<RequirementInfo, ?> adapter = adapter(rv);
            waitFor("first page", () -> adapter.getData().size() == 10);
            assertEquals(newestFirst().subList(0, 10), ids(adapter));

            rv.scrollToPosition(9);
            waitFor("second page", () -> adapter.getData().size() == total);
            assertEquals(newestFirst(), ids(adapter));
            rv.scrollToPosition(0);

            pick(list, R.id.fl_time, 1);
            waitFor("oldest first", () -> !isRefreshing(list));
            assertEquals("厚板等离子切割下料", adapter.getData().get(0).getName());
            assertEquals("时间最远", text(list.findViewById(R.id.sxv_orders), R.id.rb_time));

            pick(list, R.id.fl_status, 1);
            waitFor("done ones", () -> !isRefreshing(list));
            assertEquals(count("State", "已成交"), adapter.getData().size());
            assertEquals("厚板等离子切割下料", adapter.getData().get(0).getName());
            for (RequirementInfo r : adapter.getData()) assertEquals("已成交", r.getState());

            pick(list, R.id.fl_distance, 1);
            waitFor("done ones within 100 km", () -> !isRefreshing(list) && adapter.getData().size() == 1);
            assertEquals("铝合金电池托盘焊接", adapter.getData().get(0).getName());
            assertEquals("km", text(rv.getChildAt(0), R.id.tv_orders_dis).replaceAll("[0-9.]", ""));

            pullToRefresh(list.findViewById(R.id.srl_orders));
            waitFor("refreshed", () -> !isRefreshing(list) && adapter.getData().size() > 2);
            assertEquals("交易状态", text(list.findViewById(R.id.sxv_orders), R.id.rb_status));
            assertEquals(newestFirst().get(0), adapter.getData().get(0).getID());
            for (RequirementInfo r : adapter.getData())
                assertTrue(r.getName(), Double.parseDouble(r.getRange()) <= 100);
            assertTrue(names(adapter).contains("设备铭牌激光打标"));
            assertTrue(!names(adapter).contains("厚板等离子切割下料"));

            tapRow(rv, 1);
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(OrderDetialActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(adapter.getData().get(1).getID(), open.getStringExtra("id"));
        } finally {
            for (String id : extra) call("EquipmentModule/DeleteRequirements?ResID=" + owner.getResID() + "&Token=" + owner.getToken() + "&ID=" + id);
        }
    }

    // ---- helpers ----

    /** A registered account (made once per run) with the given company, logged in. */
    private UserInfo account(String phone, String company) throws Exception {
        Store store = server.getStore();
        if (store.userByPhone(phone) == null) {
            call("ShareModule/GetPhoneCheckCode?ResID=" + phone + "&CodeType=10");
            call("UserModule/UserRegister?ResID=" + phone + "&PhoneCode=" + store.getCode(phone)
                    + "&Lat=" + BaseConstants.myLat + "&Lng=" + BaseConstants.myLng);
        }
        store.userByPhone(phone).addProperty("Company", company);
        call("ShareModule/GetPhoneCheckCode?ResID=" + phone + "&CodeType=12");
        return login(phone);
    }

    /** Publishes a requirement for user through the server; answers its ID. */
    private String publish(UserInfo user, String name, String material) throws Exception {
        String json = call("EquipmentModule/ReleaseRequirements?ResID=" + user.getResID() + "&Token=" + user.getToken()
                + "&Name=" + enc(name) + "&Material=" + enc(material) + "&Thickness=2&Count=10&MaxPrice=800&IsMaterial=1"
                + "&RePhone=" + user.getResID() + "&ReNikeName=" + enc("测试"));
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("ID").getAsString();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** IDs of all published requirements, newest first, as the server keeps them. */
    private List<String> newestFirst() {
        List<JsonObject> all = new ArrayList<>(server.getStore().records("requirements"));
        all.sort((a, b) -> {
            int c = Store.str(b, "CreateTime").compareTo(Store.str(a, "CreateTime"));
            return c != 0 ? c : Long.compare(Long.parseLong(Store.str(b, "ID")), Long.parseLong(Store.str(a, "ID")));
        });
        List<String> ids = new ArrayList<>();
        for (JsonObject r : all) ids.add(Store.str(r, "ID"));
        return ids;
    }

    private int count(String key, String value) {
        int n = 0;
        for (JsonObject r : server.getStore().records("requirements")) if (Store.str(r, key).equals(value)) n++;
        return n;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<RequirementInfo, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<RequirementInfo, ?>) rv.getAdapter();
    }

    private static List<String> ids(BaseQuickAdapter<RequirementInfo, ?> adapter) {
        List<String> l = new ArrayList<>();
        for (RequirementInfo r : adapter.getData()) l.add(r.getID());
        return l;
    }

    private static List<String> names(BaseQuickAdapter<RequirementInfo, ?> adapter) {
        List<String> l = new ArrayList<>();
        for (RequirementInfo r : adapter.getData()) l.add(r.getName());
        return l;
    }

    private static boolean isRefreshing(android.app.Activity a) {
        return ((SwipeRefreshLayout) a.findViewById(R.id.srl_orders)).isRefreshing();
    }

    /** Opens a FilterView section and taps the option at pos in its drop-down. */
    private static void pick(android.app.Activity a, int section, int pos) {
        a.findViewById(section).performClick();
        shadowOf(getMainLooper()).idle();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_spinner);
        shadowOf(getMainLooper()).idle();
        options.performItemClick(options.getChildAt(pos), pos, pos);
    }

    /**
     * A finger dragged down the refresh layout and lifted. The layout then calls its listener when
     * its spinner's view animation ends, which Robolectric never reports, so the test calls it.
     */
    private static void pullToRefresh(SwipeRefreshLayout srl) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = srl.getWidth() / 2f;
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 20; y <= 400; y += 20)
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue("pulled", srl.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    /** A tap (DOWN + UP) in the middle of a laid-out row of the list. */
    private static void tapRow(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        shadowOf(getMainLooper()).idle();
        View row = rv.getLayoutManager().findViewByPosition(pos);
        tap(rv, row);
    }

    /** A tap in the middle of view, a descendant of rv. */
    private static void tap(RecyclerView rv, View view) {
        android.graphics.Rect r = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        rv.offsetDescendantRectToMyCoords(view, r);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(getMainLooper()).idle();
    }
}
