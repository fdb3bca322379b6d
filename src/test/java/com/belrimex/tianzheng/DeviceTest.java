/*
 * Tests the device screens against the shared store of the test server: registering and editing a
 * user's own devices with a photo, editing a monitored machine, the my-devices list with paging,
 * row kinds, deletion and detail, the work-status view with its month picker, and the real-time
 * overview with search, sorting and state colours. Activities are built with Robolectric, the
 * results of the activities they start are handed back by hand, and screens are compared with the
 * records and work logs in the store. Tests that change devices from the data file copy and
 * restore them or remove what they seeded in a finally block. The type drop-downs read
 * MainActivity.typeList, which loadTypes fills by starting MainActivity once.
 */
package com.belrimex.tianzheng;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseApplication;
import com.belrimex.bean.BossPlantInfo;
import com.belrimex.bean.ChartInfo;
import com.belrimex.bean.PlantInfo;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.tianzheng.ui.plant.AddMyPlantActivity;
import com.belrimex.tianzheng.ui.plant.BigDataActivity;
import com.belrimex.tianzheng.ui.plant.MyPlantActivity;
import com.belrimex.tianzheng.ui.plant.PlantDetailActivity;
import com.belrimex.tianzheng.ui.plant.UpdatePlantActivity;
import com.belrimex.view.CalendarYMDialogFragment;
import com.belrimex.view.CameraDialogFragment;
import com.belrimex.view.PickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends AppTest {
    /**
     * The account whose list holds data-file device 203 and whose detail view shows the logs of
     * device 201.
     */
    private static final String OWNER = "13962100101";

    @Test
    public void registerDeviceWithGalleryPhotoShowsInMyDevices() throws Exception {
        // A fresh user with one earlier device, so the list starts with exactly one row.
        UserInfo user = freshUser("13700011001");
        JsonObject old = seed(user.getID(), "1", "2");
        loadTypes();
        MyPlantActivity my = Robolectric.buildActivity(MyPlantActivity.class).setup().get();
        waitFor("my devices", () -> rows(my).size() == 1);

        my.findViewById(R.id.tv_add).performClick();
        // Add starts the form for a result with request code 10 and the add title.
        ShadowActivity.IntentForResult open = lastStartedForResult(my);
        assertEquals(10, open.requestCode);
        assertEquals("新增设备", open.intent.getStringExtra("title"));
        AddMyPlantActivity add = Robolectric.buildActivity(AddMyPlantActivity.class, open.intent).setup().get();
        // Index 2 of the drop-down is the type stored with TypeID "3", as the asserts after the
        // submit show.
        pickType(add, R.id.et_addp_type, 2);
        type(add, R.id.et_addp_jd, "±0.02mm");
        type(add, R.id.et_addp_power, "50W");
        type(add, R.id.et_addp_h5, "http://h5.example/marker");

        add.findViewById(R.id.iv_addp_pic).performClick();
        photoDialogChoice(add, R.id.tv_photo_pic);
        ShadowActivity.IntentForResult pick = lastStartedForResult(add);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real JPEG in the app's cache stands as the gallery pick; its file URI is the pick
        // result's data.
        File picked = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"));
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(add);

        add.findViewById(R.id.btn_addp_submit).performClick();
        // A successful submit finishes the form with result code 200.
        waitFor("registered", add::isFinishing);
        assertEquals(200, shadowOf(add).getResultCode());
        JsonObject stored = lastRecord(user.getID());
        // The user's last device must be a new record, not the one seeded before.
        assertNotSame(old, stored);
        assertEquals("3", Store.str(stored, "TypeID"));
        assertEquals("激光打标", Store.str(stored, "TypeName"));
        assertEquals("http://h5.example/marker", Store.str(stored, "H5Url"));
        assertNotNull(server.getStore().upload(Store.str(stored, "Photo")));

        // Result 200 delivered to the list makes it load again, which brings the count to two.
        shadowOf(my).receiveResult(open.intent, 200, null);
        waitFor("list with the new device", () -> rows(my).size() == 2);
        // Row 1 is the new device, with each label built from the form's values.
        View row = row(my, R.id.rlv_myplant, 1);
        assertEquals("加工类型：激光打标", text(row, R.id.tv_jgtype));
        assertEquals("加工精度：±0.02mm", text(row, R.id.tv_jgjd));
        assertEquals("激光器功率：50W", text(row, R.id.tv_jgqgl));
    }

    @Test
    public void registerChecksShowTheirMessagesAndNeedLogin() throws Exception {
        // Runs without a login: the form passes its three field checks in order and then asks for
        // a login instead of saving.
        loadTypes();
        int before = server.getStore().records("devices").size();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddMyPlantActivity.class).putExtra("title", "新增设备");
        AddMyPlantActivity add = Robolectric.buildActivity(AddMyPlantActivity.class, open).setup().get();
        View submit = add.findViewById(R.id.btn_addp_submit);

        submit.performClick();
        assertEquals("加工类型不能为空", latestToast());
        pickType(add, R.id.et_addp_type, 0);
        submit.performClick();
        assertEquals("加工精度不能为空", latestToast());
        type(add, R.id.et_addp_jd, "±0.05mm");
        submit.performClick();
        assertEquals("激光器功率不能为空", latestToast());
        type(add, R.id.et_addp_power, "1000W");
        submit.performClick();
        assertEquals("您还未登录，请先登录！", latestToast());
        ShadowActivity.IntentForResult login = lastStartedForResult(add);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with the same request code 10 the list uses for
        // the form.
        assertEquals(10, login.requestCode);
        assertFalse(add.isFinishing());
        // Nothing reached the store.
        assertEquals(before, server.getStore().records("devices").size());
    }

    @Test
    public void addScreenRecreatedWhileTheGalleryIsOpenStaysUp() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddMyPlantActivity.class).putExtra("title", "新增设备");
        ActivityController<AddMyPlantActivity> add = Robolectric.buildActivity(AddMyPlantActivity.class, open).setup();
        add.get().findViewById(R.id.iv_addp_pic).performClick();
        photoDialogChoice(add.get(), R.id.tv_photo_pic);
        // The dialog's gallery request is left open while the activity is recreated; the new
        // instance then gets a result with request code 2 and an intent with no data, and must
        // stay open.
        add.recreate();
        shadowOf(add.get()).callOnActivityResult(2, Activity.RESULT_OK, new Intent());
        assertFalse(add.get().isFinishing());
    }

    @Test
    public void editOwnDeviceOnAddScreenWithCameraPhoto() throws Exception {
        UserInfo user = freshUser("13700011002");
        // Two devices of the same kind with different TypeIDs; only the second is edited.
        JsonObject first = seed(user.getID(), "1", "1");
        JsonObject second = seed(user.getID(), "1", "4");
        loadTypes();
        MyPlantActivity my = Robolectric.buildActivity(MyPlantActivity.class).setup().get();
        waitFor("my devices", () -> rows(my).size() == 2);

        tap(my, R.id.rlv_myplant, 1, R.id.tv_edit);
        ShadowActivity.IntentForResult open = lastStartedForResult(my);
        assertEquals("设备资料修改", open.intent.getStringExtra("title"));
        AddMyPlantActivity edit = Robolectric.buildActivity(AddMyPlantActivity.class, open.intent).setup().get();
        // Edit mode relabels the submit button and fills type and accuracy from the tapped device.
        assertEquals("修 改 提 交", ((TextView) edit.findViewById(R.id.btn_addp_submit)).getText().toString());
        assertEquals("数控折弯", text(edit.getWindow().getDecorView(), R.id.et_addp_type));
        assertEquals(Store.str(second, "Accuracy"), text(edit.getWindow().getDecorView(), R.id.et_addp_jd));
        // Index 4 of the drop-down is stored as TypeID "5", as asserted after the submit.
        pickType(edit, R.id.et_addp_type, 4);
        type(edit, R.id.et_addp_power, "250kW");

        MediaScanner.register();
        edit.findViewById(R.id.iv_addp_pic).performClick();
        photoDialogChoice(edit, R.id.tv_photo_camera);
        ShadowActivity.IntentForResult camera = lastStartedForResult(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with no data, so the picture is written first at the path the app
        // reads afterwards.
        image(new File(ApiConfig.CACHE_IMG_TEMP_PATH, "plantpic.jpg"));
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(edit);

        edit.findViewById(R.id.btn_addp_submit).performClick();
        waitFor("revised", edit::isFinishing);
        assertEquals(200, shadowOf(edit).getResultCode());
        assertEquals("5", Store.str(second, "TypeID"));
        assertEquals("250kW", Store.str(second, "Power"));
        assertNotNull(server.getStore().upload(Store.str(second, "Photo")));
        // The first device keeps its TypeID, so only the tapped record changed.
        assertEquals("1", Store.str(first, "TypeID"));

        shadowOf(my).receiveResult(open.intent, 200, null);
        // Waits on the adapter's data rather than the views, then reads the re-bound row.
        waitFor("list shows the change", () -> "250kW".equals(rows(my).get(1).getPower()));
        View row = row(my, R.id.rlv_myplant, 1);
        assertEquals("加工类型：数控冲压", text(row, R.id.tv_jgtype));
        assertEquals("激光器功率：250kW", text(row, R.id.tv_jgqgl));
    }

    @Test
    public void editMonitoredDeviceOnUpdateScreen() throws Exception {
        // The data-file device is edited in place; a deep copy is kept so the finally block can
        // put every field back for the other tests.
        JsonObject device = dataDevice("203");
        JsonObject saved = device.deepCopy();
        try {
            login(OWNER);
            loadTypes();
            MyPlantActivity my = Robolectric.buildActivity(MyPlantActivity.class).setup().get();
            waitFor("my devices", () -> rows(my).size() == 2);
            // The order of the owner's two rows isn't assumed, so the position of device 203 is
            // looked up.
            int pos = rows(my).get(0).getID().equals("203") ? 0 : 1;

            tap(my, R.id.rlv_myplant, pos, R.id.tv_edit);
            ShadowActivity.IntentForResult open = lastStartedForResult(my);
            // A monitored device opens UpdatePlantActivity for editing, not the add form.
            assertEquals(UpdatePlantActivity.class.getName(), open.intent.getComponent().getClassName());
            UpdatePlantActivity edit = Robolectric.buildActivity(UpdatePlantActivity.class, open.intent).setup().get();
            View screen = edit.getWindow().getDecorView();
            assertEquals("WE67K-100", text(screen, R.id.et_planttype));
            assertEquals("ZW1003003", text(screen, R.id.et_plantnumber));
            assertEquals("数控折弯", text(screen, R.id.et_jgtype));

            pickType(edit, R.id.et_jgtype, 1);
            type(edit, R.id.et_planttype, "WE67K-160");
            type(edit, R.id.et_jgjd, "±0.08mm");
            // The value typed in et_fm is stored as Picture and the one in et_gyzl as LightType,
            // as the asserts below show.
            type(edit, R.id.et_fm, "4000");
            type(edit, R.id.et_gyzl, "液压");
            type(edit, R.id.et_jgqgl, "11kW");
            // The rb_require_fabu choice is stored as Exchange "1" and shown in the row as a yes.
            edit.findViewById(R.id.rb_require_fabu).performClick();
            edit.findViewById(R.id.btn_save).performClick();
            waitFor("revised", edit::isFinishing);
            assertEquals(200, shadowOf(edit).getResultCode());
            assertEquals("WE67K-160", Store.str(device, "ModelNum"));
            assertEquals("激光焊接", Store.str(device, "TypeName"));
            assertEquals("4000", Store.str(device, "Picture"));
            assertEquals("液压", Store.str(device, "LightType"));
            assertEquals("1", Store.str(device, "Exchange"));

            shadowOf(my).receiveResult(open.intent, 200, null);
            waitFor("list shows the change", () -> "11kW".equals(rows(my).get(pos).getPower()));
            View row = row(my, R.id.rlv_myplant, pos);
            assertEquals("设备型号：WE67K-160", text(row, R.id.tv_planttype));
            assertEquals("加工类型：激光焊接", text(row, R.id.tv_jgtype));
            assertEquals("交换式台面：是", text(row, R.id.tv_jhstm));
        } finally {
            // Puts the saved fields back into the same object, so the store's reference stays
            // valid.
            restore(device, saved);
        }
    }

    @Test
    public void updateScreenChecksShowTheirMessages() throws Exception {
        JsonObject device = dataDevice("203");
        // A string snapshot of the record proves later that no save reached the store.
        String before = device.toString();
        login(OWNER);
        loadTypes();
        // The extra is built straight from the store's JSON with Gson, and Type is forced to "0",
        // so the screen gets a monitored device.
        PlantInfo info = new Gson().fromJson(device, PlantInfo.class);
        info.setType("0");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UpdatePlantActivity.class).putExtra("PlantInfo", info);
        UpdatePlantActivity edit = Robolectric.buildActivity(UpdatePlantActivity.class, open).setup().get();
        View save = edit.findViewById(R.id.btn_save);

        // Each save with one field cleared reports that field; the field is refilled before the
        // next one is cleared.
        type(edit, R.id.et_fm, "");
        save.performClick();
        assertEquals("幅面不能为空", latestToast());
        type(edit, R.id.et_fm, "3200");
        type(edit, R.id.et_gyzl, "");
        save.performClick();
        assertEquals("光源种类不能为空", latestToast());
        type(edit, R.id.et_gyzl, "液压");
        type(edit, R.id.et_jgqgl, "");
        save.performClick();
        assertEquals("激光器功率不能为空", latestToast());
        // After 200 ms the screen is still open and the record unchanged.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(edit.isFinishing());
        assertEquals(before, device.toString());
    }

    @Test
    public void myDevicesPagesRowKindsDeleteAndDetail() throws Exception {
        UserInfo user = login(OWNER);
        List<JsonObject> seeded = new ArrayList<>();
        try {
            // Nine own devices whose TypeIDs cycle through 1 + i % 6, that is 1,2,3,4,5,6,1,2,3.
            for (int i = 0; i < 9; i++) seeded.add(seed(user.getID(), "1", "" + (1 + i % 6)));
            // One device of Type "2" with a number, model and name, shown with a name line.
            JsonObject shown = seed(user.getID(), "2", "1");
            shown.addProperty("Number", "XS0001");
            shown.addProperty("ModelNum", "XS-1");
            shown.addProperty("Name", "展示机");
            seeded.add(shown);
            loadTypes();
            MyPlantActivity my = Robolectric.buildActivity(MyPlantActivity.class).setup().get();
            // Ten rows come first; bringing row 9 into view loads the rest, twelve in all: the
            // owner's two plus the ten seeded.
            waitFor("first page", () -> rows(my).size() == 10);
            row(my, R.id.rlv_myplant, 9);
            waitFor("second page", () -> rows(my).size() == 12);

            List<PlantInfo> rows = rows(my);
            // Row 0 is a monitored device (Type "0") showing its number, row 2 is an own device
            // with a delete view, and row 11 shows the Type-2 device's name.
            assertEquals("0", rows.get(0).getType());
            assertEquals("设备编号：JG3015001", text(row(my, R.id.rlv_myplant, 0), R.id.tv_bpitem_no));
            assertNotNull(row(my, R.id.rlv_myplant, 2).findViewById(R.id.tv_del));
            assertEquals("设备名称：展示机", text(row(my, R.id.rlv_myplant, 11), R.id.tv_name));

            // A whole-row tap on the Type-2 row and on the monitored row opens the detail by
            // device number; on an own device it starts nothing.
            tap(my, R.id.rlv_myplant, 11, 0);
            assertEquals("XS0001", detailOpened(my));
            tap(my, R.id.rlv_myplant, 0, 0);
            assertEquals("JG3015001", detailOpened(my));
            tap(my, R.id.rlv_myplant, 2, 0);
            assertNull(lastStarted(my));

            String doomed = rows.get(2).getID();
            tap(my, R.id.rlv_myplant, 2, R.id.tv_del);
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("您确认删除此设备吗？", text(confirm.getWindow().getDecorView(), android.R.id.message));
            // The negative button keeps both the row and the record.
            confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(12, rows(my).size());
            assertNotNull(record(doomed));
            tap(my, R.id.rlv_myplant, 2, R.id.tv_del);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("row removed", () -> rows(my).size() == 11);
            assertFalse(rows(my).get(2).getID().equals(doomed));
            // The row is gone from the list and the record from the store.
            assertNull(record(doomed));
        } finally {
            // The seeded records are removed even if an assert failed, so other tests see the
            // owner's usual two rows; the one already deleted is skipped.
            server.getStore().records("devices").removeAll(seeded);
        }
    }

    @Test
    public void workStatusMonthPickerAndRefresh() throws Exception {
        login(OWNER);
        LocalDate today = LocalDate.now();
        // The detail is opened by device number, while the logs it shows are stored under device
        // ID 201.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PlantDetailActivity.class).putExtra("id", "JG3015001");
        PlantDetailActivity detail = Robolectric.buildActivity(PlantDetailActivity.class, open).setup().get();
        ListView days = detail.findViewById(R.id.lv_plantdt);
        // The label format has no zero padding, while the log filter below uses a zero-padded
        // prefix; March, for example, is "-3" in the label but "-03-" in the prefix.
        String thisMonth = today.getYear() + "-" + today.getMonthValue();
        waitFor("this month", () -> days.getAdapter() != null);
        // One row per logged day of the current month.
        assertEquals(logs("201", String.format(Locale.ROOT, "%04d-%02d-", today.getYear(), today.getMonthValue())).size(), days.getAdapter().getCount());
        View screen = detail.getWindow().getDecorView();
        JsonObject todayLog = logOn("201", today.toString());
        // The top figures are today's worked and standby hours with one decimal, 0.0 when there is
        // no log.
        assertEquals(hours(todayLog, "WorkTime"), text(screen, R.id.tv_plant_worktime));
        assertEquals(hours(todayLog, "StandbyTime"), text(screen, R.id.tv_plant_ontime));
        int todayRow = 0;
        while (!((ChartInfo) days.getAdapter().getItem(todayRow)).getDtime().equals("" + today.getDayOfMonth())) todayRow++;
        days.setSelection(todayRow);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // Only today's row draws a stop-time bar, so the widest bar must be positive once it is on
        // screen.
        assertTrue(stopWidth(days) > 0);

        detail.findViewById(R.id.tv_plantdt_calender).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // The month dialog is shown under the tag "cal".
        CalendarYMDialogFragment cal = (CalendarYMDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("cal");
        // The year picker is dragged by (this year − target year) items and the month picker by
        // (target month − this month); negative counts drag the other way, for example from month
        // 7 the month moves 3 items.
        drag(cal.getView().findViewById(R.id.pv_year), today.getYear() - 2026);
        drag(cal.getView().findViewById(R.id.pv_month), 10 - today.getMonthValue());
        assertEquals("2026年10月", text(cal.getView(), R.id.tv_pop_date));
        cal.getView().findViewById(R.id.btn_dconfirm).performClick();
        // The chosen month has 31 days, and the list shows a row for each.
        waitFor("October", () -> "2026-10".equals(text(screen, R.id.tv_plantdt_calender)) && days.getAdapter().getCount() == 31);

        List<JsonObject> october = logs("201", "2026-10-");
        double total = 0;
        for (JsonObject log : october) total += Store.num(log, "WorkTime");
        // The total line sums the month's WorkTime values and shows one decimal.
        assertEquals("累计工作时间：" + String.format(Locale.ROOT, "%.1f", total) + "h", text(screen, R.id.text_dt_leiji));
        assertEquals("10", text(screen, R.id.tv_plant_month));
        ChartInfo first = (ChartInfo) days.getAdapter().getItem(0);
        assertEquals("1", first.getDtime());
        assertEquals(Store.str(october.get(0), "WorkTime"), first.getWorkTime());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // A month other than the current one draws no stop-time bar.
        assertEquals(0, stopWidth(days));
        days.setSelection(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("1", text(days.getChildAt(0), R.id.tv_item_day));
        String[] states = {"运行中...", "待机中...", "停机中..."};
        // The status text is picked by today's State (0, 1 or 2), and the top hours still show
        // today's figures, not the chosen month's.
        assertEquals(states[Integer.parseInt(state("201"))], text(screen, R.id.text_dt_status));
        assertEquals(hours(todayLog, "WorkTime"), text(screen, R.id.tv_plant_worktime));

        detail.findViewById(R.id.tv_refresh).performClick();
        // Refresh goes back to the current month and its list.
        waitFor("back to this month", () -> thisMonth.equals(text(screen, R.id.tv_plantdt_calender)));
        assertEquals(logs("201", String.format(Locale.ROOT, "%04d-%02d-", today.getYear(), today.getMonthValue())).size(), days.getAdapter().getCount());
    }

    @Test
    public void realTimeDataFromBottomMenu() throws Exception {
        // MainActivity is only started once BaseApplication.result has arrived.
        waitFor("theme", () -> BaseApplication.result != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Drains the starts MainActivity makes on its own, so the next call sees only the menu
        // tap's start.
        lastStarted(main);
        tap(main, R.id.rcv_bottom, 0, 0);
        Intent open = lastStarted(main);
        assertEquals(BigDataActivity.class.getName(), open.getComponent().getClassName());
        BigDataActivity big = Robolectric.buildActivity(BigDataActivity.class, open).setup().get();
        List<String> numbers = monitoredNumbers();
        // At least two monitored devices are needed for the sort checks to compare anything.
        assertTrue(numbers.size() >= 2);
        waitFor("all devices", () -> shownNumbers(big).size() == numbers.size());
        View screen = big.getWindow().getDecorView();
        // The header adds 500 to the count of monitored devices.
        assertEquals(numbers.size() + 500 + "台", text(screen, R.id.tv_headview_count));
        assertEquals(numbers, shownNumbers(big));
        String yesterday = LocalDate.now().minusDays(1).toString();
        int[] colours = {R.mipmap.block_green, R.mipmap.block_yellow, R.mipmap.block_red};
        for (int i = 0; i < numbers.size(); i++) {
            String id = dataDeviceId(numbers.get(i));
            View row = row(big, R.id.rlv_bossplant, i);
            // Each row shows yesterday's worked hours and, below, the sum over all of the device's
            // logs, since an empty prefix matches every date.
            assertEquals(hours(logOn(id, yesterday), "WorkTime"), text(row, R.id.tv_bpitem_daytime));
            double total = 0;
            for (JsonObject log : logs(id, "")) total += Store.num(log, "WorkTime");
            assertEquals(String.format(Locale.ROOT, "%.1f", total), text(row, R.id.tv_bpitem_montime));
            Drawable right = ((TextView) row.findViewById(R.id.tv_bpitem_statu)).getCompoundDrawables()[2];
            // The status drawable is chosen by today's State: 0 green, 1 yellow, 2 red.
            assertEquals(colours[Integer.parseInt(state(id))], shadowOf(right).getCreatedFromResId());
        }

        EditText box = big.findViewById(R.id.et_boss_search);
        // Holding the store's monitor keeps any server code that locks the store waiting, so the
        // second word is typed before the first search gets its answer.
        synchronized (server.getStore()) { // typing on before the search before is answered
            for (String word : new String[]{"J", "JG"}) {
                box.setText(word);
                // Advancing the main looper 600 ms after each word lets any delayed search the
                // text change posted run.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
                runLooper(200);
            }
        }
        waitFor("search JG", () -> shownNumbers(big).size() == 2);
        // Another 300 ms checks that a late answer to the first word doesn't replace the result
        // for the second.
        runLooper(300);
        assertEquals(2, shownNumbers(big).size());
        assertTrue(shownNumbers(big).get(0).contains("JG") && shownNumbers(big).get(1).contains("JG"));
        // For a search the header shows the plain count, without the 500.
        assertEquals("2台", text(screen, R.id.tv_headview_count));
        big.findViewById(R.id.iv_people_s).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("search cleared", () -> shownNumbers(big).size() == numbers.size());

        // The filter panel offers sorting by number, by yesterday's work time and by state; each
        // choice reorders the full list.
        big.findViewById(R.id.iv_boss_filter).performClick();
        big.findViewById(R.id.tv_screen_name).performClick();
        List<String> byNumber = new ArrayList<>(numbers);
        Collections.sort(byNumber);
        waitFor("sorted by number", () -> shownNumbers(big).equals(byNumber));
        big.findViewById(R.id.tv_screen_time).performClick();
        waitFor("sorted by work time", () -> sortedBy(big, "time"));
        big.findViewById(R.id.tv_screen_status).performClick();
        waitFor("sorted by state", () -> sortedBy(big, "state"));

        // Tapping row 1 opens the detail for the device number shown in that row.
        tap(big, R.id.rlv_bossplant, 1, 0);
        assertEquals(shownNumbers(big).get(1), detailOpened(big));
    }

    // ---- screens ----

    private static void loadTypes() {
        // typeList is static, so once six or more types are loaded they last for the rest of the
        // run and MainActivity isn't started again; pickType uses indexes up to 4.
        if (MainActivity.typeList.size() >= 6) return;
        waitFor("theme", () -> BaseApplication.result != null);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("types", () -> MainActivity.typeList.size() >= 6);
    }

    private static String latestToast() {
        // Idling first lets toasts the click posted appear before reading the latest.
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the type field and the type at index in its drop-down. */
    private static void pickType(Activity a, int field, int index) {
        a.findViewById(field).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // The drop-down is the latest PopupWindow Robolectric has seen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_list);
        // Maps the adapter index to a child by subtracting the first visible position, so the row
        // must be on screen.
        View row = list.getChildAt(index - list.getFirstVisiblePosition());
        assertEquals(MainActivity.typeList.get(index).getTypeName(), text(row, R.id.tv_spinner));
        list.performItemClick(row, index, list.getItemIdAtPosition(index));
        // A pick closes the popup and writes the type name into the field.
        assertFalse(popup.isShowing());
        assertEquals(MainActivity.typeList.get(index).getTypeName(), ((TextView) a.findViewById(field)).getText().toString());
    }

    private static void photoDialogChoice(FragmentActivity a, int choice) {
        // Idling lets the dialog fragment that the preceding picture tap shows become attached;
        // without that tap, dialog stays null.
        shadowOf(getMainLooper()).idle();
        CameraDialogFragment dialog = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof CameraDialogFragment) dialog = (CameraDialogFragment) f;
        // The choice is tapped in the fragment's own view; idling after it lets the camera or
        // gallery start happen.
        dialog.getView().findViewById(choice).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the crop screen the activity started and hands its result back. */
    private static void crop(Activity a) {
        ShadowActivity.IntentForResult request = lastStartedForResult(a);
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        // Only create() runs; the crop must already have set RESULT_OK by then, and the idle after
        // handing it back lets the form take the picture.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(a).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    private static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 90×60 red bitmap compressed as JPEG at quality 90 gives a small, decodable picture
        // file.
        Bitmap b = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The row at position, scrolled into view and laid out. */
    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the row is
        // scrolled in and the looper idled first; near the end this also makes the list ask for
        // its next page.
        rv.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap (DOWN + UP) on the row at position, on its child view when child != 0. */
    private static void tap(Activity a, int list, int position, int child) {
        RecyclerView rv = a.findViewById(list);
        View row = row(a, list, position);
        View target = child == 0 ? row : row.findViewById(child);
        // The target's bounds are moved into the RecyclerView's coordinates; a 100×40 child at
        // offset (20, 300), for example, is tapped at (70, 320).
        Rect r = new Rect(0, 0, target.getWidth(), target.getHeight());
        rv.offsetDescendantRectToMyCoords(target, r);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0);
        // DOWN then UP 50 ms later at one point go through the list itself, so item touch and
        // click listeners see a plain tap.
        rv.dispatchTouchEvent(down);
        rv.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(getMainLooper()).idle();
    }

    /** A finger drag on a picker by whole items; items > 0 moves to later entries. */
    private static void drag(PickerView picker, int items) {
        if (items == 0) return;
        // One item is 1.6 sevenths of the picker's height; a 700-pixel picker moves 160 pixels per
        // item.
        float step = picker.getHeight() / 7f * 1.6f;
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < Math.abs(items); i++) {
            // Positive counts move the finger up one step per item; negative counts move it down.
            y -= Math.signum(items) * step;
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // 300 ms of looper time lets the picker settle on its item after the finger lifts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The widest elapsed-time bar of the day rows on screen; only today's row has one. */
    private static int stopWidth(ListView days) {
        int w = 0;
        // Reads the layout width of view_stop in each visible row and keeps the largest; 0 when no
        // row has a bar.
        for (int i = 0; i < days.getChildCount(); i++) w = Math.max(w, days.getChildAt(i).findViewById(R.id.view_stop).getLayoutParams().width);
        return w;
    }

    @SuppressWarnings("unchecked")
    private static List<PlantInfo> rows(MyPlantActivity my) {
        // Returns the adapter's data list, which reflects what the screen was bound to.
        return ((BaseQuickAdapter<PlantInfo, ?>) ((RecyclerView) my.findViewById(R.id.rlv_myplant)).getAdapter()).getData();
    }

    @SuppressWarnings("unchecked")
    private static List<String> shownNumbers(BigDataActivity big) {
        List<String> l = new ArrayList<>();
        RecyclerView rv = big.findViewById(R.id.rlv_bossplant);
        for (BossPlantInfo b : ((BaseQuickAdapter<BossPlantInfo, ?>) rv.getAdapter()).getData()) l.add(b.getDeviceID());
        return l;
    }

    @SuppressWarnings("unchecked")
    private boolean sortedBy(BigDataActivity big, String field) {
        RecyclerView rv = big.findViewById(R.id.rlv_bossplant);
        List<BossPlantInfo> l = ((BaseQuickAdapter<BossPlantInfo, ?>) rv.getAdapter()).getData();
        // The order only counts once the list holds every monitored device, so a partly filled
        // list reads as unsorted.
        if (l.size() != monitoredNumbers().size()) return false;
        for (int i = 1; i < l.size(); i++) {
            BossPlantInfo p = l.get(i - 1), n = l.get(i);
            // For "time" the order is descending yesterday work time, so c compares next with
            // previous; times 5.0 then 3.0 give c = −1, in order. Any other field sorts by State
            // string ascending.
            int c = field.equals("time")
                    ? Double.compare(Double.parseDouble(n.getYesterdayWorkTime()), Double.parseDouble(p.getYesterdayWorkTime()))
                    : p.getState().compareTo(n.getState());
            // Ties must be in ascending DeviceID order.
            if (c > 0 || c == 0 && p.getDeviceID().compareTo(n.getDeviceID()) > 0) return false;
        }
        return true;
    }

    private static String detailOpened(Activity from) {
        Intent i = lastStarted(from);
        // The last start must be the detail screen; its id extra is the device number.
        assertEquals(PlantDetailActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("id");
    }

    private static Intent lastStarted(Activity a) {
        Intent last = null, i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) last = i;
        return last;
    }

    private static ShadowActivity.IntentForResult lastStartedForResult(Activity a) {
        ShadowActivity.IntentForResult last = null, i;
        while ((i = shadowOf(a).getNextStartedActivityForResult()) != null) last = i;
        return last;
    }

    // ---- server data ----

    private UserInfo freshUser(String phone) throws Exception {
        // The account is added only when the phone is unknown, then logged in either way.
        if (server.getStore().userByPhone(phone) == null) server.getStore().addUser(phone, "31.30", "120.60");
        return login(phone);
    }

    /** A device the user registered earlier (Type "1"), or of another kind. */
    private JsonObject seed(String userId, String type, String typeId) {
        JsonObject d = new JsonObject();
        d.addProperty("UserID", userId);
        d.addProperty("Type", type);
        d.addProperty("TypeID", typeId);
        d.addProperty("Accuracy", "±0.1mm");
        d.addProperty("Power", "500W");
        d.addProperty("H5Url", "");
        d.addProperty("Photo", "");
        // The store returns the object it holds, so tests compare it by identity and read the
        // app's later changes from it.
        return server.getStore().add("devices", d);
    }

    private JsonObject lastRecord(String userId) {
        JsonObject last = null;
        // The last of the user's devices in store order, null if the user has none.
        for (JsonObject d : server.getStore().records("devices")) if (Store.str(d, "UserID").equals(userId)) last = d;
        return last;
    }

    /**
     * Null once the record has been deleted.
     */
    private JsonObject record(String id) {
        for (JsonObject d : server.getStore().records("devices")) if (Store.str(d, "ID").equals(id)) return d;
        return null;
    }

    /**
     * Returns the store's live object, so edits made through the app show in it and restore() can
     * undo them.
     */
    private JsonObject dataDevice(String id) {
        for (JsonElement e : server.getStore().list("devices"))
            if (Store.str(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
        throw new AssertionError("no device " + id);
    }

    private String dataDeviceId(String number) {
        for (JsonElement e : server.getStore().list("devices"))
            if (Store.str(e.getAsJsonObject(), "Number").equals(number)) return Store.str(e.getAsJsonObject(), "ID");
        throw new AssertionError("no device " + number);
    }

    private static void restore(JsonObject target, JsonObject saved) {
        // keySet is copied before removing, since removing while iterating the live key set is not
        // allowed.
        for (String k : new ArrayList<>(target.keySet())) target.remove(k);
        for (Map.Entry<String, JsonElement> e : saved.entrySet()) target.add(e.getKey(), e.getValue());
    }

    /** Numbers of the monitored machines (data file devices without a Type or of Type "0"). */
    private List<String> monitoredNumbers() {
        List<String> l = new ArrayList<>();
        for (JsonElement e : server.getStore().list("devices")) {
            String type = Store.str(e.getAsJsonObject(), "Type");
            // An empty or "0" Type counts as monitored; Type "1" and "2" devices are left out.
            if (type.isEmpty() || type.equals("0")) l.add(Store.str(e.getAsJsonObject(), "Number"));
        }
        return l;
    }

    private List<JsonObject> logs(String deviceId, String datePrefix) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : server.getStore().list("workLogs")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "DeviceID").equals(deviceId) && Store.str(o, "Date").startsWith(datePrefix)) l.add(o);
        }
        // ISO date strings sort in date order, so the first element is the earliest day.
        l.sort((a, b) -> Store.str(a, "Date").compareTo(Store.str(b, "Date")));
        return l;
    }

    private JsonObject logOn(String deviceId, String date) {
        // A full date works as the prefix, giving that day's log or null.
        List<JsonObject> l = logs(deviceId, date);
        return l.isEmpty() ? null : l.get(0);
    }

    private String state(String deviceId) {
        String s = Store.str(logOn(deviceId, LocalDate.now().toString()), "State");
        // An empty State counts as "2", the third state.
        return s.isEmpty() ? "2" : s;
    }

    private static String hours(JsonObject log, String key) {
        // A missing log or empty value gives 0; 28.1 shows as "28.1" and 7 as "7.0".
        double h = log == null || Store.str(log, key).isEmpty() ? 0 : Store.num(log, key);
        return String.format(Locale.ROOT, "%.1f", h);
    }
}
