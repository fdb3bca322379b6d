/*
 * Drives the app's requirement screens in Robolectric against a stub server whose store the tests
 * both read and change directly. Each test makes accounts and requirements through server calls
 * (account, publish), builds the activity under test, works its views, waits for answers to land
 * on the main looper, and then checks both the screen and the stored records. The list tests
 * depend on the store's seeded requirements keeping fixed IDs, names, states and order, so the two
 * tests that publish in bulk delete what they added in a finally block. The helpers at the end
 * wrap store lookups, form filling, photo capture and crop, and the list gestures.
 */
package com.belrimex.tianzheng;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.belrimex.base.BaseConstants;
import com.belrimex.bean.RequirementInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.ui.SearchOrderActivity;
import com.belrimex.tianzheng.ui.order.AddOrderActivity;
import com.belrimex.tianzheng.ui.order.AllOrderListActivity;
import com.belrimex.tianzheng.ui.order.MyOrdersActivity;
import com.belrimex.tianzheng.ui.order.OrderDetialActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.tianzheng.ui.personal.PersonalInfoActivity;
import com.belrimex.view.CameraDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * server, call, login, register, waitFor, tap, text and pullDown are neither declared here nor
 * statically imported, so they come from AppTest.
 */
public class OrderTest extends AppTest {

    // ---- job 1: browse ----

    @Test
    public void browseAllRequirementsPagedFilteredAndOpened() throws Exception {
        // A fixed phone means account registers this user once per run and only logs it in on
        // later calls.
        UserInfo owner = account("13700100001", "苏州测试分页有限公司");
        // Collects the IDs published here so that the finally block can delete exactly those.
        List<String> extra = new ArrayList<>();
        try {
            // Pads the store to at least 12 requirements so the list needs a second page. For
            // example, if 8 are seeded, four are published, the first page shows 10 and the second
            // shows the other 2.
            while (server.getStore().records("requirements").size() < 12)
                extra.add(publish(owner, "分页测试需求" + extra.size(), "铜板"));
            // Read after the padding, because the second-page wait compares the adapter's size
            // against it.
            int total = server.getStore().records("requirements").size();

            // setup() runs create, start and resume, so the first page request goes out here.
            AllOrderListActivity list = Robolectric.buildActivity(AllOrderListActivity.class).setup().get();
            RecyclerView rv = list.findViewById(R.id.rlv_orders);
            BaseQuickAdapter<RequirementInfo, ?> adapter = adapter(rv);
            waitFor("first page", () -> adapter.getData().size() == 10);
            // The first page follows the same order as newestFirst: latest CreateTime first, with
            // ties going to the higher ID.
            assertEquals(newestFirst().subList(0, 10), ids(adapter));

            // Row 9 is the last row of the first page, so bringing it into view makes the list
            // load more until it holds every stored record.
            rv.scrollToPosition(9);
            waitFor("second page", () -> adapter.getData().size() == total);
            assertEquals(newestFirst(), ids(adapter));
            // Returns to the top so that later filter results lay out from row 0, which pick and
            // tapRow rely on.
            rv.scrollToPosition(0);

            // Option 1 of the time section sorts oldest first. The refresh spinner turning off
            // marks that the new answer has been applied.
            pick(list.findViewById(R.id.sxv_orders), R.id.fl_time, 1);
            waitFor("oldest first", () -> !isRefreshing(list));
            assertEquals("厚板等离子切割下料", adapter.getData().get(0).getName());
            assertEquals("时间最远", text(list.findViewById(R.id.sxv_orders), R.id.rb_time));

            // Status option 1 keeps only finished trades, and the oldest-first order chosen above
            // still holds, so the first row stays the same. The expected size is counted straight
            // from the store's State values.
            pick(list.findViewById(R.id.sxv_orders), R.id.fl_status, 1);
            waitFor("done ones", () -> !isRefreshing(list));
            assertEquals(count("State", "已成交"), adapter.getData().size());
            assertEquals("厚板等离子切割下料", adapter.getData().get(0).getName());
            for (RequirementInfo r : adapter.getData()) assertEquals("已成交", r.getState());

            // Filters stack: with distance option 1 (within 100 km) added, exactly one finished
            // requirement is left.
            pick(list.findViewById(R.id.sxv_orders), R.id.fl_distance, 1);
            waitFor("done ones within 100 km", () -> !isRefreshing(list) && adapter.getData().size() == 1);
            assertEquals("铝合金电池托盘焊接", adapter.getData().get(0).getName());
            // The row's distance text is a number followed by "km", so removing digits and dots
            // leaves only the unit.
            assertEquals("km", text(rv.getChildAt(0), R.id.tv_orders_dis).replaceAll("[0-9.]", ""));

            // As asserted below, a pull to refresh resets the status filter label and brings back
            // newest-first order, while every row still lies within 100 km.
            pullToRefresh(list.findViewById(R.id.srl_orders));
            // More than two rows tells the refreshed list apart from the single row the three
            // filters left.
            waitFor("refreshed", () -> !isRefreshing(list) && adapter.getData().size() > 2);
            assertEquals("交易状态", text(list.findViewById(R.id.sxv_orders), R.id.rb_status));
            assertEquals(newestFirst().get(0), adapter.getData().get(0).getID());
            for (RequirementInfo r : adapter.getData())
                assertTrue(r.getName(), Double.parseDouble(r.getRange()) <= 100);
            assertTrue(names(adapter).contains("设备铭牌激光打标"));
            assertTrue(!names(adapter).contains("厚板等离子切割下料"));

            // The row tap starts the detail screen and passes the row's requirement ID as the "id"
            // extra.
            tapRow(rv, 1);
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(OrderDetialActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(adapter.getData().get(1).getID(), open.getStringExtra("id"));
        } finally {
            // Runs even when an assertion fails, so the padding rows never reach the tests that
            // count or order the seeded records.
            for (String id : extra) call("EquipmentModule/DeleteRequirements?ResID=" + owner.getResID() + "&Token=" + owner.getToken() + "&ID=" + id);
        }
    }

    // ---- job 2: search ----

    @Test
    public void searchListsMatchesAndEmptyBoxBringsBackHotKeywordsAndHistory() throws Exception {
        // Searches 法兰 straight against the server before the screen opens. The test later expects
        // 法兰 among the hot keywords.
        call("Business/ReqSearch?ReqName=" + enc("法兰"));
        AllOrderListActivity list = Robolectric.buildActivity(AllOrderListActivity.class).setup().get();
        list.findViewById(R.id.tv_order_search).performClick();
        // The search field on the list starts SearchOrderActivity, which is built here from that
        // very intent.
        SearchOrderActivity search = Robolectric.buildActivity(SearchOrderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        GridView hot = search.findViewById(R.id.gv_search);
        // Hot keywords arrive asynchronously, so the grid starts out empty.
        waitFor("hot keywords", () -> hot.getAdapter().getCount() > 0);
        View hotHis = search.findViewById(R.id.ll_hot_his);
        ListView results = search.findViewById(R.id.lv_search_result);
        EditText box = search.findViewById(R.id.et_search);

        // Typing alone runs the search, with no submit. Results replace the hot-and-history panel.
        box.setText("激光");
        waitFor("matches", () -> results.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hotHis.getVisibility());
        assertEquals(Arrays.asList("设备铭牌激光打标", "不锈钢机箱外壳激光切割"), rowNames(results));
        Button cancel = search.findViewById(R.id.btn_search_cancle);
        // While the box holds text, the cancel button reads 清空.
        assertEquals("清空", cancel.getText().toString());

        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(OrderDetialActivity.class.getName(), open.getComponent().getClassName());
        // 604 is the seeded ID of the first match.
        assertEquals("604", open.getStringExtra("id"));

        // Clearing empties the box, hides the results and brings back hot keywords and history.
        // History's first entry is the name of the opened requirement, not the typed word.
        cancel.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, hotHis.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
        ListView history = search.findViewById(R.id.lv_search_his);
        assertEquals("设备铭牌激光打标", ((String) history.getAdapter().getItem(0)));

        // Finds 法兰's position in the grid instead of assuming it. The value stays -1 if it is
        // absent, which fails the next assertion.
        int flange = -1;
        for (int i = 0; i < hot.getAdapter().getCount(); i++)
            if ("法兰".equals(((RequirementInfo) hot.getAdapter().getItem(i)).getSearchName())) flange = i;
        assertTrue("hot keyword shown", flange >= 0);
        // Tapping a hot keyword copies it into the box, and that starts a search.
        hot.performItemClick(null, flange, flange);
        assertEquals("法兰", box.getText().toString());
        waitFor("keyword matches", () -> results.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("碳钢法兰盘批量加工"), rowNames(results));

        // Text that matches nothing shows tv_noresult and hides the results list.
        box.setText("没有这种需求");
        waitFor("no match", () -> search.findViewById(R.id.tv_noresult).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void searchDropsAnswersForEarlierTextAndItsLoadingRowOpensNothing() throws Exception {
        // This phone is also the one the form test publishes with. account overwrites the company
        // on each call.
        UserInfo owner = account("13700100009", "苏州测试搜索有限公司");
        List<String> extra = new ArrayList<>();
        try {
            // Creates 21 matches for 页脚测试, one more than the 20-row first page, so the list ends
            // in a loading row at position 20.
            for (int i = 0; i < 21; i++) extra.add(publish(owner, "页脚测试需求" + i, "铜板"));
            SearchOrderActivity search = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
            ListView results = search.findViewById(R.id.lv_search_result);
            EditText box = search.findViewById(R.id.et_search);

            // The search for 激光 goes out before the box changes. If its answer replaced the later
            // one for 激光打标, rowNames would hold two names. settle gives any late answer time to
            // land before the check.
            typeAndSend(search, box, "激光");
            box.setText("激光打标");
            waitFor("matches", () -> results.getVisibility() == View.VISIBLE);
            settle();
            assertEquals(Arrays.asList("设备铭牌激光打标"), rowNames(results));

            // Same race, but against an emptied box: a late answer for 激光 must not bring the
            // results list back.
            typeAndSend(search, box, "激光");
            box.setText("");
            settle();
            assertEquals(View.VISIBLE, search.findViewById(R.id.ll_hot_his).getVisibility());
            assertEquals(View.GONE, results.getVisibility());

            box.setText("页脚测试");
            // rowNames skips items that are not RequirementInfo, so the loading row is not counted
            // in the 20.
            waitFor("first page", () -> rowNames(results).size() == 20);
            // Position 20 is the loading row after the first page.
            results.setSelection(20);
            waitFor("loading row", () -> results.getLastVisiblePosition() == 20);
            // Taps the last visible child, which is the loading row. The 200 ms idle lets any
            // delayed click work run, and still no activity starts.
            tap(results, results.getChildAt(results.getChildCount() - 1));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            assertNull(shadowOf(search).getNextStartedActivity());
            // After the text changes and before the new answer lands, a tap on the first row also
            // starts nothing.
            box.setText("页脚测试需");
            tap(results, results.getChildAt(0));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            assertNull(shadowOf(search).getNextStartedActivity());
        } finally {
            for (String id : extra) call("EquipmentModule/DeleteRequirements?ResID=" + owner.getResID() + "&Token=" + owner.getToken() + "&ID=" + id);
        }
    }

    // ---- job 3: publish ----

    @Test
    public void publishWithCameraPhotoStoresItAndShowsItInMyList() throws Exception {
        UserInfo user = account("13700100003", "苏州测试发布有限公司");
        // An older requirement, so the user's list afterwards shows the new one first and this one
        // second.
        publish(user, "早先的需求", "铜板");
        AllOrderListActivity list = Robolectric.buildActivity(AllOrderListActivity.class).setup().get();
        // addIntent is kept so that the form's result can later be handed back to the list under
        // the same request.
        list.findViewById(R.id.btn_orders_fabu).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        AddOrderActivity add = Robolectric.buildActivity(AddOrderActivity.class, addIntent).setup().get();
        assertEquals("发布需求", text(add.getWindow().getDecorView(), R.id.title));
        // The contact phone field is filled in from the account's ResID.
        assertEquals(user.getResID(), text(add.getWindow().getDecorView(), R.id.et_req_phone));
        fill(add, "机柜钣金折弯加工", "镀锌板");
        ((EditText) add.findViewById(R.id.et_req_linkman)).setText("孙经理");
        // The stored IsMaterial "1" below comes from this choice.
        add.findViewById(R.id.rb_require_yes).performClick();

        // Has to run before the camera tap, so that the capture's output Uri comes from
        // MediaScanner.call and scanned holds the file path.
        MediaScanner.register();
        openPhotoDialog(add).getView().findViewById(R.id.tv_photo_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(MediaScanner.SCANNED, shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Plays the camera: writes a 600×600 JPEG at the scanned path, then reports RESULT_OK with
        // no data, so the form has to read the file it named.
        writeJpeg(new File(MediaScanner.scanned), 600, 600);
        shadowOf(add).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The camera result makes the form start the crop screen. crop runs it and returns the
        // cropped file's path.
        String photo = crop(add);

        add.findViewById(R.id.btn_release).performClick();
        // Publishing sends the requirement and its photo, then finishes with result code 200.
        waitFor("published", add::isFinishing);
        assertEquals(200, shadowOf(add).getResultCode());
        // Taken as the last record with this user's ID, in store order.
        JsonObject stored = newest(user);
        assertEquals("机柜钣金折弯加工", Store.str(stored, "Name"));
        assertEquals("镀锌板", Store.str(stored, "Material"));
        assertEquals("1", Store.str(stored, "IsMaterial"));
        assertEquals("孙经理", Store.str(stored, "ReNikeName"));
        assertEquals(user.getResID(), Store.str(stored, "Phone"));
        assertEquals("交易中", Store.str(stored, "State"));
        // PhotoStr names an upload the store kept. upload gives null when none matches.
        File uploaded = server.getStore().upload(Store.str(stored, "PhotoStr"));
        assertTrue("photo uploaded", uploaded != null && uploaded.length() > 0);
        assertTrue("cropped 3:2", new File(photo).exists());

        // Handing result 200 back to the list makes it open MyOrdersActivity and finish itself.
        shadowOf(list).receiveResult(addIntent, 200, null);
        Intent mine = shadowOf(list).getNextStartedActivity();
        assertEquals(MyOrdersActivity.class.getName(), mine.getComponent().getClassName());
        assertTrue(list.isFinishing());
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, mine).setup().get();
        // Fragment 0 is the published-requirements page.
        RecyclerView rv = orders.fragments.get(0).getView().findViewById(R.id.rcv_myorder);
        waitFor("my list", () -> adapter(rv).getData().size() >= 2);
        assertEquals("机柜钣金折弯加工", adapter(rv).getData().get(0).getName());
        assertEquals("早先的需求", adapter(rv).getData().get(1).getName());
    }

    @Test
    public void publishScreenRecreatedWhileTheGalleryIsOpenStaysUp() {
        // Only a title extra and no "edit", so the form opens in publish mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrderActivity.class).putExtra("title", "发布需求");
        ActivityController<AddOrderActivity> add = Robolectric.buildActivity(AddOrderActivity.class, intent).setup();
        // The gallery is left open while recreate destroys the form and rebuilds it, as on a
        // configuration change.
        openPhotoDialog(add.get()).getView().findViewById(R.id.tv_photo_pic).performClick();
        add.recreate();
        // The result reaches the rebuilt instance under request code 2, with an Intent that
        // carries no data. The form must stay open.
        shadowOf(add.get()).callOnActivityResult(2, Activity.RESULT_OK, new Intent());
        assertFalse(add.get().isFinishing());
    }

    @Test
    public void publishChecksFormAsksLoginStoresWithoutPhotoAndSendsNoCompanyToProfile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrderActivity.class).putExtra("title", "发布需求");
        // Each click on release stops at the first empty or bad field and shows a toast for it, so
        // filling one field at a time walks through every message in order.
        AddOrderActivity add = Robolectric.buildActivity(AddOrderActivity.class, intent).setup().get();
        View release = add.findViewById(R.id.btn_release);
        release.performClick();
        assertEquals("需求名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("法兰盘车削");
        release.performClick();
        assertEquals("加工板材材质不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_texture)).setText("45号钢");
        release.performClick();
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        EditText phone = add.findViewById(R.id.et_req_phone);
        // Seven digits fail the format check. The 11-digit number after it passes.
        phone.setText("1234567");
        release.performClick();
        assertEquals("联系电话格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13700100009");
        release.performClick();
        assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_req_linkman)).setText("周工");
        release.performClick();
        // With every field valid and no user logged in, the click shows a toast and starts
        // LoginActivity.
        assertEquals("您还未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // After login, the same click publishes without a photo: PhotoStr is stored empty, and
        // with no material choice made, IsMaterial is stored as "0".
        UserInfo user = account("13700100009", "苏州测试表单有限公司");
        int before = server.getStore().records("requirements").size();
        release.performClick();
        waitFor("published", add::isFinishing);
        assertEquals(before + 1, server.getStore().records("requirements").size());
        JsonObject stored = newest(user);
        assertEquals("法兰盘车削", Store.str(stored, "Name"));
        assertEquals("0", Store.str(stored, "IsMaterial"));
        assertEquals("", Store.str(stored, "PhotoStr"));

        // An account with an empty company is sent to PersonalInfoActivity instead of the form.
        account("13700100010", "");
        AllOrderListActivity list = Robolectric.buildActivity(AllOrderListActivity.class).setup().get();
        list.findViewById(R.id.btn_orders_fabu).performClick();
        assertEquals("请先完善企业信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 4: edit ----

    @Test
    public void editMyRequirementLoadsItAndSavesTheChangeWithGalleryPhoto() throws Exception {
        UserInfo user = account("13700100004", "苏州测试修改有限公司");
        String id = publish(user, "轴套车削加工", "黄铜");
        // The "edit" extra together with "id" puts the form in edit mode, and it loads that
        // requirement from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrderActivity.class).putExtra("edit", 1).putExtra("id", id);
        AddOrderActivity edit = Robolectric.buildActivity(AddOrderActivity.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        // The name field filling in marks the end of the load.
        waitFor("loaded", () -> name.getText().length() > 0);
        View root = edit.getWindow().getDecorView();
        assertEquals("需求修改", text(root, R.id.title));
        assertEquals("确认修改", text(root, R.id.btn_release));
        assertEquals("轴套车削加工", name.getText().toString());
        assertEquals("黄铜", text(root, R.id.et_texture));
        // 800 is the MaxPrice that publish sends. Its IsMaterial=1 is why rb_require_yes is
        // checked.
        assertEquals("800", text(root, R.id.et_limitedprice));
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_require_yes)).isChecked());

        name.setText("轴套精车加工");
        // Stored below as IsMaterial "2".
        edit.findViewById(R.id.rb_require_both).performClick();
        // A 400×300 image in the cache directory. The gallery pick answers with its file Uri.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        writeJpeg(picked, 400, 300);
        openPhotoDialog(edit).getView().findViewById(R.id.tv_photo_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(edit);

        edit.findViewById(R.id.btn_release).performClick();
        waitFor("saved", edit::isFinishing);
        assertEquals(200, shadowOf(edit).getResultCode());
        // The name has changed while the untouched material keeps its value.
        JsonObject stored = find(id);
        assertEquals("轴套精车加工", Store.str(stored, "Name"));
        assertEquals("黄铜", Store.str(stored, "Material"));
        assertEquals("2", Store.str(stored, "IsMaterial"));
        assertTrue("photo uploaded", server.getStore().upload(Store.str(stored, "PhotoStr")) != null);
    }

    // ---- job 5: my requirements ----

    @Test
    public void myPublishedListFiltersOpensEditsAndDeletes() throws Exception {
        UserInfo user = account("13700100005", "苏州测试我的需求有限公司");
        String first = publish(user, "我的需求甲", "铝板");
        String second = publish(user, "我的需求乙", "铝板");
        String third = publish(user, "我的需求丙", "铝板");
        // Sets second to state 1 on the server, which takes it out of the trading filter below but
        // keeps it in the store.
        call("EquipmentModule/ReMyReqState?ResID=" + user.getResID() + "&Token=" + user.getToken() + "&ID=" + second + "&State=1");

        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        View page = orders.fragments.get(0).getView();
        RecyclerView rv = page.findViewById(R.id.rcv_myorder);
        BaseQuickAdapter<RequirementInfo, ?> adapter = adapter(rv);
        waitFor("my list", () -> adapter.getData().size() == 3);
        // Newest first: third, second, first.
        assertEquals(Arrays.asList(third, second, first), ids(adapter));

        // Status option 0 keeps trading requirements only.
        pick(page.findViewById(R.id.shaixuan), R.id.fl_status, 0);
        waitFor("trading ones", () -> adapter.getData().size() == 2);
        assertEquals(Arrays.asList(third, first), ids(adapter));
        // Time option 1 turns the two around to first, then third.
        pick(page.findViewById(R.id.shaixuan), R.id.fl_time, 1);
        waitFor("oldest first", () -> first.equals(adapter.getData().get(0).getID()));

        // In that order, row 1 is third.
        tapRow(rv, 1);
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(third, open.getStringExtra("id"));

        // The edit icon opens the form with the "edit" extra and the row's ID.
        tap(rv, row(rv, 1).findViewById(R.id.iv_req_update));
        Intent edit = shadowOf(orders).getNextStartedActivity();
        assertEquals(AddOrderActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.hasExtra("edit"));
        assertEquals(third, edit.getStringExtra("id"));

        // Deleting row 0 (first) asks for confirmation. The positive button removes it from the
        // server and from the list, while second, which was only filtered out, remains.
        tap(rv, row(rv, 0).findViewById(R.id.iv_req_del));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定删除该需求吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> adapter.getData().size() == 1);
        assertEquals(third, adapter.getData().get(0).getID());
        assertNull(find(first));
        assertNotNull(find(second));
    }

    @Test
    public void myFollowedListFiltersOpensAndUnfollows() throws Exception {
        UserInfo user = account("13700100006", "苏州测试关注有限公司");
        // Follows four seeded requirements through the server. The list below shows them as 602,
        // 601, 603, 606, which is not the order they were followed in.
        for (String id : new String[]{"601", "603", "606", "602"})
            call("EquipmentModule/UpCareReq?ResID=" + user.getResID() + "&Token=" + user.getToken() + "&ID=" + id);

        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        // This radio button moves the pager to page 1, the followed list.
        orders.findViewById(R.id.rb_guanzhu).performClick();
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        View page = orders.fragments.get(1).getView();
        RecyclerView rv = page.findViewById(R.id.rcv_mycare);
        BaseQuickAdapter<RequirementInfo, ?> adapter = adapter(rv);
        waitFor("followed", () -> adapter.getData().size() == 4);
        assertEquals(Arrays.asList("602", "601", "603", "606"), ids(adapter));

        // Status option 1 keeps the finished ones, 603 and 606.
        pick(page.findViewById(R.id.sxv_mycare), R.id.fl_status, 1);
        waitFor("done ones", () -> adapter.getData().size() == 2);
        assertEquals(Arrays.asList("603", "606"), ids(adapter));
        // Distance option 1 leaves 603 alone. Option 2 lifts the limit, which brings back both
        // finished ones.
        pick(page.findViewById(R.id.sxv_mycare), R.id.fl_distance, 1);
        waitFor("within 100 km", () -> adapter.getData().size() == 1);
        assertEquals("603", adapter.getData().get(0).getID());
        pick(page.findViewById(R.id.sxv_mycare), R.id.fl_distance, 2);
        waitFor("any distance", () -> adapter.getData().size() == 2);

        tapRow(rv, 1);
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("606", open.getStringExtra("id"));

        // Unfollows row 0 (603) after confirmation. It drops out of the list.
        tap(rv, row(rv, 0).findViewById(R.id.tv_cancle_care));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定不再关注此订单吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("unfollowed", () -> adapter.getData().size() == 1);
        assertEquals("606", adapter.getData().get(0).getID());
        // closeCare reads the server's follow flag: "0" for 603 now, "1" for 606, which is still
        // followed.
        assertEquals("0", closeCare(user, "603"));
        assertEquals("1", closeCare(user, "606"));
    }

    @Test
    public void followedRowWithoutDistanceShowsNoneWhenItsRowIsReused() throws Exception {
        // The requirement comes from an account made by register and login rather than account.
        // The test expects its row to show no distance.
        String far = publish(login(register("13700100012")), "没有位置的需求", "钢板");
        UserInfo user = account("13700100013", "苏州测试重排有限公司");
        for (String id : new String[]{"601", far})
            call("EquipmentModule/UpCareReq?ResID=" + user.getResID() + "&Token=" + user.getToken() + "&ID=" + id);
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        orders.findViewById(R.id.rb_guanzhu).performClick();
        View page = orders.fragments.get(1).getView();
        RecyclerView rv = page.findViewById(R.id.rcv_mycare);
        waitFor("followed", () -> adapter(rv).getData().size() == 2);
        // Sorting oldest first moves 601 to the top, so each row view is bound to a different
        // requirement. A row that showed a distance must hide it once it is reused for the one
        // without.
        pick(page.findViewById(R.id.sxv_mycare), R.id.fl_time, 1);
        waitFor("oldest first", () -> "601".equals(adapter(rv).getData().get(0).getID()));
        // Runs the layout pass that rebinds the rows before their views are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tv_orders_dis).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_orders_dis).getVisibility());
    }

    // ---- job 6: detail ----

    @Test
    public void ownerSwitchesTradeState() throws Exception {
        UserInfo user = account("13700100007", "苏州测试状态有限公司");
        String id = publish(user, "模具钢线切割", "Cr12MoV");
        OrderDetialActivity detail = detail(id);
        Switch state = detail.findViewById(R.id.sw_status);
        assertEquals(View.VISIBLE, state.getVisibility());
        // The owner gets a switch that is checked while trading, and no follow or call button.
        assertTrue(state.isChecked());
        assertEquals(View.GONE, detail.findViewById(R.id.titlebar_right).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_reqdt_call).getVisibility());

        // A click flips the trade state. The 600 ms idle runs delayed steps. The wait holds until
        // the store says 已成交, the switch is clickable again and the progress dialog is gone.
        state.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("done", () -> "已成交".equals(Store.str(find(id), "State")) && state.isClickable() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!state.isChecked());
        // The screen sets result code 100 after the change.
        assertEquals(100, shadowOf(detail).getResultCode());

        state.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("trading again", () -> "交易中".equals(Store.str(find(id), "State")) && state.isClickable() && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(state.isChecked());
    }

    @Test
    public void visitorSeesRequirementCallsPosterAndFollows() throws Exception {
        UserInfo user = account("13700100008", "苏州测试访客有限公司");
        OrderDetialActivity detail = detail("602");
        View root = detail.getWindow().getDecorView();
        // Each field is formatted from seeded requirement 602.
        assertEquals("发布时间：2018-03-05 14:40:00", text(root, R.id.tv_reqdt_time));
        assertEquals("Q235碳钢", text(root, R.id.tv_reqdt_material));
        assertEquals("8MM", text(root, R.id.tv_reqdt_mm));
        assertEquals("1200件", text(root, R.id.tv_reqdt_t));
        assertEquals("否", text(root, R.id.tv_reqdt_jiagong));
        assertEquals("交易状态：交易中", text(root, R.id.cb_reqdt_status));
        assertEquals(View.GONE, detail.findViewById(R.id.sw_status).getVisibility());
        TextView follow = detail.findViewById(R.id.titlebar_right);
        // The follow button shows only once the follow state has been answered.
        waitFor("follow state", () -> follow.getVisibility() == View.VISIBLE);
        assertEquals("加关注", follow.getText().toString());
        boolean seen = false;
        // Opening the screen recorded a visit in reqSee, pairing this user's ID with 602.
        for (JsonObject s : server.getStore().records("reqSee"))
            seen |= Store.str(s, "UserID").equals(user.getID()) && Store.str(s, "ReqID").equals("602");
        assertTrue("visit kept", seen);

        // The call button dials the poster's number through ACTION_DIAL. It does not place the
        // call.
        detail.findViewById(R.id.btn_reqdt_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13962100102", dial.getDataString());

        follow.performClick();
        waitFor("followed", () -> "取消关注".equals(follow.getText().toString()));
        assertEquals("1", closeCare(user, "602"));
        follow.performClick();
        waitFor("unfollowed", () -> "加关注".equals(follow.getText().toString()));
        assertEquals("0", closeCare(user, "602"));
    }

    @Test
    public void followAsksLoginWhenLoggedOut() {
        // The call button is shown here. Without a login, a follow tap shows a snackbar whose
        // action opens LoginActivity.
        OrderDetialActivity detail = detail("601");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_reqdt_call).getVisibility());
        TextView follow = detail.findViewById(R.id.titlebar_right);
        assertEquals("加关注", follow.getText().toString());
        follow.performClick();
        shadowOf(getMainLooper()).idle();
        View root = detail.getWindow().getDecorView();
        assertEquals("登录后才可以添加关注哦~", text(root, R.id.snackbar_text));
        root.findViewById(R.id.snackbar_action).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** A registered account (made once per run) with the given company, logged in. */
    private UserInfo account(String phone, String company) throws Exception {
        // Registers only when the phone is unknown: it asks for a check code, reads that code back
        // from the store, and registers at BaseConstants' location. The company is then written
        // onto the stored user on every call, so a test can set it empty.
        Store store = server.getStore();
        if (store.userByPhone(phone) == null) {
            call("ShareModule/GetPhoneCheckCode?ResID=" + phone + "&CodeType=10");
            call("UserModule/UserRegister?ResID=" + phone + "&PhoneCode=" + store.getCode(phone)
                    + "&Lat=" + BaseConstants.myLat + "&Lng=" + BaseConstants.myLng);
        }
        store.userByPhone(phone).addProperty("Company", company);
        return login(phone);
    }

    /** Publishes a requirement for user through the server; answers its ID. */
    private String publish(UserInfo user, String name, String material) throws Exception {
        // Uses fixed values: thickness 2, count 10, max price 800 and IsMaterial 1. The contact
        // phone is the user's ResID.
        String json = call("EquipmentModule/ReleaseRequirements?ResID=" + user.getResID() + "&Token=" + user.getToken()
                + "&Name=" + enc(name) + "&Material=" + enc(material) + "&Thickness=2&Count=10&MaxPrice=800&IsMaterial=1"
                + "&RePhone=" + user.getResID() + "&ReNikeName=" + enc("测试"));
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("ID").getAsString();
    }

    /** The detail screen for id as the lists open it, once the requirement is shown. */
    private OrderDetialActivity detail(String id) {
        // Opens the screen the way the lists do and waits until its title equals the stored name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetialActivity.class).putExtra("id", id);
        OrderDetialActivity detail = Robolectric.buildActivity(OrderDetialActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tv_reqdt_title);
        waitFor("requirement " + id, () -> Store.str(find(id), "Name").equals(title.getText().toString()));
        return detail;
    }

    /**
     * A linear scan that returns null when no record has the ID. The delete test relies on that
     * null.
     */
    private JsonObject find(String id) {
        for (JsonObject r : server.getStore().records("requirements")) if (Store.str(r, "ID").equals(id)) return r;
        return null;
    }

    /** The user's newest requirement on the server. */
    private JsonObject newest(UserInfo user) {
        // The last match in store order counts as the newest.
        JsonObject last = null;
        for (JsonObject r : server.getStore().records("requirements")) if (Store.str(r, "UserID").equals(user.getID())) last = r;
        return last;
    }

    /** IsCareReq as the server answers CloseCareReq for the user. */
    private String closeCare(UserInfo user, String id) throws Exception {
        String json = call("EquipmentModule/CloseCareReq?ResID=" + user.getResID() + "&Token=" + user.getToken() + "&ID=" + id);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("IsCareReq").getAsString();
    }

    /**
     * Fixed values for the form fields that the tests do not check individually.
     */
    private static void fill(AddOrderActivity add, String name, String material) {
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_texture)).setText(material);
        ((EditText) add.findViewById(R.id.et_thickness)).setText("1.2");
        ((EditText) add.findViewById(R.id.et_number)).setText("60");
        ((EditText) add.findViewById(R.id.et_limitedprice)).setText("2400");
        ((EditText) add.findViewById(R.id.et_remark)).setText("表面无划痕");
    }

    /** Taps the photo of the form; answers the camera/gallery dialog it shows. */
    private static CameraDialogFragment openPhotoDialog(AddOrderActivity add) {
        // The photo tap shows a dialog fragment. executePendingTransactions commits it, and idle
        // runs the work it posts, so the fragment can be found right away.
        add.findViewById(R.id.iv_issueod_pic).performClick();
        add.getSupportFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
        return (CameraDialogFragment) add.getSupportFragmentManager().findFragmentByTag("");
    }

    /** Runs the crop screen the form started and hands its result back; answers the cropped file. */
    private static String crop(AddOrderActivity add) {
        // The next started-for-result must be UCrop. Setting up UCropActivity runs the crop, which
        // has already set RESULT_OK. Its result intent is passed back against the request, and the
        // idle lets the form handle it.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(getMainLooper()).idle();
        return UCrop.getOutput(shadowOf(crop).getResultIntent()).getPath();
    }

    /**
     * Creates parent directories so a new cache path works.
     */
    private static void writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Red grows across x and green down y, so the image is not blank. For example, at x=300 of
        // 600, red is 300*255/600 = 127.
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8);
        ImageIO.write(image, "jpg", file);
    }

    /** Types word and runs the main looper's tasks one at a time until its search has gone out. */
    private static void typeAndSend(SearchOrderActivity search, EditText box, String word) throws Exception {
        box.setText(word);
        // commonTask is read by reflection. The loop runs main-looper tasks one at a time and
        // sleeps 5 ms when the looper is idle, so background work can post. It stops when the task
        // is FINISHED or after 20 s.
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(search, "commonTask");
        long end = System.currentTimeMillis() + 20000;
        while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            if (shadowOf(getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(getMainLooper()).runOneTask();
        }
    }

    /** Lets the answers still on their way land. */
    private static void settle() throws Exception {
        // Gives the stub server's answers half a second, then runs whatever they posted.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Null when the position is not laid out.
     */
    private static View row(RecyclerView rv, int pos) {
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /**
     * Only RequirementInfo items count, so extra rows such as the loading row are left out.
     */
    private static List<String> rowNames(ListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RequirementInfo) l.add(((RequirementInfo) item).getName());
        }
        return l;
    }

    private static String enc(String s) throws Exception {
        // Form encoding, so spaces become "+" and the Chinese names become UTF-8 percent escapes.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** IDs of all published requirements, newest first, as the server keeps them. */
    private List<String> newestFirst() {
        // Copies the store list so the sort leaves the store's own order alone.
        List<JsonObject> all = new ArrayList<>(server.getStore().records("requirements"));
        all.sort((a, b) -> {
            // Compares CreateTime as strings, descending, which follows time only while every
            // value shares one fixed-width format.
            int c = Store.str(b, "CreateTime").compareTo(Store.str(a, "CreateTime"));
            // Ties go to the higher ID, compared numerically. IDs 9 and 10 with equal times give
            // 10 first, where a string comparison would put 9 first.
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

    /**
     * The lists here show RequirementInfo items, so the unchecked cast holds for these
     * RecyclerViews.
     */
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

    /**
     * Looks only at srl_orders, so it works on AllOrderListActivity only.
     */
    private static boolean isRefreshing(android.app.Activity a) {
        return ((SwipeRefreshLayout) a.findViewById(R.id.srl_orders)).isRefreshing();
    }

    /** Opens a FilterView section and taps the option at pos in its drop-down. */
    private static void pick(View filters, int section, int pos) {
        // The section click opens a popup. The first idle shows it, and the second lets its list
        // lay out children before the tap.
        filters.findViewById(section).performClick();
        shadowOf(getMainLooper()).idle();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_spinner);
        shadowOf(getMainLooper()).idle();
        // getChildAt counts visible children, so pos equals the adapter position only while the
        // drop-down starts at its first option.
        options.performItemClick(options.getChildAt(pos), pos, pos);
    }

    /**
     * A finger dragged down the refresh layout and lifted. The layout then calls its listener when
     * its spinner's view animation ends, which Robolectric never reports, so the test calls it.
     */
    private static void pullToRefresh(SwipeRefreshLayout srl) throws Exception {
        // All events share one down time with rising event times. The drag runs from y=5 through
        // 20 moves to y=400, then lifts, which puts the layout into refreshing.
        long t = SystemClock.uptimeMillis();
        float x = srl.getWidth() / 2f;
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 20; y <= 400; y += 20)
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue("pulled", srl.isRefreshing());
        // Calls the refresh listener, which the layout would otherwise only reach from the
        // animation end that is never reported here.
        pullDown(srl);
    }

    /** A tap (DOWN + UP) in the middle of a laid-out row of the list. */
    private static void tapRow(RecyclerView rv, int pos) {
        // Scrolls and idles first, so the row is laid out and findViewByPosition does not return
        // null.
        rv.scrollToPosition(pos);
        shadowOf(getMainLooper()).idle();
        View row = rv.getLayoutManager().findViewByPosition(pos);
        tap(rv, row);
    }
}
