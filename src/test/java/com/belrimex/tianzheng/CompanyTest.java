package com.belrimex.tianzheng;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrimex.tianzheng.ui.SearchActivity;
import com.belrimex.tianzheng.ui.WebViewActivity;
import com.belrimex.tianzheng.ui.company.CompanyDetailActivity;
import com.belrimex.tianzheng.ui.company.CompanyZXActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanyTest extends AppTest {
    private static final String HENGRUI = "苏州恒锐精密钣金有限公司";

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent companyIntent(String id) {
        return new Intent().putExtra("ID", id);
    }

    /** Company accounts named prefix + number, removed again by dropCompanies. */
    private List<JsonObject> addCompanies(String prefix, int n) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JsonObject u = server.getStore().addUser("1370009" + String.format("%04d", 9000 + i), "31.3", "120.6");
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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
    }

    /** Scrolls the list to its last row and lets the scroll come to rest, as a fling would. */
    private static void scrollToEnd(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        waitFor("layout", () -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
        ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
    }

    /** Types word into the box and waits until the server has the search. */
    private void search(EditText box, String word) {
        int before = searches(word);
        box.setText(word);
        waitFor("search " + word, () -> searches(word) > before);
    }

    private int searches(String word) {
        int n = 0;
        for (JsonObject r : server.getStore().records("companySearch")) if (word.equals(Store.str(r, "Company"))) n++;
        return n;
    }

    private static TextView snackbar(Activity a) {
        return (TextView) a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    // ---- 1. search ----

    @Test
    public void searchListsMatchesPagesOpensCompanyAndShowsNoResult() {
        List<JsonObject> added = addCompanies("分页测试机械厂", 21);
        try {
            SearchActivity s = open(SearchActivity.class, new Intent());
            ListView result = s.findViewById(R.id.lv_search_result);
            ((EditText) s.findViewById(R.id.et_search)).setText("分页测试");
            waitFor("first page", () -> rows(result) == 20);
            assertEquals(View.VISIBLE, result.getVisibility());
            assertEquals(View.GONE, s.findViewById(R.id.ll_hot_his).getVisibility());

            scrollToEnd(result);
            waitFor("second page", () -> rows(result) == 21);
            assertEquals("分页测试机械厂20号", ((com.belrimex.bean.CompanyInfo) result.getAdapter().getItem(20)).getCompany());

            result.performItemClick(null, 1, 1);
            Intent detail = next(s);
            assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(Store.str(added.get(1), "ID"), detail.getStringExtra("ID"));

            ((EditText) s.findViewById(R.id.et_search)).setText("没有这样的企业");
            waitFor("no result", () -> s.findViewById(R.id.tv_noresult).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, result.getVisibility());
        } finally {
            dropCompanies(added);
        }
    }

    @Test
    public void emptyBoxShowsHotSearchesAndLastFiveSearchesNewestFirst() {
        SearchActivity s = open(SearchActivity.class, new Intent());
        EditText box = s.findViewById(R.id.et_search);
        assertEquals(View.GONE, s.findViewById(R.id.ll_history).getVisibility());
        String[] words = {"恒锐", "金鼎", "华通", "永兴", "精工", "锐达"};
        for (String w : words) {
            search(box, w);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        for (int i = 0; i < 5; i++) {
            search(box, "永兴");
        }
        s.onBackPressed();
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_hot_his).getVisibility());
        s.onBackPressed();
        assertTrue(s.isFinishing());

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

        hot.performItemClick(null, names.indexOf("吴中区永兴金属制品有限公司"), 0);
        ListView result = again.findViewById(R.id.lv_search_result);
        waitFor("search from hot", () -> rows(result) == 1);

        again.findViewById(R.id.tv_search_clear).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.ll_history).getVisibility());
    }
}
