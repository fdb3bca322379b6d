package com.belrimex.tianzheng;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.ui.SearchActivity;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.tianzheng.ui.company.CompanyDetailActivity;
import com.belrimex.tianzheng.ui.company.CompanyZXActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.util.HttpUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyTest extends AppTest {
    /**
     * The full name the tests expect on company "101"'s card and in the credit screen's extra when
     * the viewer is a VIP.
     */
    private static final String HENGRUI = "苏州恒锐精密钣金有限公司";

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume, so views and the first
        // requests exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent companyIntent(String id) {
        // The "ID" extra is the key the tests also read back from intents that open a company
        // page.
        return new Intent().putExtra("ID", id);
    }

    /** Company accounts named prefix + number, removed again by dropCompanies. */
    private List<JsonObject> addCompanies(String prefix, int n) {
        // The list keeps the store's own objects so dropCompanies can remove exactly these users
        // later.
        List<JsonObject> l = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Phones are "1370009" plus 9000 + i as four digits: i = 0 gives 13700099000 and i =
            // 20 gives 13700099020, so they never equal the 137000900xx test accounts. All are
            // placed at one point near 31.3, 120.6.
            JsonObject u = server.getStore().addUser("1370009" + String.format("%04d", 9000 + i), "31.3", "120.6");
            // Names are prefix, two-digit index, then "号": i = 20 gives "分页测试机械厂20号", the name the
            // search test expects on row 20.
            u.addProperty("Company", prefix + String.format("%02d", i) + "号");
            u.addProperty("NikeName", "测试");
            u.addProperty("Addr", "江苏省苏州市");
            l.add(u);
        }
        return l;
    }

    private void dropCompanies(List<JsonObject> l) {
        server.getStore().users.removeAll(l);
    }

    private static int rows(ListView lv) {
        // Header and footer views are subtracted from the adapter count, so 20 items plus a
        // loading footer count as 20 rows. A list without an adapter counts 0, which lets waits
        // poll before the first answer has arrived.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
    }

    /** Scrolls the list to its last row and lets the scroll come to rest, as a fling would. */
    private static void scrollToEnd(ListView lv) {
        // setSelection only requests a layout, so the wait polls until the last position is
        // actually on screen.
        lv.setSelection(lv.getCount() - 1);
        waitFor("layout", () -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        // reportScrollStateChange is a hidden AbsListView method, called by reflection. It tells
        // the scroll listener only when the state differs from the last one, so FLING is reported
        // first to make the following IDLE a real change, as at the end of a fling.
        ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
        ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
    }

    /** Types word into the box and waits until the server has the search. */
    private void search(EditText box, String word) {
        // The count is taken before typing, so the wait sees a new search even when the same word
        // was searched before, such as the five repeats of "永兴".
        int before = searches(word);
        box.setText(word);
        waitFor("search " + word, () -> searches(word) > before);
    }

    private int searches(String word) {
        int n = 0;
        // The store's monitor is held while its record list is iterated, because requests handled
        // meanwhile can add to that list.
        synchronized (server.getStore()) {
            for (JsonObject r : server.getStore().records("companySearch")) if (word.equals(Store.str(r, "Company"))) n++;
        }
        return n;
    }

    /** Cuts the app's Retrofit calls off from the server (they get "not found") or joins them again. */
    private void offline(boolean off) {
        // The path suffix is added to the configured server address, so every app request lands on
        // an "/offline..." path. The cached Retrofit service is cleared so that the next call is
        // set up with the changed property.
        System.setProperty(ApiConfig.SERVER_PROPERTY, server.getAddress() + (off ? "/offline" : ""));
        ReflectionHelpers.setStaticField(RetrofitUtil.class, "apiService", null);
    }

    private static TextView snackbar(Activity a) {
        // The Snackbar's text sits in the decor view, not the content view; while no snackbar is
        // showing this returns null, which the waits poll on.
        return (TextView) a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
    }

    private static Intent next(Activity a) {
        // Each call takes the next started intent off the shadow's queue; null means nothing was
        // started, which asserts use to prove a tap opened nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    // ---- 1. search ----

    @Test
    public void searchListsMatchesPagesOpensCompanyAndShowsNoResult() {
        // Twenty-one matches fill one page of 20 and leave a single row for the second page.
        List<JsonObject> added = addCompanies("分页测试机械厂", 21);
        try {
            SearchActivity s = open(SearchActivity.class, new Intent());
            ListView result = s.findViewById(R.id.lv_search_result);
            ((EditText) s.findViewById(R.id.et_search)).setText("分页测试");
            waitFor("first page", () -> rows(result) == 20);
            assertEquals(View.VISIBLE, result.getVisibility());
            assertEquals(View.GONE, s.findViewById(R.id.ll_hot_his).getVisibility());
            // Index 20 is the first position past the 20 data rows, the footer; tapping it must
            // start no activity.
            result.setSelection(20);
            waitFor("loading row", () -> result.getLastVisiblePosition() == 20);
            tap(result, result.getChildAt(result.getChildCount() - 1));
            // 200 ms of looper time lets any click handling that was posted run before asserting
            // that nothing started.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            assertNull(next(s));

            // The first attempt at the footer did not page, so paging here comes from the scroll
            // coming to rest at the end.
            scrollToEnd(result);
            waitFor("second page", () -> rows(result) == 21);
            assertEquals("分页测试机械厂20号", ((com.belrimex.bean.CompanyInfo) result.getAdapter().getItem(20)).getCompany());

            // Position 1 is expected to open the second added company, so the list keeps the
            // store's order and has no header offset.
            result.performItemClick(null, 1, 1);
            Intent detail = next(s);
            assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(Store.str(added.get(1), "ID"), detail.getStringExtra("ID"));

            ((EditText) s.findViewById(R.id.et_search)).setText("没有这样的企业");
            // The tap lands while the new, matchless search is still pending; even so, it must
            // open nothing.
            tap(result, result.getChildAt(0));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            assertNull(next(s));
            waitFor("no result", () -> s.findViewById(R.id.tv_noresult).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, result.getVisibility());
        } finally {
            // Removed even when an assert fails, since later searches and company lists read the
            // same store.
            dropCompanies(added);
        }
    }

    @Test
    public void emptyBoxShowsHotSearchesAndLastFiveSearchesNewestFirst() {
        SearchActivity s = open(SearchActivity.class, new Intent());
        EditText box = s.findViewById(R.id.et_search);
        assertEquals(View.GONE, s.findViewById(R.id.ll_history).getVisibility());
        // Six searches are submitted; history keeps five, newest first, so "恒锐" drops out, row 0
        // is "锐达" and row 4 is "金鼎".
        String[] words = {"恒锐", "金鼎", "华通", "永兴", "精工", "锐达"};
        for (String w : words) {
            search(box, w);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // These five are only typed, not submitted with the search action, so the history asserted
        // below stays the same, but each adds a server search record for "永兴".
        for (int i = 0; i < 5; i++) {
            search(box, "永兴");
        }
        // The first back press leaves the results and brings the hot and history panel back; only
        // the second finishes the screen.
        s.onBackPressed();
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_hot_his).getVisibility());
        s.onBackPressed();
        assertTrue(s.isFinishing());

        // A fresh screen must show the history the finished screen kept.
        SearchActivity again = open(SearchActivity.class, new Intent());
        ListView his = again.findViewById(R.id.lv_search_his);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history).getVisibility());
        assertEquals(5, his.getAdapter().getCount());
        assertEquals("锐达", his.getAdapter().getItem(0));
        assertEquals("金鼎", his.getAdapter().getItem(4));

        GridView hot = again.findViewById(R.id.gv_search);
        waitFor("hot searches", () -> hot.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < hot.getAdapter().getCount(); i++)
            names.add(((com.belrimex.bean.CompanyInfo) hot.getAdapter().getItem(i)).getCompany());
        assertTrue(names.toString(), names.contains("吴中区永兴金属制品有限公司"));

        // Tapping a hot entry searches its full name, which matches exactly one company.
        hot.performItemClick(null, names.indexOf("吴中区永兴金属制品有限公司"), 0);
        ListView result = again.findViewById(R.id.lv_search_result);
        waitFor("search from hot", () -> rows(result) == 1);

        again.findViewById(R.id.tv_search_clear).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.ll_history).getVisibility());
    }

    // ---- 2. company page ----

    private CompanyDetailActivity companyPage(String id) {
        CompanyDetailActivity d = open(CompanyDetailActivity.class, companyIntent(id));
        // The count line ends in "人" only once the company's answer has filled the card, so this
        // waits for the whole card.
        waitFor("company card", () -> text(d, R.id.tv_company_count).endsWith("人"));
        return d;
    }

    private JsonObject device(String owner, int i) {
        JsonObject d = new JsonObject();
        d.addProperty("UserID", owner);
        d.addProperty("Name", "测试设备");
        d.addProperty("ModelNum", "T-" + i);
        d.addProperty("TypeID", "1");
        d.addProperty("Accuracy", "±0.1mm");
        d.addProperty("Picture", "3000×1500");
        d.addProperty("Power", "1000W");
        d.addProperty("Exchange", "0");
        return d;
    }

    @Test
    public void companyPageShowsCardPagesEquipmentAndOpensIt() throws Exception {
        List<JsonObject> extra = new ArrayList<>();
        // Nine devices are added to company 101. The expected 10 then 11 rows imply two were
        // already in the store, just enough to need a second page.
        for (int i = 0; i < 9; i++) extra.add(server.getStore().add("devices", device("101", i)));
        try {
            // The test starts logged out, so the card is masked. The name becomes "苏州" plus the
            // company string, the contact keeps its first character ("王***"), and the address
            // keeps two characters ("江苏***").
            CompanyDetailActivity masked = companyPage("101");
            JsonObject hengrui = server.getStore().userById("101");
            assertEquals("苏州" + masked.getString(R.string.company), text(masked, R.id.tv_company_name));
            assertEquals("王***", text(masked, R.id.tv_company_linkman));
            assertEquals("所在地：江苏***", text(masked, R.id.tv_company_adrs));
            assertEquals(Store.str(hengrui, "SeeCount") + "人", text(masked, R.id.tv_comdt_seecount));

            // The same card seen by a logged-in VIP shows the full name, contact and address.
            login(register("13700090001"));
            makeVip("13700090001");
            CompanyDetailActivity d = companyPage("101");
            assertEquals(HENGRUI, text(d, R.id.tv_company_name));
            assertEquals("王建国", text(d, R.id.tv_company_linkman));
            assertEquals("所在地：江苏省苏州市工业园区星湖街328号", text(d, R.id.tv_company_adrs));
            assertEquals("0人", text(d, R.id.tv_company_count));

            ListView plants = d.findViewById(R.id.lv_com_other);
            waitFor("first page", () -> rows(plants) == 10);
            // Row 0 is built straight from the adapter, so its type line can be read whether or
            // not the list laid it out.
            assertEquals("加工类型：激光切割", text(plants.getAdapter().getView(0, null, plants), R.id.tv_com_lx));
            ScrollView scroll = d.findViewById(R.id.scroll_plants);
            // The content must be taller than the scroll view before scrollTo can reach a bottom
            // at all.
            waitFor("layout", () -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getHeight());
            // While the store's monitor is held, the bottom is reached twice with the first page
            // request still open. After release the list must grow to 11 and stay at 11 300 ms
            // later, proving only one page was fetched.
            synchronized (server.getStore()) { // reaching the bottom twice before the page comes
                scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
                scroll.scrollTo(0, 0);
                scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
                runLooper(300);
            }
            waitFor("second page", () -> rows(plants) == 11);
            runLooper(300);
            assertEquals(11, rows(plants));

            plants.performItemClick(null, 0, 0);
            Intent web = next(d);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            // An equipment row opens the device-parameter page for that row's model, "HR-3015F".
            assertEquals(com.belrimex.base.ApiConfig.HEADURL_H5 + "device-param.html?typename=HR-3015F", web.getStringExtra("url"));
        } finally {
            server.getStore().records("devices").removeAll(extra);
        }
    }

    @Test
    public void maskedCardShowsAnEmptyContactAndAShortAddress() {
        JsonObject c = server.getStore().userById("104");
        // deepCopy keeps the original values because the two fields are changed on the shared user
        // object.
        JsonObject saved = c.deepCopy();
        c.addProperty("NikeName", "");
        c.addProperty("Addr", "苏");
        try {
            CompanyDetailActivity d = companyPage("104");
            // An empty contact is masked to "***" alone, and a one-character address to "所在地：***",
            // with nothing kept in front.
            assertEquals("***", text(d, R.id.tv_company_linkman));
            assertEquals("所在地：***", text(d, R.id.tv_company_adrs));
        } finally {
            // Only the two changed fields are put back, leaving the rest of the shared record as
            // other tests expect.
            c.addProperty("NikeName", saved.get("NikeName").getAsString());
            c.addProperty("Addr", saved.get("Addr").getAsString());
        }
    }

    // ---- 3. follow ----

    @Test
    public void followNeedsLoginThenVipThenStoresTheFollow() throws Exception {
        // Logged out, follow shows a snackbar whose action opens LoginActivity for a result.
        CompanyDetailActivity out = companyPage("102");
        out.findViewById(R.id.tv_company_guanzhu).performClick();
        waitFor("snackbar", () -> snackbar(out) != null);
        assertEquals("登录后才可以关注企业哦~", snackbar(out).getText().toString());
        TextView action = out.getWindow().getDecorView().findViewById(R.id.snackbar_action);
        assertEquals("前往登录", action.getText().toString());
        action.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Logged in but not VIP, follow only shows the VIP toast.
        login(register("13700090002"));
        companyPage("102").findViewById(R.id.tv_company_guanzhu).performClick();
        assertEquals("抱歉，该功能仅对Vip用户开放。", ShadowToast.getTextOfLatestToast());

        String me = Store.str(server.getStore().userByPhone("13700090002"), "ID");
        makeVip("13700090002");
        try {
            CompanyDetailActivity d = companyPage("102");
            // The count is read before following, so "3人" means "4人" is expected afterwards.
            int count = Integer.parseInt(text(d, R.id.tv_company_count).replace("人", ""));
            d.findViewById(R.id.tv_company_guanzhu).performClick();
            waitFor("followed", () -> " √ 已经关注 ".equals(text(d, R.id.tv_company_guanzhu)));
            assertEquals((count + 1) + "人", text(d, R.id.tv_company_count));
            // Once followed, the button loses its click listener, so it cannot follow a second
            // time.
            assertFalse(d.findViewById(R.id.tv_company_guanzhu).hasOnClickListeners());
            assertNotNull(follow(me, "102"));
        } finally {
            // The follow is removed even if an assert fails; remove(null) just returns false when
            // none was stored.
            server.getStore().records("companyCare").remove(follow(me, "102"));
        }
    }

    private JsonObject follow(String user, String company) {
        // Returns the first follow record matching both IDs, or null when that user does not
        // follow that company.
        for (JsonObject c : server.getStore().records("companyCare"))
            if (Store.str(c, "UserID").equals(user) && Store.str(c, "CompanyID").equals(company)) return c;
        return null;
    }

    // ---- 4. call-back, navigation, exhibition, credit summary ----

    @Test
    public void companyButtonsStopAtLoginAndVipChecks() throws Exception {
        CompanyDetailActivity out = companyPage("101");
        // Logged out, the call button shows a snackbar, while credit, exhibition and navigation
        // each give the VIP toast.
        out.findViewById(R.id.tv_company_call).performClick();
        waitFor("snackbar", () -> snackbar(out) != null);
        assertEquals("登录才可以使用免费电话哦，请用本机号码登录。", snackbar(out).getText().toString());
        for (int button : new int[]{R.id.tv_company_zixin, R.id.tv_company_show, R.id.tv_company_daohang}) {
            // The toast record is reset so the assert reads this click's toast, not one left from
            // the previous button.
            ShadowToast.reset();
            out.findViewById(button).performClick();
            assertEquals("抱歉，该功能仅对Vip用户开放。", ShadowToast.getTextOfLatestToast());
        }

        login(register("13700090003"));
        CompanyDetailActivity d = companyPage("101");
        // Logged in without VIP, all four buttons stop at the VIP toast: nothing starts and no
        // dialog fragment is added.
        for (int button : new int[]{R.id.tv_company_call, R.id.tv_company_zixin, R.id.tv_company_show, R.id.tv_company_daohang}) {
            ShadowToast.reset();
            d.findViewById(button).performClick();
            assertEquals("抱歉，该功能仅对Vip用户开放。", ShadowToast.getTextOfLatestToast());
        }
        assertNull(next(d));
        for (String dialog : new String[]{"call", "map", "show"})
            assertNull(d.getSupportFragmentManager().findFragmentByTag(dialog));
    }

    @Test
    public void vipCallsBackNavigatesShowsExhibitionAndOpensCreditSummary() throws Exception {
        login(register("13700090004"));
        makeVip("13700090004");
        CompanyDetailActivity d = companyPage("101");
        // The size before the click is also the index the new call-back record will get.
        int calls = server.getStore().records("callback").size();
        d.findViewById(R.id.tv_company_call).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("call-back sent", () -> server.getStore().records("callback").size() == calls + 1);
        JsonObject call = server.getStore().records("callback").get(calls);
        // The call-back links the company's phone (To) with the logged-in user's phone (From).
        assertEquals("0512-62710101", Store.str(call, "To"));
        assertEquals("13700090004", Store.str(call, "From"));
        // A condition that is already true still idles the main looper once, so the server's
        // answer is handled before the "call" dialog is checked.
        waitFor("answer", () -> true);
        assertNotNull(d.getSupportFragmentManager().findFragmentByTag("call"));
        // Advancing the clock by CALLWAIT must close the "call" dialog fragment.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(com.belrimex.base.BaseConstants.CALLWAIT));
        assertNull(d.getSupportFragmentManager().findFragmentByTag("call"));

        d.findViewById(R.id.tv_company_daohang).performClick();
        waitFor("guide", () -> d.getSupportFragmentManager().findFragmentByTag("map") instanceof com.belrimex.view.ChooseGuideDialogFragment);
        d.findViewById(R.id.tv_company_show).performClick();
        waitFor("show", () -> d.getSupportFragmentManager().findFragmentByTag("show") instanceof com.belrimex.view.MakeShowDialogFragment);

        d.findViewById(R.id.tv_company_zixin).performClick();
        Intent zx = next(d);
        assertEquals(CompanyZXActivity.class.getName(), zx.getComponent().getClassName());
        assertEquals(HENGRUI, zx.getStringExtra("company"));

        // Company 104 has no credit entry, so the credit button only shows a snackbar and starts
        // nothing.
        CompanyDetailActivity none = companyPage("104");
        none.findViewById(R.id.tv_company_zixin).performClick();
        waitFor("snackbar", () -> snackbar(none) != null);
        assertEquals("该公司暂无企业资信", snackbar(none).getText().toString());
        assertNull(next(none));
    }

    // ---- 6. collections ----

    private static <F extends android.support.v4.app.Fragment> F tab(FragmentActivity a, Class<F> type) {
        // Finds the first attached fragment of the type, or fails the test naming the missing tab.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static int rows(android.support.v7.widget.RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static void confirm() {
        // The most recent dialog is the confirmation; its positive button accepts it.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String dialogMessage() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private JsonObject article(int i) {
        JsonObject a = new JsonObject();
        // IDs are 990100 + i, so i = 10 gives 990110, the aid the article URL is checked for.
        a.addProperty("ID", "" + (990100 + i));
        a.addProperty("Title", "收藏测试文章" + i);
        a.addProperty("CreateTime", "2018-01-01 08:00:00");
        a.addProperty("ReaderCount", "" + i);
        a.addProperty("rhmaincontent", "正文 " + i);
        return a;
    }


    @Test
    public void callBackDialogClosesAfterItsWaitWhenTheScreenIsStoppedOrGone() throws Exception {
        login(register("13700090005"));
        makeVip("13700090005");
        // The first pass only stops the screen; the second also destroys it before the wait runs
        // out.
        for (boolean leave : new boolean[]{false, true}) {
            org.robolectric.android.controller.ActivityController<CompanyDetailActivity> c =
                    Robolectric.buildActivity(CompanyDetailActivity.class, companyIntent("101")).setup();
            CompanyDetailActivity d = c.get();
            waitFor("company card", () -> text(d, R.id.tv_company_count).endsWith("人"));
            int calls = server.getStore().records("callback").size();
            d.findViewById(R.id.tv_company_call).performClick();
            ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("call-back sent", () -> server.getStore().records("callback").size() == calls + 1);
            // 300 ms of real time lets the server's answer reach the screen before it is paused.
            long answered = System.currentTimeMillis() + 300;
            waitFor("answer", () -> System.currentTimeMillis() > answered);
            c.pause().stop();
            if (leave) c.destroy();
            // After destroy only the clock is advanced, with nothing asserted; the dialog check
            // runs only for the screen that was stopped.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(com.belrimex.base.BaseConstants.CALLWAIT));
            if (!leave) assertNull(d.getSupportFragmentManager().findFragmentByTag("call"));
        }
    }
    @Test
    public void collectedArticlesPageOpenAndAreRemovedAfterAsking() throws Exception {
        com.belrimex.bean.UserInfo me = login(register("13700090005"));
        List<JsonObject> extra = new ArrayList<>();
        for (int i = 0; i < 11; i++) extra.add(article(i));
        for (JsonObject a : extra) server.getStore().list("articles").add(a);
        try {
            // Eleven articles are collected through the API, so the tab shows one full page of 10
            // and a second page of one.
            for (JsonObject a : extra) call("News/collText?userId=" + me.getID() + "&newsId=" + Store.str(a, "ID"));
            com.belrimex.tianzheng.ui.MyCollectionActivity c = open(com.belrimex.tianzheng.ui.MyCollectionActivity.class, new Intent());
            android.support.v7.widget.RecyclerView rv = tab(c, com.belrimex.tianzheng.ui.CollTextFragment.class).getView().findViewById(R.id.rcv_fragmentlist);
            waitFor("first page", () -> rows(rv) == 10);
            // The next page request goes out while offline, so it must fail with the no-network
            // toast and leave 10 rows.
            offline(true);
            rv.scrollToPosition(9);
            waitFor("failed page", () -> HttpUtil.msg_nonetwork.equals(ShadowToast.getTextOfLatestToast()));
            offline(false);
            // Scrolling back to the top and down again brings the end into view anew, which
            // retries the page that failed.
            rv.scrollBy(0, -100000);
            rv.scrollToPosition(9);
            waitFor("second page", () -> rows(rv) == 11);
            rv.scrollToPosition(0);
            waitFor("rows laid out", () -> rv.getChildCount() > 1);

            View first = rv.getChildAt(0);
            // The list is newest first, so the last collected article, number 10, is on top.
            assertEquals("收藏测试文章10", ((TextView) first.findViewById(R.id.tv_text_title)).getText().toString());
            assertEquals("正文 10", ((TextView) first.findViewById(R.id.tv_text_content)).getText().toString());
            tap(rv, first.findViewById(R.id.tv_text_title));
            Intent web = next(c);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").endsWith("article.html?aid=990110"));

            int stored = server.getStore().records("textColl").size();
            // Row 1 is article 9. After removal the data must read 10 then 8, and the server must
            // keep one collection fewer.
            tap(rv, rv.getChildAt(1).findViewById(R.id.iv_text_del));
            assertEquals("您确定取消收藏该文章吗？", dialogMessage());
            confirm();
            waitFor("removed", () -> rows(rv) == 10);
            assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
            assertEquals(stored - 1, server.getStore().records("textColl").size());
            assertEquals("收藏测试文章10", ((com.belrimex.bean.TextInfo) ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData().get(0)).getTitle());
            assertEquals("收藏测试文章8", ((com.belrimex.bean.TextInfo) ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData().get(1)).getTitle());
        } finally {
            // Going back online happens in finally so later tests are not left without a server.
            offline(false);
            for (JsonObject a : extra) server.getStore().list("articles").remove(a);
        }
    }

    @Test
    public void followedCompaniesPageOpenAndAreUnfollowedAfterAsking() throws Exception {
        com.belrimex.bean.UserInfo me = login(register("13700090006"));
        List<JsonObject> added = addCompanies("收藏测试厂", 5);
        List<String> ids = new ArrayList<>();
        // Up to 15 company users are taken in store order, including the five added here; all are
        // followed in that order.
        for (JsonObject u : server.getStore().users)
            if (!Store.str(u, "Company").isEmpty() && ids.size() < 15) ids.add(Store.str(u, "ID"));
        try {
            for (String id : ids)
                call("Business/UpCare?ResID=" + me.getResID() + "&Token=" + me.getToken() + "&CompanyID=" + id);
            com.belrimex.tianzheng.ui.MyCollectionActivity c = open(com.belrimex.tianzheng.ui.MyCollectionActivity.class, new Intent());
            ((android.support.design.widget.TabLayout) c.findViewById(R.id.tab_title)).getTabAt(1).select();
            android.support.v7.widget.RecyclerView rv = tab(c, com.belrimex.tianzheng.ui.CollCompanyFragment.class).getView().findViewById(R.id.rcv_fragmentlist);
            waitFor("first page", () -> rows(rv) == 10);
            rv.scrollToPosition(9);
            // The second page brings every followed company, so the count equals the number of
            // IDs.
            waitFor("second page", () -> rows(rv) == ids.size());
            rv.scrollToPosition(0);
            waitFor("rows laid out", () -> rv.getChildCount() > 1);

            // The last company followed is expected as row 0, since the list is newest first.
            String newest = ids.get(ids.size() - 1);
            tap(rv, rv.getChildAt(0).findViewById(R.id.tv_col_comname));
            Intent detail = next(c);
            assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(newest, detail.getStringExtra("ID"));

            tap(rv, rv.getChildAt(0).findViewById(R.id.tv_col_cancle));
            assertEquals("您确定取消收藏该公司吗？", dialogMessage());
            confirm();
            waitFor("unfollowed", () -> rows(rv) == ids.size() - 1);
            assertNull(follow(me.getID(), newest));
            // The first followed company must remain, showing only the chosen follow was removed.
            assertNotNull(follow(me.getID(), ids.get(0)));
        } finally {
            // Every follow made here is removed, so later follow tests start from the same state.
            for (String id : ids) server.getStore().records("companyCare").remove(follow(me.getID(), id));
            dropCompanies(added);
        }
    }

    // ---- 7. history ----

    @Test
    public void historyListsVisitsAndClearsTheCurrentTabAfterAsking() throws Exception {
        com.belrimex.bean.UserInfo me = login(register("13700090007"));
        // Opening card pages records company visits, and fetching the two requirements records
        // requirement visits.
        companyPage("101");
        companyPage("102");
        for (String req : new String[]{"603", "604"})
            call("EquipmentModule/GetAllRequirements?ID=" + req + "&ResID=" + me.getResID() + "&Token=" + me.getToken());

        com.belrimex.tianzheng.ui.HistoryActivity h = open(com.belrimex.tianzheng.ui.HistoryActivity.class, new Intent());
        ListView companies = tab(h, com.belrimex.tianzheng.ui.CompanyHisFragment.class).getView().findViewById(R.id.lv_fragmentlist);
        waitFor("companies seen", () -> rows(companies) == 2);
        // The visit to 102 is the latest, so it is expected in row 0; its name is masked because
        // this user is not a VIP.
        JsonObject seen = null;
        for (JsonObject r : server.getStore().records("companySee"))
            if (Store.str(r, "UserID").equals(me.getID()) && Store.str(r, "CompanyID").equals("102")) seen = r;
        View row = companies.getAdapter().getView(0, null, companies);
        assertEquals("苏州" + h.getString(R.string.company), ((TextView) row.findViewById(R.id.tv_comhis_name)).getText().toString());
        assertEquals("浏览时间：" + Store.str(seen, "CreateTime"), ((TextView) row.findViewById(R.id.tv_comhis_time)).getText().toString());
        // Row 1 is the earlier visit, company 101, and tapping it opens that company.
        companies.performItemClick(row, 1, 1);
        assertEquals("101", next(h).getStringExtra("ID"));

        // The title-bar button clears only the tab in view; requirements are still listed after
        // companies are cleared.
        h.findViewById(R.id.titlebar_right).performClick();
        assertEquals("清除所有企业信息？", dialogMessage());
        confirm();
        waitFor("companies cleared", () -> rows(companies) == 0);

        ((android.support.design.widget.TabLayout) h.findViewById(R.id.tab_title)).getTabAt(1).select();
        ListView reqs = tab(h, com.belrimex.tianzheng.ui.ReqHisFragment.class).getView().findViewById(R.id.lv_fragmentlist);
        waitFor("requirements seen", () -> rows(reqs) == 2);
        assertEquals("设备铭牌激光打标", ((com.belrimex.bean.RequirementInfo) reqs.getAdapter().getItem(0)).getName());
        h.findViewById(R.id.titlebar_right).performClick();
        assertEquals("清除所有需求信息？", dialogMessage());
        confirm();
        waitFor("requirements cleared", () -> rows(reqs) == 0);
        // The server must keep no visit records of either kind for this user.
        for (String kind : new String[]{"companySee", "reqSee"})
            for (JsonObject r : server.getStore().records(kind)) assertFalse(Store.str(r, "UserID").equals(me.getID()));
    }
}
