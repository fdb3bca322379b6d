/*
 * Robolectric tests for the company summary screen and the detail screens it leads to, run against
 * a stub server whose store the tests read and change. Each test signs in first, then builds a
 * screen from an intent and polls until the server's answer has been drawn. Most tests check texts
 * as the adapters draw them, or the intent a click starts, by its target class and "id" extra.
 * Tests that add store records remove them in a finally block, because the store is shared by all
 * the tests.
 */
package com.belrimex.tianzheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.tianzheng.ui.company.BrandFragment;
import com.belrimex.tianzheng.ui.company.BrandPatentActivity;
import com.belrimex.tianzheng.ui.company.ChangeInfoActivity;
import com.belrimex.tianzheng.ui.company.CheckActivity;
import com.belrimex.tianzheng.ui.company.ClearActivity;
import com.belrimex.tianzheng.ui.company.CompanyInfoActivity;
import com.belrimex.tianzheng.ui.company.CompanyZXActivity;
import com.belrimex.tianzheng.ui.company.FinancingActivity;
import com.belrimex.tianzheng.ui.company.InvestmentActivity;
import com.belrimex.tianzheng.ui.company.MortgageActivity;
import com.belrimex.tianzheng.ui.company.OperateStatusActivity;
import com.belrimex.tianzheng.ui.company.PatentFragment;
import com.belrimex.tianzheng.ui.company.PeopleFragment;
import com.belrimex.tianzheng.ui.company.ProductInfoActivity;
import com.belrimex.tianzheng.ui.company.PunishActivity;
import com.belrimex.tianzheng.ui.company.PunishDetailActivity;
import com.belrimex.tianzheng.ui.company.ShareholderFragment;
import com.belrimex.tianzheng.ui.company.ShareholderPeopleActivity;
import com.belrimex.tianzheng.ui.company.TaxActivity;
import com.belrimex.tianzheng.ui.company.ZuPuActivity;
import com.belrimex.util.HttpUtil;
import com.belrimex.view.ChooseGuideDialogFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CompanyZXTest extends AppTest {
    /**
     * The company name the stub store's fixtures carry; the summary is looked up by this name, not
     * by id.
     */
    private static final String HENGRUI = "苏州恒锐精密钣金有限公司";

    /**
     * Runs before each test, so every screen opens as a signed-in member whose phone was just
     * registered and passed to makeVip.
     */
    @Before
    public void signIn() throws Exception {
        String phone = "13700090100";
        login(register(phone));
        makeVip(phone);
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so the first request
     * has been sent when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Detail screens take the company's id as the "id" extra, the same extra the summary puts on
     * the intents it starts.
     */
    private static <T extends Activity> T openWithId(Class<T> screen, String id) {
        return open(screen, new Intent().putExtra("id", id));
    }

    /**
     * Counts only data rows: an adapter with 12 items, one header and one footer gives 12 - 1 - 1
     * = 10. A list with no adapter yet counts as 0, so waiting on a count never throws before data
     * arrives.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
    }

    /** The text of view id in the list's row at position, as the adapter draws it. */
    private static String rowText(ListView lv, int position, int id) {
        // A null convertView makes the adapter build a fresh row each time, so reads never reuse a
        // recycled row.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A list screen's rows once loaded. */
    private static ListView loaded(Activity a, int rows) {
        // All the single-list screens share the list id lv_activity. The wait needs the exact
        // count, so a page too many also fails.
        ListView lv = a.findViewById(R.id.lv_activity);
        waitFor(a.getClass().getSimpleName() + " rows", () -> rows(lv) == rows);
        return lv;
    }

    /**
     * Returns the list of the first fragment of the given type that the manager holds. If that
     * tab's fragment has not been added yet, this fails at once instead of waiting.
     */
    private static ListView tabList(FragmentActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.lv_fragmentlist);
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /**
     * Robolectric removes the intent from its queue as it returns it, and gives null when nothing
     * was started. Each call therefore sees only what came after the last one.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Scrolls the list to its last row and lets the scroll come to rest. */
    private static void scrollToEnd(ListView lv) {
        // Selecting the last position only asks for a layout, so the wait below makes sure that
        // position is really shown before the scroll states are reported.
        lv.setSelection(lv.getCount() - 1);
        waitFor("layout", () -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        // reportScrollStateChange is private in AbsListView, so it is called by reflection. It
        // tells the list's scroll listener about a fling followed by idle, as when a real fling
        // comes to rest at the end.
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE})
            ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange",
                    ReflectionHelpers.ClassParameter.from(int.class, state));
    }

    /** Runs the main looper's tasks for ms of real time, so answers on their way arrive. */
    private static void settle(long ms) {
        // Fixed in advance, so the wait's condition becomes true only once the given ms have
        // passed.
        long end = System.currentTimeMillis() + ms;
        waitFor("settled", () -> System.currentTimeMillis() > end);
    }

    private CompanyZXActivity summary(String company) {
        return open(CompanyZXActivity.class, new Intent().putExtra("company", company));
    }

    @Test
    public void summaryShowsRegistryFactsAndCountsAndTogglesIntroduction() {
        CompanyZXActivity zx = summary(HENGRUI);
        // The summary is filled only when the answer arrives, so the legal-person field is polled
        // before the other fields are read at once.
        waitFor("facts", () -> "王建国".equals(text(zx, R.id.tv_show_people)));
        assertEquals(HENGRUI, text(zx, R.id.tv_show_title));
        assertEquals("1000万元人民币", text(zx, R.id.tv_show_money));
        assertEquals("91320594687812345K", text(zx, R.id.tv_show_shehui_no));
        assertEquals("2009-05-18  至  2039-05-17", text(zx, R.id.tv_show_qixian));
        // The view count comes from user 101's SeeCount in the store. An empty value is shown as
        // "0", so both cases are expected here.
        String seen = Store.str(server.getStore().userById("101"), "SeeCount");
        assertEquals(seen.isEmpty() ? "0" : seen, text(zx, R.id.tv_show_eye));
        assertEquals("行政处罚：2", text(zx, R.id.tv_show_punish));
        assertEquals("商标：1  专利：2", text(zx, R.id.tv_show_shangbiao));
        assertEquals("股东信息：2  主要人员：2", text(zx, R.id.tv_show_gudong));

        View intro = zx.findViewById(R.id.ll_show_introduction);
        // The expanded height of the introduction block is the dimension resource, turned to
        // pixels and cut to an int as the layout params hold it.
        int open = (int) zx.getResources().getDimension(R.dimen.dp_200);
        zx.findViewById(R.id.ll_show_spread).performClick();
        // The main looper is paused, so the toggle's posted work runs only when its clock moves
        // on. 400 ms lets it end before the label and height are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("收起", text(zx, R.id.tv_show_spread));
        assertEquals(open, intro.getLayoutParams().height);
        zx.findViewById(R.id.ll_show_spread).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("展开", text(zx, R.id.tv_show_spread));
        assertEquals(0, intro.getLayoutParams().height);
    }

    @Test
    public void unknownCompanyHasNoSummaryToOpen() {
        CompanyZXActivity zx = summary("没有资信的公司");
        // The summary's "no credit" toast is the sign that the empty answer has been handled.
        waitFor("answer", () -> "暂无该企业资信".equals(ShadowToast.getTextOfLatestToast()));
        zx.findViewById(R.id.ll_show_changeinfo).performClick();
        assertEquals("抱歉，暂无信息", ShadowToast.getTextOfLatestToast());
        // No company id came back, so the entry shows a toast and starts no screen.
        assertNull(next(zx));
    }

    @Test
    public void eachEntryOpensItsScreenForTheCompany() {
        CompanyZXActivity zx = summary(HENGRUI);
        waitFor("facts", () -> "王建国".equals(text(zx, R.id.tv_show_people)));
        // Each pair is a clickable view and the screen it must open. All of them must carry the id
        // 301 that the summary answer gives for this company.
        Object[][] entries = {
                {R.id.tv_show_info, CompanyInfoActivity.class},
                {R.id.ll_show_changeinfo, ChangeInfoActivity.class},
                {R.id.ll_show_jingying, OperateStatusActivity.class},
                {R.id.ll_show_touzi, InvestmentActivity.class},
                {R.id.ll_show_zupu, ZuPuActivity.class},
                {R.id.ll_show_shangbiao, BrandPatentActivity.class},
                {R.id.ll_show_gudong, ShareholderPeopleActivity.class},
        };
        for (Object[] e : entries) {
            zx.findViewById((Integer) e[0]).performClick();
            // Lets any work the click posts run before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = next(zx);
            assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
            assertEquals("301", i.getStringExtra("id"));
        }
    }

    @Test
    public void contactInfoDialsMailsNavigatesAndOpensWebsite() {
        CompanyZXActivity zx = summary(HENGRUI);
        waitFor("facts", () -> "王建国".equals(text(zx, R.id.tv_show_people)));
        zx.findViewById(R.id.tv_show_info).performClick();
        // The info screen is built from the exact intent the summary started, so it gets the same
        // extras a real move between screens would.
        CompanyInfoActivity info = open(CompanyInfoActivity.class, next(zx));
        assertEquals("0512-62710101", text(info, R.id.tv_show_tel));
        assertEquals("江苏省苏州市工业园区星湖街328号", text(info, R.id.tv_show_adrs));

        info.findViewById(R.id.tv_show_tel).performClick();
        Intent dial = next(info);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0512-62710101", dial.getDataString());

        info.findViewById(R.id.tv_show_email).performClick();
        // The test environment has no app registered for the mail intent, so the screen shows this
        // toast instead of starting one.
        assertEquals("请下载一个EMAIL APP", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.tv_show_adrs).performClick();
        // The address opens a navigation chooser as a dialog fragment tagged "map", which is added
        // on the looper, hence the wait.
        waitFor("guide", () -> info.getSupportFragmentManager().findFragmentByTag("map") instanceof ChooseGuideDialogFragment);

        info.findViewById(R.id.tv_show_url).performClick();
        Intent web = next(info);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://hengrui.example.com", web.getStringExtra("url"));
        assertEquals(HENGRUI, web.getStringExtra("name"));
    }

    @Test
    public void changeRecordsAndInvestmentsListTheCompanysRecords() {
        ListView changes = loaded(openWithId(ChangeInfoActivity.class, "301"), 3);
        assertEquals("注册资本变更", rowText(changes, 0, R.id.tv_change_pro));
        assertEquals("1000万元人民币", rowText(changes, 0, R.id.tv_change_after));

        ListView investments = loaded(openWithId(InvestmentActivity.class, "302"), 2);
        assertEquals("苏州金鼎投资管理有限公司", rowText(investments, 0, R.id.tv_investment_title));
        assertEquals("成立时间：2016-02-14  注册资本：300万元人民币", rowText(investments, 0, R.id.tv_investment_time_money));
    }

    @Test
    public void changeRecordsPageOnceWhileAPageLoadsAndARefreshDropsTheOlderPage() throws Exception {
        // 25 records for company 309 give pages of 10, 10 and 5. The kept references let finally
        // remove exactly these records.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("ComID", "309");
            r.addProperty("Project", "变更" + i);
            server.getStore().list("zxChanges").add(r);
            added.add(r);
        }
        try {
            ChangeInfoActivity a = openWithId(ChangeInfoActivity.class, "309");
            ListView lv = loaded(a, 10);
            // While this test holds the store's lock, the page-2 answer cannot be made. The screen
            // therefore sees two stops at the end with one page already requested, and only one
            // page may be added.
            synchronized (server.getStore()) { // the scroll stops twice before page 2 is answered
                scrollToEnd(lv);
                scrollToEnd(lv);
            }
            waitFor("page 2", () -> rows(lv) >= 20);
            // Gives a second, wrongly sent request time to land. Exactly 20 rows (10 + 10) proves
            // no page was loaded twice.
            settle(300);
            assertEquals(20, rows(lv));

            // Page 3 is asked for and held back while the pull-down starts a refresh. When the
            // lock is released both answers can arrive, and the list must end up showing only the
            // fresh first page.
            synchronized (server.getStore()) { // page 3 is asked, then the list is pulled down
                scrollToEnd(lv);
                // Lets the page-3 request leave before the pull-down, so the refresh really
                // overlaps a page that is still loading.
                settle(200);
                pullDown(a.findViewById(R.id.srl_activity));
            }
            // Real time for the page-3 answer, released when the lock was left, to arrive, so the
            // check below sees its result and not a list that only looks right for a moment.
            Thread.sleep(300);
            waitFor("refreshed first page", () -> rows(lv) == 10 && "变更1".equals(rowText(lv, 0, R.id.tv_change_pro)));
        } finally {
            for (JsonObject r : added) server.getStore().list("zxChanges").remove(r);
        }
    }

    @Test
    public void unreadableChangeRecordsEndTheLoadingWithTheFailureMessage() {
        JsonObject bad = new JsonObject();
        bad.addProperty("ComID", "308");
        // Project holds an object where text is expected, so reading this record fails while its
        // answer is handled.
        bad.add("Project", new JsonObject());
        server.getStore().list("zxChanges").add(bad);
        try {
            ChangeInfoActivity a = openWithId(ChangeInfoActivity.class, "308");
            waitFor("failure", () -> HttpUtil.msg_nonetwork.equals(ShadowToast.getTextOfLatestToast()));
            // Failure must also stop the refresh spinner, or the screen would stay in its loading
            // state.
            assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.srl_activity)).isRefreshing());
        } finally {
            server.getStore().list("zxChanges").remove(bad);
        }
    }

    @Test
    public void operatingStatusCountsOpenEachList() {
        OperateStatusActivity op = openWithId(OperateStatusActivity.class, "301");
        // Polls one count until the answer has been drawn. The other counts come from the same
        // answer, so they are read straight away.
        waitFor("counts", () -> "2".equals(text(op, R.id.tv_punishment_count)));
        assertEquals("2", text(op, R.id.tv_check_count));
        assertEquals("2", text(op, R.id.tv_shuiwu_count));
        assertEquals("2", text(op, R.id.tv_product_count));
        // Financing and clearing counts are 0 for 301, but their entries must still open their
        // screens with the id.
        assertEquals("0", text(op, R.id.tv_rongzi_count));
        assertEquals("2", text(op, R.id.tv_diya_count));
        assertEquals("0", text(op, R.id.tv_clear_count));
        Object[][] entries = {
                {R.id.tv_operate_chufa, PunishActivity.class},
                {R.id.tv_operate_check, CheckActivity.class},
                {R.id.tv_operate_shui, TaxActivity.class},
                {R.id.tv_operate_product, ProductInfoActivity.class},
                {R.id.tv_operate_rongzi, FinancingActivity.class},
                {R.id.tv_operate_diya, MortgageActivity.class},
                {R.id.tv_operate_clear, ClearActivity.class},
        };
        for (Object[] e : entries) {
            op.findViewById((Integer) e[0]).performClick();
            Intent i = next(op);
            assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
            assertEquals("301", i.getStringExtra("id"));
        }

        // Each list is loaded for a company id that has such records in the store. The expected
        // row counts are 2, 2, 2, 3, 2 and 1.
        assertEquals("正常", rowText(loaded(openWithId(CheckActivity.class, "301"), 2), 0, R.id.tv_check_result));
        assertEquals("A", rowText(loaded(openWithId(TaxActivity.class, "301"), 2), 0, R.id.tv_tax_grade));
        assertEquals("设备抵押", rowText(loaded(openWithId(MortgageActivity.class, "301"), 2), 0, R.id.tv_mortgage_type));
        assertEquals("光纤激光切割机 JD-4020G", rowText(loaded(openWithId(ProductInfoActivity.class, "302"), 3), 0, R.id.tv_productinfo_title));
        assertEquals("500万元人民币", rowText(loaded(openWithId(FinancingActivity.class, "302"), 2), 0, R.id.tv_financing_money));
        assertEquals("分支机构清算", rowText(loaded(openWithId(ClearActivity.class, "303"), 1), 0, R.id.tv_clear_type));

        PunishActivity punish = openWithId(PunishActivity.class, "301");
        ListView penalties = loaded(punish, 2);
        assertEquals("苏园环罚〔2018〕112号", rowText(penalties, 0, R.id.tv_punish_no));
        // A null view is enough here: the screen acts on the position of the row, not on the view.
        penalties.performItemClick(null, 0, 0);
        Intent detail = next(punish);
        assertEquals(PunishDetailActivity.class.getName(), detail.getComponent().getClassName());
        PunishDetailActivity d = open(PunishDetailActivity.class, detail);
        // The detail text arrives later and is checked only by its start.
        waitFor("penalty text", () -> text(d, R.id.tv_punish_detail).startsWith("当事人喷塑车间"));
    }

    @Test
    public void familyTreeShowsTheRegistryPicture() throws Exception {
        byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        JsonObject tree = new JsonObject();
        tree.addProperty("ComID", "301");
        // The picture's bytes are saved as a png upload, and the record points at the returned
        // path with a leading slash, the form of a server-relative path.
        tree.addProperty("Photo", "/" + server.getStore().saveUpload(png, "png"));
        server.getStore().list("zxTuPu").add(tree);
        try {
            ZuPuActivity z = openWithId(ZuPuActivity.class, "301");
            ImageView image = z.findViewById(R.id.iv_zupu);
            // A drawable appears only once the image has been fetched and decoded, so a non-null
            // drawable proves the record was loaded and shown.
            waitFor("picture", () -> image.getDrawable() != null);
        } finally {
            server.getStore().list("zxTuPu").remove(tree);
        }
    }

    @Test
    public void trademarksAndPatentsTabsPagePatents() {
        BrandPatentActivity bp = openWithId(BrandPatentActivity.class, "302");
        ListView brands = tabList(bp, BrandFragment.class);
        waitFor("trademarks", () -> rows(brands) == 3);
        assertEquals("金鼎激光", rowText(brands, 0, R.id.tv_brand_name));

        ((TabLayout) bp.findViewById(R.id.tab_title)).getTabAt(1).select();
        ListView patents = tabList(bp, PatentFragment.class);
        waitFor("patents", () -> rows(patents) == 10);
        // The same end-of-list scroll that scrollToEnd does, written out for the tab's list.
        patents.setSelection(patents.getCount() - 1);
        waitFor("scrolled", () -> patents.getLastVisiblePosition() == patents.getCount() - 1);
        ReflectionHelpers.callInstanceMethod(AbsListView.class, patents, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
        ReflectionHelpers.callInstanceMethod(AbsListView.class, patents, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        // The first page holds 10 patents and the second holds one more, which lands at position
        // 10.
        waitFor("second page", () -> rows(patents) == 11);
        assertEquals("一种激光切管机的自动上料装置", rowText(patents, 10, R.id.tv_patent_name));
    }

    @Test
    public void shareholdersAndKeyPeopleTabs() {
        ShareholderPeopleActivity sp = openWithId(ShareholderPeopleActivity.class, "302");
        ListView holders = tabList(sp, ShareholderFragment.class);
        waitFor("shareholders", () -> rows(holders) == 3);
        ((TabLayout) sp.findViewById(R.id.tab_title)).getTabAt(1).select();
        ListView people = tabList(sp, PeopleFragment.class);
        waitFor("people", () -> rows(people) == 4);
        assertEquals("自然人股东", rowText(holders, 0, R.id.tv_sh_peo_identity));
        assertEquals("董事长", rowText(people, 0, R.id.tv_sh_peo_identity));
    }
}
