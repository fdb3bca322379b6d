/*
 * Drives the talent list and résumé screens under Robolectric against the server's sample data,
 * checking what is shown and which activity a tap starts. The list test grows the shared talent
 * store by seven records to force a second page. It then walks through banners, paging,
 * pull-to-refresh, search and opening a person, and removes the records in a finally block so
 * later tests see the store unchanged. The other tests check that a search-key press during the
 * typing pause loads the matches once, and that a résumé shows its sections, counts visits and
 * reports an unknown id.
 */
package com.belrimex.tianzheng;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.tianzheng.ui.PeopleDetailActivity;
import com.belrimex.tianzheng.ui.PeopleListActivity;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yyydjk.library.BannerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TalentTest extends AppTest {

    /** The names in the laid-out person rows (the banner row has none). */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are visited, so rows scrolled off screen are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_peodt_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void talentPoolShowsBannersPagesRefreshesSearchesAndOpensAPerson() throws Exception {
        login("13962100101");
        JsonArray talents = server.getStore().data.getAsJsonArray("talents");
        List<JsonObject> added = new ArrayList<>();
        // Seven copies with Ids 7901 to 7907 lift the total to 12 rows: a first page of 10, then 2
        // more on the second page.
        for (int i = 1; i <= 7; i++) {
            // deepCopy keeps the edits off the fourth record itself, which stays in the data.
            JsonObject t = talents.get(3).getAsJsonObject().deepCopy();
            t.addProperty("Id", "790" + i);
            t.addProperty("membername", "学员" + i);
            t.addProperty("CreateTime", "2026-01-0" + i + " 08:00:00");
            added.add(t);
            // The copies go into the live store array; the finally block at the end must take them
            // out again.
            talents.add(t);
        }
        try {
            PeopleListActivity a = Robolectric.buildActivity(PeopleListActivity.class).setup().get();
            RecyclerView list = a.findViewById(R.id.rlv_people);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            // Waits for both the full first page and the banner header, which may arrive in either
            // order.
            waitFor("first page and banners", () -> adapter.getData().size() == 10 && adapter.getHeaderLayoutCount() == 1);
            assertEquals(Arrays.asList("周浩", "吴静"), names(list).subList(0, 2));
            // Adapter position 1 is the first person, because the banner header holds position 0.
            View first = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("激光切割操作工", ((TextView) first.findViewById(R.id.tv_people_job)).getText().toString());
            assertEquals("10年经验", ((TextView) first.findViewById(R.id.tv_people_jinyan)).getText().toString());

            list.scrollToPosition(0); // banners that land after the first page are added above it
            shadowOf(getMainLooper()).idle();
            ViewPager pager = (ViewPager) ((BannerLayout) a.findViewById(R.id.banner)).getChildAt(0);
            assertEquals(3, pager.getAdapter().getCount());
            // Without smooth scrolling, one idle leaves the pager settled on page 1.
            pager.setCurrentItem(1, false);
            shadowOf(getMainLooper()).idle();
            // ViewPager children are not kept in page order, so the shown page is the one whose
            // left edge equals the pager's scroll offset.
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
            // getNextStartedActivity also consumes the Intent, so the later check sees only the
            // next start.
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://www.example.com/rencai/peixun.html", web.getStringExtra("url"));

            // Reaching the last row triggers the load of the second page, which takes the count
            // from 10 to 12.
            list.scrollToPosition(adapter.getItemCount() - 1);
            waitFor("second page", () -> adapter.getData().size() == 12);
            // SwipeRefreshLayout starts a refresh only when its child cannot scroll further up, so
            // the list must be back at the top first.
            list.scrollToPosition(0);
            shadowOf(getMainLooper()).idle();
            pullDown(a.findViewById(R.id.srl_people));
            // The refresh replaces the data with page one, so 12 drops back to 10.
            waitFor("first page again", () -> adapter.getData().size() == 10);

            ((EditText) a.findViewById(R.id.et_people_search)).setText("周");
            // Advances the main looper by 500 ms so that a search posted with that much delay
            // runs.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            waitFor("search", () -> adapter.getData().size() == 2);
            // The data holds both matches before the RecyclerView lays them out, so the rows need
            // a wait of their own.
            waitFor("rows", () -> names(list).equals(Arrays.asList("周浩", "周明")));

            // Position 2 is the second match, after the header at 0.
            tap(list, list.findViewHolderForAdapterPosition(2).itemView);
            Intent person = shadowOf(a).getNextStartedActivity();
            assertEquals(PeopleDetailActivity.class.getName(), person.getComponent().getClassName());
            assertEquals("7005", person.getStringExtra("id"));
        } finally {
            // JsonArray.remove compares by content; the distinct Ids keep each call to its own
            // copy.
            for (JsonObject t : added) talents.remove(t);
        }
    }

    @Test
    public void searchKeyWithinTheTypingPauseListsTheMatchesOnce() throws Exception {
        login("13962100101");
        PeopleListActivity a = Robolectric.buildActivity(PeopleListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rlv_people);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        SwipeRefreshLayout srl = a.findViewById(R.id.srl_people);
        // Waiting until refreshing stops keeps the first load from mixing with the search.
        waitFor("first page", () -> adapter.getData().size() > 2 && !srl.isRefreshing());

        EditText search = a.findViewById(R.id.et_people_search);
        search.setText("周");
        ShadowSystemClock.advanceBy(Duration.ofMillis(500)); // the search key comes as the pause ends
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(getMainLooper()).idle();
        waitFor("search", () -> !srl.isRefreshing());
        // Real time for a second request to finish on a background thread, so that a duplicate
        // would be delivered by the next idle.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        waitFor("rows", () -> names(list).equals(Arrays.asList("周浩", "周明")));
        // A second load of the same two matches would leave 4 rows here instead of 2.
        assertEquals(2, adapter.getData().size());
    }

    private PeopleDetailActivity person(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleDetailActivity.class).putExtra("id", id);
        PeopleDetailActivity a = Robolectric.buildActivity(PeopleDetailActivity.class, intent).setup().get();
        // An empty name means the record has not loaded yet.
        waitFor("person " + id, () -> text(a, R.id.tv_peodt_name).length() > 0);
        return a;
    }

    @Test
    public void resumeShowsFactsAndSectionsWithEntriesAndCountsTheVisit() {
        PeopleDetailActivity a = person("7001");
        assertEquals("周浩", text(a, R.id.tv_peodt_name));
        // The age is derived from the current year minus 1988, so the expected text follows the
        // clock.
        assertEquals("（ 男，" + (Calendar.getInstance().get(Calendar.YEAR) - 1988) + "岁 ）", text(a, R.id.tv_peodt_age));
        assertEquals("92分", text(a, R.id.tv_people_score));
        assertEquals("最高学历：大专", text(a, R.id.tv_people_education));
        assertEquals("联系手机：13812607001", text(a, R.id.tv_people_phone));
        int[] sections = {R.id.ll_peodt_work, R.id.ll_peodt_edu, R.id.ll_peodt_train, R.id.ll_peodt_skill, R.id.ll_peodt_works};
        for (int s : sections) assertEquals(View.VISIBLE, a.findViewById(s).getVisibility());
        ListView work = a.findViewById(R.id.lv_people_work);
        assertEquals(2, work.getAdapter().getCount());
        assertEquals("负责3000W光纤激光切割机的排产、编程与日常保养，带班6人。",
                ((TextView) work.getChildAt(0).findViewById(R.id.tv_people_work_content)).getText().toString());
        assertEquals("（ 7年9个月 ）", ((TextView) work.getChildAt(0).findViewById(R.id.tv_people_work_year)).getText().toString());
        // The count is read before a second visit, so the increase can be checked.
        String seen = text(a, R.id.tv_peodt_seecount);

        PeopleDetailActivity other = person("7002");
        // Record 7002 has no works entries, so that section is hidden while its skill section
        // still shows.
        assertEquals(View.GONE, other.findViewById(R.id.ll_peodt_works).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.ll_peodt_skill).getVisibility());

        // For example, "12人" gives 12, and reopening 7001 must show "13人"; the visit to 7002
        // leaves 7001's count alone.
        int visits = Integer.parseInt(seen.replace("人", ""));
        assertEquals((visits + 1) + "人", text(person("7001"), R.id.tv_peodt_seecount));
    }

    @Test
    public void unknownPersonShowsTheServersMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleDetailActivity.class).putExtra("id", "7999");
        PeopleDetailActivity a = Robolectric.buildActivity(PeopleDetailActivity.class, intent).setup().get();
        waitFor("message", () -> "没有这位人才".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was loaded, so the work section keeps its hidden state.
        assertEquals(View.GONE, a.findViewById(R.id.ll_peodt_work).getVisibility());
    }
}
