/*
 * Exercises the maintenance screens against the shared store of the test server: the reminder
 * list, the online request form with its photo, crop and map-picker flows, and the paged record
 * list. Each test builds activities with Robolectric and hands back, by hand, the results of the
 * activities they start (camera, gallery, crop, map), then checks both the screen and the records
 * the store now holds. Accounts are created once per phone number and reused when already present,
 * so tests count records relative to a value read at the start rather than expecting an empty
 * store. Tests that add shared data remove it again in a finally block.
 */
package com.belrimex.tianzheng;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.belrimex.base.ApiConfig;
import com.belrimex.tianzheng.ui.MapActivity;
import com.belrimex.tianzheng.ui.second.CuringOnlineActivity;
import com.belrimex.tianzheng.ui.second.CuringRecordActivity;
import com.belrimex.tianzheng.ui.second.CuringWarnActivity;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import stubserver.StandInServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CuringTest extends AppTest {

    /** The texts of the given views in each laid-out row, joined by spaces. */
    private static List<String> rows(RecyclerView list, int... ids) {
        // Only children the RecyclerView has laid out are read, so rows scrolled off screen are
        // missing from the result; callers check short lists or the top rows only.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // A space goes between columns but not before the first, so ids (number, hours)
                // give a row such as "ZW1003003 228.1小时".
                if (row.length() > 0) row.append(' ');
                // Each id must name a TextView in every row; a row without it throws here.
                row.append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void remindersShowEachDeviceWithTimeLeftAndRefreshOnPull() throws Exception {
        // Logs in an account the store already knows, whose reminder list holds exactly the two
        // devices asserted below.
        login("13962100101");
        CuringWarnActivity a = Robolectric.buildActivity(CuringWarnActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rcv_curing);
        waitFor("reminders", () -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("ZW1003003 228.1小时", "JG3015001 493.8小时"),
                rows(list, R.id.tv_curing_id, R.id.tv_curing_hour));

        // A 28.1-hour work log for device 203 is added straight to the store; after the pull the
        // first row drops from 228.1 to 200.0 hours, which is 228.1 − 28.1, so the remaining time
        // is recomputed from the logs the server holds.
        JsonObject log = new JsonObject();
        log.addProperty("DeviceID", "203");
        log.addProperty("Date", "2024-01-02");
        log.addProperty("WorkTime", "28.1");
        server.getStore().data.getAsJsonArray("workLogs").add(log);
        try {
            pullDown(a.findViewById(R.id.srl_curing));
            waitFor("refreshed", () -> rows(list, R.id.tv_curing_hour).get(0).equals("200.0小时"));
        } finally {
            server.getStore().data.getAsJsonArray("workLogs").remove(log);
        }
    }

    /** A fresh account of this area (phone 13700130xxx), logged in. */
    private JsonObject freshUser(String phone) throws Exception {
        // The account is added only when the phone is unknown, so later runs against the same
        // store reuse it together with any records it already has.
        if (server.getStore().userByPhone(phone) == null) {
            JsonObject u = server.getStore().addUser(phone, "31.3050", "120.6120");
            u.addProperty("Addr", "江苏省苏州市工业园区星湖街328号");
        }
        login(phone);
        // Returns the store's own object, so changes the app makes through the server show up in
        // it.
        return server.getStore().userByPhone(phone);
    }

    private List<JsonObject> curingOf(JsonObject user) {
        List<JsonObject> l = new ArrayList<>();
        // Keeps store order after filtering by the user's ID; the submit test relies on this when
        // it takes the last entry as the record it just stored.
        for (JsonObject r : server.getStore().records("curing"))
            if (Store.str(r, "UserID").equals(Store.str(user, "ID"))) l.add(r);
        return l;
    }

    /** A small picture file, as a camera or the gallery leaves one. */
    private static File picture(File file) throws Exception {
        // The parent folders must exist before writing, since the camera path writes into the
        // app's cache folder.
        file.getParentFile().mkdirs();
        // Writes a black 300×240 image in PNG format whatever the file's extension, as with the
        // .jpg name the camera path uses.
        ImageIO.write(new BufferedImage(300, 240, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Hands the activity's last request for a result the given answer. */
    private static void answer(Activity a, int code, Intent data) {
        // Consumes the next queued start-for-result, so a following crop() sees the crop request
        // that this answer makes the activity start.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, data);
    }

    /** Runs the crop screen the photo dialog started and hands its result back. */
    private static void crop(Activity a) {
        // The crop request must be the very next start-for-result; any other start left in the
        // queue makes the class check fail.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        // The crop's result code and intent are passed back whatever they are, so a failed crop,
        // as with a missing file in the checks test, reaches the form as well.
        shadowOf(a).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Taps a button of the photo dialog the picture frame opens. */
    private static void photoDialog(CuringOnlineActivity a, int button) {
        click(a, R.id.fl_addcuring);
        // The dialog fragment is looked up under the empty tag it is found with here; the chosen
        // button then starts the camera or gallery request.
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(button).performClick();
        // Idling the main looper lets the start that the button posts take place before the caller
        // inspects the queue.
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the map from the address row, pans it to the place named address and confirms. */
    private static void pickPlace(CuringOnlineActivity a, double lat, double lng, String address) throws Exception {
        // The address row starts MapActivity for a result; the test runs that activity itself
        // instead of the platform doing it.
        click(a, R.id.tv_curing_adrs);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), request.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, request).setup().get();
        AMap aMap = ((MapView) map.findViewById(R.id.map_amap)).getMap();
        // The first marker on the map carries the looked-up address as its title and shows its
        // info window once the first lookup is done.
        Marker marker = aMap.getMapScreenMarkers().get(0);
        // Waiting for the first lookup means the next change of the marker title comes from the
        // camera move below.
        waitFor("first address lookup", marker::isInfoWindowShown);

        // Reaches through MapActivity's private geocoderSearch field to the platform Geocoder held
        // in GeocodeSearch's private geocoder field; renaming either field breaks this helper.
        Field search = MapActivity.class.getDeclaredField("geocoderSearch");
        search.setAccessible(true);
        Field geocoder = GeocodeSearch.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, address);
        // From here the Robolectric Geocoder shadow answers any reverse lookup with one Address
        // whose first line is the given text.
        shadowOf((Geocoder) geocoder.get(search.get(map))).setFromLocation(Collections.singletonList(place));
        // Moving the camera to the target point makes the map look up the address again; the
        // marker title turning into that address shows the answer arrived.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
        waitFor("address", () -> address.equals(marker.getTitle()));

        map.findViewById(R.id.titlebar_right).performClick();
        // The map's result code and intent go back to the form as the answer to the request it
        // made, carrying the address and coordinates.
        shadowOf(a).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /** A click on a view bound with ButterKnife's @OnClick, which takes one click per frame. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after every click runs the click's posted work and lets a frame pass, so
        // consecutive calls each count as a click.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void onlineRequestTakesPhotoAndPlaceAndIsStored() throws Exception {
        // Each form test uses its own phone number, so record counts of one test never include
        // another's submits.
        JsonObject me = freshUser("13700130001");
        int before = curingOf(me).size();
        CuringOnlineActivity a = Robolectric.buildActivity(CuringOnlineActivity.class).setup().get();

        MediaScanner.register();
        photoDialog(a, R.id.tv_photo_camera);
        // peek leaves the camera request in the queue so answer() below can take it.
        Intent camera = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
        // The camera answers with no data, so the picture must already sit at the output path
        // before the result arrives.
        picture(new File(ApiConfig.CACHE_IMG_TEMP_PATH, "curing_pic.jpg"));
        answer(a, Activity.RESULT_OK, null);
        crop(a);

        fillForm(a, "13700130001");
        // The address row shows the place the map returned, not the account's stored address.
        assertEquals("江苏省苏州市工业园区星湖街100号", text(a, R.id.tv_curing_adrs));

        click(a, R.id.btn_curing);
        // The instanceof check skips other dialogs that may be the latest while the request is
        // running; only the finishing AlertDialog ends the wait.
        waitFor("submitted", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的维保已提交", ((TextView) done.findViewById(android.R.id.message)).getText().toString());

        List<JsonObject> mine = curingOf(me);
        assertEquals(before + 1, mine.size());
        // The newest of the user's records must hold each form field, the coordinates the map
        // returned and a Photo naming an uploaded file with content.
        JsonObject r = mine.get(mine.size() - 1);
        assertEquals("JG3015001", Store.str(r, "DevID"));
        assertEquals("切割头无法对焦", Store.str(r, "MaintenanceDescription"));
        assertEquals("王工", Store.str(r, "Contact"));
        assertEquals("13700130001", Store.str(r, "Tel"));
        assertEquals("江苏省苏州市工业园区星湖街100号", Store.str(r, "Addr"));
        assertEquals(31.31, Double.parseDouble(Store.str(r, "Lat")), 1e-9);
        assertEquals(120.62, Double.parseDouble(Store.str(r, "Lng")), 1e-9);
        assertTrue(server.getStore().upload(Store.str(r, "Photo")).length() > 0);

        // Earlier starts are cleared so the next started activity is the one the dialog's button
        // opens.
        shadowOf(a).clearNextStartedActivities();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(CuringRecordActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The form opens the record list and finishes itself.
        assertTrue(a.isFinishing());
    }

    /** Fills the request form's device, fault, contact and place as a user would. */
    private static void fillForm(CuringOnlineActivity a, String phone) throws Exception {
        type(a, R.id.et_curing_id, "JG3015001");
        type(a, R.id.et_curing_description, "切割头无法对焦");
        type(a, R.id.et_curing_name, "王工");
        type(a, R.id.et_curing_phone, phone);
        pickPlace(a, 31.31, 120.62, "江苏省苏州市工业园区星湖街100号");
    }

    @Test
    public void failedPhotoUploadEndsTheSubmitWithItsMessage() throws Exception {
        JsonObject me = freshUser("13700130004");
        int before = curingOf(me).size();
        CuringOnlineActivity a = Robolectric.buildActivity(CuringOnlineActivity.class).setup().get();
        photoDialog(a, R.id.tv_photo_pic);
        answer(a, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(a.getCacheDir(), "fault.png")))));
        crop(a);
        fillForm(a, "13700130004");
        // While the try block lasts, the upload endpoint fails with code "02" and the given
        // message; closing it puts the normal answer back.
        try (AutoCloseable upload = serverAnswers("Curing/uploadFile", req -> { throw new StandInServer.Fail("02", "图片上传失败"); })) {
            click(a, R.id.btn_curing);
            // The wait also ends if a record is stored anyway, so the count check below reports
            // that instead of a timeout.
            waitFor("upload answer", () -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()) || curingOf(me).size() > before);
            // A further second lets any delayed follow-up request run while the failing endpoint
            // is still in place.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(before, curingOf(me).size());
        // The dialog the submit showed last must be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void photoReturningToARecreatedFormIsDropped() throws Exception {
        freshUser("13700130005");
        ActivityController<CuringOnlineActivity> c = Robolectric.buildActivity(CuringOnlineActivity.class).setup();
        photoDialog(c.get(), R.id.tv_photo_pic);
        // The gallery request is kept before recreation, since its result is delivered to the new
        // instance.
        Intent pick = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // recreate() swaps in a new activity instance; the old request's answer must not give it a
        // picture, so the submit below still stops at the picture check.
        CuringOnlineActivity a = c.recreate().get();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(a.getCacheDir(), "fault.png")))));
        click(a, R.id.btn_curing);
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineRequestChecksShowTheirMessagesInFormOrder() throws Exception {
        JsonObject me = freshUser("13700130002");
        int before = curingOf(me).size();
        CuringOnlineActivity a = Robolectric.buildActivity(CuringOnlineActivity.class).setup().get();
        // With an empty form the picture is checked first.
        click(a, R.id.btn_curing);
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        // This file is never written, so the crop fails and the form still has no picture.
        File gone = new File(a.getCacheDir(), "gone.png");
        photoDialog(a, R.id.tv_photo_pic);
        assertEquals(Intent.ACTION_PICK, shadowOf(a).peekNextStartedActivityForResult().intent.getAction());
        answer(a, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        crop(a);
        assertEquals("裁剪图片失败", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_curing);
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        photoDialog(a, R.id.tv_photo_pic);
        answer(a, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(a.getCacheDir(), "fault.png")))));
        crop(a);
        // From here each submit reports only the first empty field in form order: device, fault,
        // contact name, phone, then address; filling one field moves the message on to the next.
        click(a, R.id.btn_curing);
        assertEquals("请填写设备编号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_curing_id, "JG3015001");
        click(a, R.id.btn_curing);
        assertEquals("请填写故障描述", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_curing_description, "切割头无法对焦");
        click(a, R.id.btn_curing);
        assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_curing_name, "王工");
        click(a, R.id.btn_curing);
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_curing_phone, "13700130002");
        click(a, R.id.btn_curing);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        // A second later, none of the refused submits has added a record.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, curingOf(me).size());
    }

    @Test
    public void recordsArePagedAndARowOpensTheRequestReadOnly() throws Exception {
        JsonObject me = freshUser("13700130003");
        // Twelve records are added only when the user has none, so reruns on the same store don't
        // double them; the device numbers run from JG3015011 to JG3015022.
        if (curingOf(me).isEmpty()) {
            for (int i = 1; i <= 12; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("UserID", Store.str(me, "ID"));
                r.addProperty("DevID", "JG30150" + (10 + i));
                r.addProperty("Photo", "");
                r.addProperty("MaintenanceDescription", "第" + i + "次维保");
                r.addProperty("Contact", "王工");
                r.addProperty("Tel", "13700130003");
                r.addProperty("Addr", "星湖街" + i + "号");
                server.getStore().add("curing", r);
            }
        }
        CuringOnlineActivity online = Robolectric.buildActivity(CuringOnlineActivity.class).setup().get();
        // The title bar's end button starts the record list; its intent is built into the activity
        // below.
        online.findViewById(R.id.titlebar_end).performClick();
        Intent records = shadowOf(online).getNextStartedActivity();
        CuringRecordActivity a = Robolectric.buildActivity(CuringRecordActivity.class, records).setup().get();
        RecyclerView list = a.findViewById(R.id.rcv_curingrecord);
        // The first page holds ten records, newest first, so the top row is the twelfth one added.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("JG3015022 第12次维保", rows(list, R.id.tv_curingol_title, R.id.tv_curingol_content).get(0));

        // Bringing the tenth row into view makes the list ask for the next page, which brings it
        // to all twelve.
        list.scrollToPosition(9);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // After returning to the top, the second row, the eleventh record, is tapped.
        tap(list, list.getChildAt(1));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CuringOnlineActivity.class.getName(), open.getComponent().getClassName());

        CuringOnlineActivity view = Robolectric.buildActivity(CuringOnlineActivity.class, open).setup().get();
        // Opened from a record, the form fetches that record itself; the device field filling
        // shows the answer arrived.
        waitFor("request", () -> text(view, R.id.et_curing_id).length() > 0);
        assertEquals("JG3015021", text(view, R.id.et_curing_id));
        assertEquals("第11次维保", text(view, R.id.et_curing_description));
        assertEquals("星湖街11号", text(view, R.id.tv_curing_adrs));
        // A stored request is shown read-only: fields disabled and the submit button gone.
        assertFalse(view.findViewById(R.id.et_curing_id).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.btn_curing).getVisibility());
    }

    @Test
    public void recordsPageRefusedForAnEndedSessionIsAskedForAgain() throws Exception {
        JsonObject me = freshUser("13700130006");
        // Tops the user's records up to twelve, so the list needs exactly one more page after the
        // first ten.
        for (int i = curingOf(me).size(); i < 12; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("UserID", Store.str(me, "ID"));
            r.addProperty("DevID", "JG30150" + (10 + i));
            server.getStore().add("curing", r);
        }
        CuringRecordActivity a = Robolectric.buildActivity(CuringRecordActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rcv_curingrecord);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        // Logging the user in again on the store side after the first page makes the next page
        // request fail with the expired-login toast.
        server.getStore().login(me);
        list.scrollToPosition(9);
        waitFor("refused page", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        login("13700130006");
        // After logging in again in the app, scrolling to several rows gives the list chances to
        // ask for the page again; all twelve must arrive.
        for (int p : new int[]{0, 4, 9}) {
            list.scrollToPosition(p);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
    }
}
