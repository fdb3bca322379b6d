/*
 * Drives the credit screens through Robolectric against the local server: the industry ranking,
 * single-device credit, the credit list and the company report. Each test compares a screen with
 * what the same server returns to a direct request. A test logs in, fetches the expected JSON
 * through data or call, builds the activity, and waits until its adapters or views hold that data.
 * It then compares ids, texts, chart values and started intents. Helpers turn server arrays into
 * comparable string lists and imitate the user: laying out a list at 320 px wide, tapping a row's
 * centre, dragging a picker and choosing from the latest popup. Tests that add devices, users or
 * credit records to the server store take them out again in finally blocks.
 */
package com.belrimex.tianzheng;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrimex.bean.CreditCompany;
import com.belrimex.bean.CreditInfo;
import com.belrimex.bean.DeviceInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.ui.CreditCompanyDetailActivity;
import com.belrimex.tianzheng.ui.CreditListActivity;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.second.CreditDetailActivity;
import com.belrimex.tianzheng.ui.second.IndustryCreditActivity;
import com.belrimex.util.LocalData;
import com.belrimex.view.CalendarYMDialogFragment;
import com.belrimex.view.MyScrollView;
import com.belrimex.view.PictureShareFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreditTest extends AppTest {
    /** 苏州恒锐精密钣金: two devices, a credit record and a registry entry. */
    private static final String HENGRUI = "13962100101";

    /**
     * Parses the text that call(path) returns as a JSON object and hands back its data member; a
     * missing data key gives null rather than an empty array.
     */
    private JsonArray data(String path) throws Exception {
        return new Gson().fromJson(call(path), JsonObject.class).getAsJsonArray("data");
    }

    private static String str(JsonElement o, String key) {
        // JsonObject.get returns null for an absent key, so a missing field ends in a
        // NullPointerException here; numeric fields come back in their textual form.
        return o.getAsJsonObject().get(key).getAsString();
    }

    private static String enc(String s) throws Exception {
        // Encodes Chinese keywords and level names for use in query strings; a space becomes a
        // plus sign.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Runs the main looper for ms of real time, so late answers land. */
    private static void settle(long ms) throws InterruptedException {
        // Uses wall-clock time, not looper time, because answers come from the server on another
        // thread and only reach the looper once they arrive.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each pass runs whatever is queued and then sleeps 20 ms, so settle(500) makes about
            // 25 passes.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String lastMonth() {
        // Gives the month in yyyy-MM form, the same text a YearMonth puts into the analysis
        // query's date parameter.
        return YearMonth.now().minusMonths(1).toString();
    }

    private static void layout(View v) {
        // Forces an exact 320 px width and keeps the current height, or 470 px while the view has
        // none yet, so the layout manager binds rows that findViewByPosition can then return.
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight() > 0 ? v.getHeight() : 470, View.MeasureSpec.EXACTLY));
        // Keeps the view's left and top edges and applies the measured size, so repeated calls do
        // not move it.
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + 320, v.getTop() + v.getMeasuredHeight());
    }

    /** Shows the adapter position at the list's end, as a fling to it does. */
    private static void scrollTo(RecyclerView list, int adapterPosition) {
        // scrollToPosition only records the target; the layout pass that follows binds the rows,
        // and that is how the last row becomes visible and can prompt a further page load.
        list.scrollToPosition(adapterPosition);
        layout(list);
    }

    /** A tap on the laid-out row of the adapter position, as the user's finger gives it. */
    private static void tap(RecyclerView list, int adapterPosition) {
        // Scrolls first because findViewByPosition returns null for an unbound row, and reading
        // its edges would then throw.
        scrollTo(list, adapterPosition);
        View row = list.getLayoutManager().findViewByPosition(adapterPosition);
        // Aims at the row's centre in the list's own coordinates, the space dispatchTouchEvent
        // expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap rather than a scroll or a
        // long press, so the adapter's item click listener fires.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags a view vertically by dy px and lets go. */
    private static void drag(View v, float dy) {
        // Starts at the view's centre; a negative dy drags upward.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A single move covers the whole distance, followed by an up at the end point, with no
        // pause before the finger is lifted.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Picks row position of the drop-down list last shown (PopwinSpinnerSmall). */
    private static void pickFromPopup(int position) {
        // Reads the popup the application showed last, so the click that opens it has to come
        // directly before this call.
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_list);
        // Passes no row view and uses the position as both position and id, which is enough for
        // the list's item click listener.
        lv.performItemClick(null, position, position);
    }

    private static List<String> analysisOf(JsonArray answer) {
        // Only the first element is read; an empty answer makes get throw
        // IndexOutOfBoundsException.
        JsonElement a = answer.get(0);
        List<String> l = new ArrayList<>();
        // Builds the three texts the analysis list should show, in its order: two percentages and
        // then a day count.
        l.add(str(a, "CompareToAvg") + "%");
        l.add(str(a, "CompareToAreaAvg") + "%");
        l.add(str(a, "OverAvgDays") + "天");
        return l;
    }

    private static List<String> ids(BaseQuickAdapter<CreditInfo, ?> adapter) {
        List<String> l = new ArrayList<>();
        // Device ids in adapter order, so they can be compared with ids(JsonArray) for the same
        // ranking.
        for (CreditInfo c : adapter.getData()) l.add(c.getDeviceID());
        return l;
    }

    private static List<String> ids(JsonArray ranking) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : ranking) l.add(str(e, "DeviceID"));
        return l;
    }

    private static boolean dialogShown(FragmentActivity activity, String tag, Class<?> type) {
        // A missing tag gives null, and isInstance returns false for null; isAdded also rules out
        // a fragment that has already been removed.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return type.isInstance(f) && f.isAdded();
    }

    // ---- 1. industry ranking ----

    @Test
    public void industryRankingTabsListLastWeekAndLastMonthAndOpenDetail() throws Exception {
        UserInfo me = login(HENGRUI);
        IndustryCreditActivity activity = Robolectric.buildActivity(IndustryCreditActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_ranking);
        // The two arrays line up by index: tabs[i] is clicked and types[i] is the type sent in the
        // query and expected in the detail intent.
        int[] tabs = {R.id.rb_week, R.id.rb_month}, types = {IndustryCreditActivity.WEEK, IndustryCreditActivity.MONTH};
        // Goes from i = 1 down to 0, so the month tab is clicked first and then the week tab, with
        // pager positions 1 and 0 checked in turn.
        for (int i = 1; i >= 0; i--) {
            int type = types[i];
            // pageSize=1000 fetches the whole ranking in one answer, so it can be compared with
            // everything the page shows.
            JsonArray ranking = data("Credit/deviceRankingList1?Token=" + me.getToken() + "&type=" + type + "&page=1&pageSize=1000");
            JsonElement self = data("Credit/selfRanking1?Token=" + me.getToken() + "&type=" + type).get(0);
            activity.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            View page = activity.fragments.get(i).getView();
            RecyclerView list = page.findViewById(R.id.rcv_credit);
            BaseQuickAdapter<CreditInfo, ?> adapter = (BaseQuickAdapter<CreditInfo, ?>) list.getAdapter();
            // The list and the own-ranking text come from two different requests, so the wait
            // covers both.
            waitFor("ranking", () -> adapter.getData().size() == ranking.size() && !text(page, R.id.tv_rank_my).isEmpty());

            assertTrue(ranking.size() >= 2);
            assertEquals(ids(ranking), ids(adapter));
            // Adapter position 0 is the header row with the user's own ranking, so ranking entry k
            // sits at adapter position k + 1.
            View header = list.getLayoutManager().findViewByPosition(0);
            assertEquals(str(self, "Ranking"), text(header, R.id.tv_rank_my));
            // Work time is shown rounded up to a whole number: 12.1 shows as 13 and 12.0 as 12.
            assertEquals("" + (int) Math.ceil(Double.parseDouble(str(self, "WorkTime"))), text(header, R.id.tv_rank_h));
            View second = list.getLayoutManager().findViewByPosition(2);
            assertEquals(str(ranking.get(1), "DeviceID"), text(second, R.id.tv_rank_no));
            assertEquals("" + (int) Math.ceil(Double.parseDouble(str(ranking.get(1), "WorkTime"))), text(second, R.id.tv_rank_h));

            // Position 2 is ranking entry 1, whose device id and the current tab's type must
            // appear in the started intent.
            tap(list, 2);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(CreditDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(str(ranking.get(1), "DeviceID"), detail.getStringExtra("id"));
            assertEquals(type, detail.getIntExtra("type", -1));
        }
    }

    @Test
    public void rankingPagesToItsEndAndPullRefreshStartsOver() throws Exception {
        // records returns the store's live list, so the devices added to it are served at once and
        // must be taken out again in finally.
        List<JsonObject> added = server.getStore().records("devices");
        List<JsonObject> mine = new ArrayList<>();
        // Adds 16 devices with UserID 0 so the ranking grows past the first page of 15 rows; the
        // size check that follows confirms this.
        for (int i = 0; i < 16; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("ID", server.getStore().nextId());
            // Builds each device's number from its freshly issued ID, so the numbers do not
            // collide.
            d.addProperty("Number", "CT" + d.get("ID").getAsString());
            d.addProperty("UserID", "0");
            d.addProperty("TypeID", "1");
            mine.add(d);
        }
        added.addAll(mine);
        try {
            UserInfo me = login(HENGRUI);
            JsonArray ranking = data("Credit/deviceRankingList1?Token=" + me.getToken() + "&type=" + IndustryCreditActivity.WEEK + "&page=1&pageSize=1000");
            assertTrue(ranking.size() > 15);

            IndustryCreditActivity activity = Robolectric.buildActivity(IndustryCreditActivity.class).setup().get();
            View page = activity.fragments.get(0).getView();
            RecyclerView list = page.findViewById(R.id.rcv_credit);
            BaseQuickAdapter<CreditInfo, ?> adapter = (BaseQuickAdapter<CreditInfo, ?>) list.getAdapter();
            waitFor("first page", () -> adapter.getData().size() == 15);

            scrollTo(list, adapter.getItemCount() - 1);
            // Reaching the last row loads the second page, which brings the total to at most 30,
            // or fewer when the ranking ends inside it.
            waitFor("second page", () -> adapter.getData().size() == Math.min(30, ranking.size()));
            // Loads further pages one at a time; each round waits until the count grows past what
            // it was before that scroll.
            while (adapter.getData().size() < ranking.size()) {
                int had = adapter.getData().size();
                scrollTo(list, adapter.getItemCount() - 1);
                waitFor("next page", () -> adapter.getData().size() > had);
            }
            assertEquals(ids(ranking), ids(adapter));
            // One more scroll at the end must load nothing: after a second of looper time the
            // count still equals the ranking size, so no page is appended twice.
            scrollTo(list, adapter.getItemCount() - 1);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(ranking.size(), adapter.getData().size());

            scrollTo(list, 0);
            // Scrolls back to the top before the pull, and a refresh must leave only the first 15
            // entries, in ranking order.
            pullDown((SwipeRefreshLayout) page.findViewById(R.id.srl_credit));
            waitFor("refreshed", () -> adapter.getData().size() == 15);
            assertEquals(ids(ranking).subList(0, 15), ids(adapter));
        } finally {
            added.removeAll(mine);
        }
    }

    /**
     * Opens the ranking and leaves it while the server still holds its first answers; then their
     * callbacks must not crash the main thread (Android ends the app on any uncaught exception).
     */
    private void leaveRankingBeforeItsAnswers() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        // Keeps the old handler so the finally block can restore it, even when the assertions
        // fail.
        Thread.UncaughtExceptionHandler was = main.getUncaughtExceptionHandler();
        // Collects exceptions thrown on the main thread instead of letting them end the run, and
        // lists them in the failure message.
        main.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Setup, one idle pass and destroy all happen while the store's monitor is held, so
            // request handling that locks the same store cannot answer before the screen is gone.
            synchronized (server.getStore()) {
                ActivityController<IndustryCreditActivity> c = Robolectric.buildActivity(IndustryCreditActivity.class).setup();
                shadowOf(getMainLooper()).idle();
                c.pause().stop().destroy();
            }
            // After the monitor is released, the delayed answers arrive and a second of settling
            // runs their callbacks against the destroyed activity.
            settle(1000);
        } finally {
            main.setUncaughtExceptionHandler(was);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void rankingAnswersThatFailOrEndTheSessionAfterLeavingAreDropped() throws Exception {
        login(HENGRUI);
        // Every request to the two ranking endpoints throws, which turns each into a failed
        // answer.
        StandInServer.Handler down = req -> { throw new IllegalStateException("down"); };
        try (AutoCloseable list = serverAnswers("Credit/deviceRankingList1", down);
             AutoCloseable mine = serverAnswers("Credit/selfRanking1", down)) {
            // The first pass leaves the screen while both ranking requests fail; closing the
            // resources puts the normal handlers back before the second pass.
            leaveRankingBeforeItsAnswers();
        }
        // Logging HENGRUI in again on the server makes the token the app holds out of date, so the
        // second pass's answers end the session, as in signedInElsewhereSendsUserBackToMain.
        server.getStore().login(server.getStore().userByPhone(HENGRUI));
        leaveRankingBeforeItsAnswers();
    }

    // ---- 2. device credit ----

    @Test
    public void deviceCreditShowsRankingAndMonthComparison() throws Exception {
        UserInfo me = login(HENGRUI);
        // Asks for one row of the type 0 ranking to get a device that has credit data.
        String device = str(data("Credit/deviceRankingList1?Token=" + me.getToken() + "&type=0&page=1&pageSize=1").get(0), "DeviceID");
        JsonElement details = data("Credit/deviceRankingDetails?Token=" + me.getToken() + "&deviceId=" + device + "&type=0").get(0);
        // The screen opens on last month; picked is the same month a year earlier, reached by the
        // year drag below.
        YearMonth shown = YearMonth.now().minusMonths(1), picked = shown.minusYears(1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditDetailActivity.class)
                .putExtra("id", device).putExtra("type", 0);
        CreditDetailActivity activity = Robolectric.buildActivity(CreditDetailActivity.class, intent).setup().get();
        RecyclerView analysis = activity.findViewById(R.id.rcv_analysis);
        BaseQuickAdapter<String, ?> analysisAdapter = (BaseQuickAdapter<String, ?>) analysis.getAdapter();
        // Waits for the ranking details and all three analysis rows, which arrive in separate
        // answers.
        waitFor("details and analysis", () -> !text(activity, R.id.tv_plant_rank).isEmpty() && analysisAdapter.getData().size() == 3);

        assertEquals(str(details, "Ranking"), text(activity, R.id.tv_plant_rank));
        assertEquals("上月排名为第 " + str(details, "Ranking") + " 名", text(activity, R.id.tv_credit_info));
        assertEquals(str(details, "RankingPercent") + "%", text(activity, R.id.tv_progress_percent));
        assertEquals(str(details, "ElevatedRanking") + "名", text(activity, R.id.tv_credit_rank));
        assertEquals(str(details, "WorkTime"), text(activity, R.id.tv_rank_hour));
        assertEquals(str(details, "TotalWorkTime"), text(activity, R.id.tv_credit_total));
        assertEquals(analysisOf(data("Credit/deviceDataAnalysis?Token=" + me.getToken() + "&deviceId=" + device + "&date=" + shown)),
                analysisAdapter.getData());
        WebView chart = activity.findViewById(R.id.webview);
        // The chart page's address must end with this device and month, in that order.
        assertTrue(shadowOf(chart).getLastLoadedUrl().endsWith("deviceid=" + device + "&date=" + shown));
        assertEquals("http://carousel.example/#", shadowOf((WebView) activity.findViewById(R.id.webview_duowei)).getLastLoadedUrl());

        activity.findViewById(R.id.tv_credit_calender).performClick();
        shadowOf(getMainLooper()).idle();
        CalendarYMDialogFragment cal = (CalendarYMDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cal");
        View years = cal.getDialog().findViewById(R.id.pv_year);
        // Moves the year wheel up by 1.6 times a seventh of its height; the checks below expect
        // this to land on the previous year.
        drag(years, -years.getHeight() / 7f * 1.6f);
        // Gives the wheel 300 ms of looper time to settle before confirming.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        cal.getDialog().findViewById(R.id.btn_dconfirm).performClick();
        List<String> expected = analysisOf(data("Credit/deviceDataAnalysis?Token=" + me.getToken() + "&deviceId=" + device + "&date=" + picked));
        waitFor("picked month's analysis", () -> analysisAdapter.getData().equals(expected));
        // The calendar label shows the year and month without padding, with two spaces between
        // them.
        assertEquals(picked.getYear() + "年  " + picked.getMonthValue() + "月", text(activity, R.id.tv_credit_calender));
        assertTrue(shadowOf(chart).getLastLoadedUrl().endsWith("deviceid=" + device + "&date=" + picked));

        activity.findViewById(R.id.titlebar_right).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialogShown(activity, "picshare", PictureShareFragment.class));
    }

    @Test
    public void signedInElsewhereSendsUserBackToMain() throws Exception {
        // Pass 0 opens the ranking and pass 1 opens the device detail, both with a session the
        // server has already replaced.
        for (int screen = 0; screen < 2; screen++) {
            login(HENGRUI);
            // The fresh server-side login makes the token the app just received stale, so the
            // screen's first answer ends the session.
            server.getStore().login(server.getStore().userByPhone(HENGRUI));
            FragmentActivity activity = screen == 0
                    ? Robolectric.buildActivity(IndustryCreditActivity.class).setup().get()
                    : Robolectric.buildActivity(CreditDetailActivity.class, new Intent()
                            .putExtra("id", str(server.getStore().list("devices").get(0), "Number")).putExtra("type", 0)).setup().get();
            // The session end is seen when the locally stored user no longer has a token.
            waitFor("relogin", () -> LocalData.getInstance().getUserInfo().getToken() == null);
            // Further settling lets the toast and the start of the main screen happen before they
            // are checked.
            settle(500);
            assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    // ---- 3. credit list ----

    @Test
    public void creditListSearchesFiltersByLevelAndOpensReport() throws Exception {
        UserInfo me = login(HENGRUI);
        // The same base query with PageSize=10 serves every case; keyWord and state are added per
        // case, and empty values mean no filter.
        String auth = "CreditCenter/ZXGetCreditList?ResID=" + HENGRUI + "&Token=" + me.getToken() + "&PageIndex=1&PageSize=10";
        JsonArray all = data(auth + "&keyWord=&state=");

        CreditListActivity activity = Robolectric.buildActivity(CreditListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_credits);
        BaseQuickAdapter<CreditCompany, ?> adapter = (BaseQuickAdapter<CreditCompany, ?>) list.getAdapter();
        waitFor("credit list", () -> adapter.getData().size() == all.size());
        assertTrue(all.size() >= 2);
        for (int i = 0; i < all.size(); i++)
            assertEquals(str(all.get(i), "CompanyName"), adapter.getData().get(i).getCompanyName());
        scrollTo(list, 1);
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals(str(all.get(1), "LegalPerson"), text(row, R.id.tv_name));
        assertEquals(str(all.get(1), "Front"), text(row, R.id.tv_level));
        // The score comes from the Socre field and is shown rounded up to a whole number.
        assertEquals("" + (int) Math.ceil(all.get(1).getAsJsonObject().get("Socre").getAsDouble()), text(row, R.id.tv_score));

        assertTrue(activity.findViewById(R.id.titlebar_end).isShown());
        activity.findViewById(R.id.titlebar_end).performClick();
        // Popup row 1 must stand for the level sent as state in the query that follows; row 3
        // further down likewise stands for the lower level.
        pickFromPopup(1);
        JsonArray excellent = data(auth + "&keyWord=&state=" + enc("信用优秀"));
        // The first row's level is checked as well as the count, so a list of the same length from
        // the earlier answer is not taken as done.
        waitFor("信用优秀", () -> adapter.getData().size() == excellent.size() && adapter.getData().get(0).getFront().equals("信用优秀"));
        assertTrue(excellent.size() >= 2);
        for (CreditCompany c : adapter.getData()) assertEquals("信用优秀", c.getFront());

        activity.findViewById(R.id.titlebar_end).performClick();
        pickFromPopup(3);
        JsonArray low = data(auth + "&keyWord=&state=" + enc("信用有待提升"));
        waitFor("有待提升", () -> adapter.getData().size() == low.size() && adapter.getData().get(0).getFront().equals("信用有待提升"));

        ((EditText) activity.findViewById(R.id.et_search)).setText("苏州");
        // Runs 500 ms of looper time so that any delayed search triggered by the text change can
        // start.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        JsonArray suzhou = data(auth + "&keyWord=" + enc("苏州") + "&state=");
        waitFor("keyword, filter cleared", () -> adapter.getData().size() == suzhou.size()
                && adapter.getData().get(0).getCompanyName().equals(str(suzhou.get(0), "CompanyName")));
        assertTrue(suzhou.size() >= 2 && suzhou.size() < all.size());
        for (CreditCompany c : adapter.getData()) assertTrue(c.getCompanyName().contains("苏州"));

        // Row 1 is the second company of the keyword answer, and its report opens with type 1 and
        // that company's device id.
        tap(list, 1);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreditCompanyDetailActivity.class.getName(), report.getComponent().getClassName());
        CreditCompany picked = (CreditCompany) report.getSerializableExtra("CreditCompany");
        assertEquals(str(suzhou.get(1), "CompanyName"), picked.getCompanyName());
        assertEquals(str(suzhou.get(1), "DeviceID"), report.getStringExtra("id"));
        assertEquals(1, report.getIntExtra("type", -1));
    }

    @Test
    public void creditListLoadsNextPageUntilAShortOne() throws Exception {
        // Adds 12 users whose companies share a name prefix, each with a credit record scored 50 +
        // i, so a keyword search matches exactly 12.
        JsonArray records = server.getStore().list("creditRecords");
        List<JsonObject> users = new ArrayList<>(), recs = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Phone numbers are the prefix plus a four-digit index, e.g. i = 3 gives 13700120003,
            // so each user is distinct.
            JsonObject u = server.getStore().addUser("1370012" + String.format("%04d", i), "31.3", "120.6");
            u.addProperty("Company", "翻页测试企业" + i);
            JsonObject r = new JsonObject();
            r.addProperty("UserID", u.get("ID").getAsString());
            r.addProperty("Socre", 50 + i);
            r.addProperty("Front", "信用有待提升");
            users.add(u);
            recs.add(r);
            records.add(r);
        }
        try {
            login(HENGRUI);
            CreditListActivity activity = Robolectric.buildActivity(CreditListActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.rlv_credits);
            BaseQuickAdapter<CreditCompany, ?> adapter = (BaseQuickAdapter<CreditCompany, ?>) list.getAdapter();
            waitFor("first list", () -> !adapter.getData().isEmpty());
            ((EditText) activity.findViewById(R.id.et_search)).setText("翻页测试");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            // The first keyword page holds 10 rows because PageSize is 10.
            waitFor("first page", () -> adapter.getData().size() == 10 && adapter.getData().get(0).getCompanyName().startsWith("翻页测试"));

            scrollTo(list, adapter.getItemCount() - 1);
            // The second page holds the remaining 2; since it is shorter than a page, a further
            // scroll must not load anything.
            waitFor("second page", () -> adapter.getData().size() == 12);
            scrollTo(list, adapter.getItemCount() - 1);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(12, adapter.getData().size());
            // Rows come highest score first: index 0 is company 11 with score 61, and index 11 is
            // company 0 with score 50.
            assertEquals("翻页测试企业11", adapter.getData().get(0).getCompanyName());
            assertEquals("翻页测试企业0", adapter.getData().get(11).getCompanyName());
        } finally {
            for (JsonObject r : recs) records.remove(r);
            // The added users are taken out of the store's user list as well as their credit
            // records.
            server.getStore().users.removeAll(users);
        }
    }

    // ---- 4. company credit report ----

    private CreditCompanyDetailActivity openReport(UserInfo me, String keyword) throws Exception {
        // Takes the first list match for the keyword and turns it into a CreditCompany through
        // Gson, so the intent carries the same extras a list tap would.
        JsonElement rec = data("CreditCenter/ZXGetCreditList?ResID=" + me.getResID() + "&Token=" + me.getToken()
                + "&PageIndex=1&PageSize=10&state=&keyWord=" + enc(keyword)).get(0);
        CreditCompany company = new Gson().fromJson(rec, CreditCompany.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditCompanyDetailActivity.class)
                .putExtra("id", company.getDeviceID()).putExtra("CreditCompany", company).putExtra("type", 1);
        return Robolectric.buildActivity(CreditCompanyDetailActivity.class, intent).setup().get();
    }

    private static List<String> xs(BarLineChartBase<?> chart) {
        List<String> l = new ArrayList<>();
        // Reads only the first data set and turns each entry's x into an int string, so it can be
        // compared with ids(JsonArray, String).
        DataSet<?> set = (DataSet<?>) chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) l.add("" + (int) set.getEntryForIndex(i).getX());
        return l;
    }

    private static boolean shown(BarLineChartBase<?> chart) {
        // True when every data set is visible, and also when there are none; a chart without data
        // throws here.
        for (int i = 0; i < chart.getData().getDataSetCount(); i++)
            if (!((DataSet<?>) chart.getData().getDataSetByIndex(i)).isVisible()) return false;
        return true;
    }

    @Test
    public void companyReportShowsScoreRankingInfoDevicesAndCharts() throws Exception {
        UserInfo me = login(HENGRUI);
        // This query prefix uses the phone number as ResID, the same way the credit list test
        // does.
        String token = me.getToken(), auth = "ResID=" + HENGRUI + "&Token=" + token;
        CreditCompanyDetailActivity activity = openReport(me, "恒锐");
        CreditCompany company = (CreditCompany) activity.getIntent().getSerializableExtra("CreditCompany");
        String id = company.getDeviceID();
        JsonElement details = data("Credit/deviceRankingDetails?Token=" + token + "&deviceId=" + id + "&type=1").get(0);
        JsonObject info = new Gson().fromJson(call("CreditCenter/ZXGetCompanyInfo?" + auth + "&Company=" + enc(company.getCompanyName())), JsonObject.class).getAsJsonObject("data");
        JsonObject equipment = new Gson().fromJson(call("CreditCenter/ZXGetEquipmentInfo?" + auth + "&userID=" + company.getUserID()), JsonObject.class);
        JsonArray devices = equipment.getAsJsonArray("data");
        // totlecount carries a year and month written together; the first four characters and the
        // rest are joined with a dash, turning yyyyMM into yyyy-MM.
        String month = equipment.get("totlecount").getAsString().substring(0, 4) + "-" + equipment.get("totlecount").getAsString().substring(4);
        JsonArray cards = data("CreditCenter/GetAllChartList?" + auth + "&UserID=" + company.getUserID());

        RecyclerView analysis = activity.findViewById(R.id.rcv_analysis);
        RecyclerView deviceList = activity.findViewById(R.id.rcv_devicelist);
        LineChart deviceChart = activity.findViewById(R.id.chart_c);
        LinearLayout cardList = activity.findViewById(R.id.ll_chart);
        // Waits for the ranking details, the registry text, the three analysis rows, the device
        // list and the first device's chart, which all come from separate requests.
        waitFor("report", () -> !text(activity, R.id.tv_plant_rank).isEmpty() && !text(activity, R.id.tv_1).isEmpty()
                && ((BaseQuickAdapter<?, ?>) analysis.getAdapter()).getData().size() == 3
                && deviceList.getAdapter().getItemCount() == devices.size() + 1 && deviceChart.getData() != null);

        assertEquals(company.getCompanyName(), text(activity, R.id.tv_cominfo_info));
        assertEquals("评估时间：" + company.getCreatetime(), text(activity, R.id.tv_time));
        // This report is opened with type 1, and its heading and ranking text speak of last week.
        assertEquals("上周设备排行", text(activity, R.id.tv_rank_w));
        assertEquals("上周排名为第 " + str(details, "Ranking") + " 名", text(activity, R.id.tv_credit_info));
        assertEquals(str(details, "Ranking"), text(activity, R.id.tv_plant_rank));
        assertEquals(str(details, "WorkTime"), text(activity, R.id.tv_rank_hour));
        assertEquals(analysisOf(data("Credit/deviceDataAnalysis?Token=" + token + "&deviceId=" + id + "&date=" + lastMonth())),
                ((BaseQuickAdapter<?, ?>) analysis.getAdapter()).getData());
        JsonObject registry = info.getAsJsonObject("Company");
        // Only the start of the text is checked: the legal person, then the first shareholder
        // followed by a separator.
        assertTrue(text(activity, R.id.tv_1).startsWith("企业法人：" + str(registry, "LegalPerson") + "\n股东信息："
                + str(info.getAsJsonArray("GuDong").get(0), "Name") + "、"));
        assertEquals("注册资本：" + str(registry, "ReCapital"), text(activity, R.id.tv_4));

        assertTrue(devices.size() >= 2);
        List<DeviceInfo> rows = ((BaseQuickAdapter<DeviceInfo, ?>) deviceList.getAdapter()).getData();
        for (int i = 0; i < devices.size(); i++) assertEquals(str(devices.get(i), "Number"), rows.get(i + 1).getNumber());
        String first = str(devices.get(0), "Number"), second = str(devices.get(1), "Number");
        // The device picker opens showing the first device's number.
        assertEquals(first, text(activity, R.id.tv_credit_calender));
        // The chart's x values must be the IDs of the first device's work records for the month
        // taken from totlecount.
        assertEquals(ids(data("deviceWorkChart/" + token + "/" + first + "/" + month), "ID"), xs(deviceChart));

        // The chart cards arrive later than the rest of the report, so two seconds of looper time
        // run before waiting for them.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("chart cards", () -> cardList.getChildCount() == cards.size());
        assertEquals(3, cards.size());
        assertTrue(((ViewGroup) cardList.getChildAt(0)).findViewById(R.id.chart_c) instanceof LineChart);
        // Card 0 must hold a line chart and card 2 a bar chart.
        assertTrue(((ViewGroup) cardList.getChildAt(2)).findViewById(R.id.chart_c) instanceof BarChart);

        activity.findViewById(R.id.tv_credit_calender).performClick();
        pickFromPopup(1);
        // Picking the second device reloads the chart with that device's records for the same
        // month.
        waitFor("second device's chart", () -> xs(deviceChart).equals(ids(data("deviceWorkChart/" + token + "/" + second + "/" + month), "ID")));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle(1500);
        // After the switch and further settling, there are still exactly as many cards as the
        // server lists, so switching devices does not add them again.
        assertEquals(cards.size(), cardList.getChildCount());

        View share = activity.findViewById(R.id.titlebar_right);
        // The share button stays invisible until the page has been scrolled to its end.
        assertEquals(View.INVISIBLE, share.getVisibility());
        activity.findViewById(R.id.bottom).performClick();
        shadowOf(getMainLooper()).idle();
        MyScrollView scroll = activity.findViewById(R.id.scrollview);
        // Scrolls down in 20 px steps, running the looper after each one, so every card passes
        // through view on the way.
        for (int y = 0; y < scroll.getChildAt(0).getHeight(); y += 20) {
            scroll.scrollTo(0, y);
            shadowOf(getMainLooper()).idle();
        }
        for (int i = 0; i < cardList.getChildCount(); i++)
            assertTrue("card " + i, shown((BarLineChartBase<?>) cardList.getChildAt(i).findViewById(R.id.chart_c)));
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialogShown(activity, "picshare", PictureShareFragment.class));
    }

    @Test
    public void reportCardsComeOnceForEarlyPicksAndAFlingToTheEndRevealsThem() throws Exception {
        // Picks the second device while the cards may not have loaded yet; they must still come
        // only once, three in all.
        CreditCompanyDetailActivity activity = openReport(login(HENGRUI), "恒锐");
        LineChart deviceChart = activity.findViewById(R.id.chart_c);
        LinearLayout cardList = activity.findViewById(R.id.ll_chart);
        waitFor("device chart", () -> deviceChart.getData() != null);
        activity.findViewById(R.id.tv_credit_calender).performClick();
        pickFromPopup(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle(1500);
        assertEquals(3, cardList.getChildCount());

        activity.findViewById(R.id.bottom).performClick();
        shadowOf(getMainLooper()).idle();
        MyScrollView scroll = activity.findViewById(R.id.scrollview);
        // A single jump straight to the end, like a fling, must still reveal every card and the
        // share button.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < cardList.getChildCount(); i++)
            assertTrue("card " + i, shown((BarLineChartBase<?>) cardList.getChildAt(i).findViewById(R.id.chart_c)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titlebar_right).getVisibility());
    }

    @Test
    public void reportOfACompanyWithoutDevicesOffersNoDevicePicker() throws Exception {
        // A freshly registered user has no devices, no credit record and so no ranking.
        UserInfo me = login(register("13700000231"));
        // as My page opens it for a company with no credit record
        CreditCompany company = new CreditCompany();
        company.setCompanyName("无设备测试企业");
        company.setUserID(me.getID());
        // The empty device id matches the empty id extra that follows.
        company.setDeviceID("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditCompanyDetailActivity.class)
                .putExtra("id", "").putExtra("CreditCompany", company).putExtra("type", 1);
        CreditCompanyDetailActivity activity = Robolectric.buildActivity(CreditCompanyDetailActivity.class, intent).setup().get();
        RecyclerView deviceList = activity.findViewById(R.id.rcv_devicelist);
        // A count of 1 means the list holds only its non-device row at position 0.
        waitFor("device list", () -> deviceList.getAdapter().getItemCount() == 1);
        settle(500);
        // With no devices to choose from, the device picker label is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_credit_calender).getVisibility());
    }

    private static List<String> ids(JsonArray a, String key) {
        List<String> l = new ArrayList<>();
        // Collects the named key from each element in array order; used to compare chart x values
        // with record IDs.
        for (JsonElement e : a) l.add(str(e, key));
        return l;
    }
}
