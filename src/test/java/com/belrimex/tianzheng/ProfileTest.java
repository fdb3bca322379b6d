/*
 * Robolectric tests that drive the profile, photo, settings, feedback, about-us, help and loan
 * screens and check both what the UI shows and what the test server's store holds afterwards. Most
 * tests first call register and login with a phone number, then build a screen, type into it and
 * click. The click helper drains the main looper after each click, so fragment commits, dialogs
 * and posted callbacks are visible to the next assertion. Screens launched for a result are run as
 * separate activities, and their result is delivered back by hand. For the photo flow, crop must
 * be called right after each picker result, because it expects the crop request to be the next
 * intent queued.
 */
package com.belrimex.tianzheng;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.belrimex.bean.UserInfo;
import com.belrimex.tianzheng.ui.AboutUsActivity;
import com.belrimex.tianzheng.ui.FeedBackActivity;
import com.belrimex.tianzheng.ui.HelpActivity;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.MapActivity;
import com.belrimex.tianzheng.ui.SettingActivity;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.tianzheng.ui.personal.PersonalInfoActivity;
import com.belrimex.tianzheng.ui.second.BorrowActivity;
import com.belrimex.util.LocalData;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * performClick runs the listener synchronously. Idling the main looper afterwards also runs
     * anything the listener posted, so callers can assert straight after.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }
    /**
     * Walks the tree depth-first, adding a matching view before its children. A view is kept only
     * when its id matches and it is a TextView, so layouts that reuse the id are skipped.
     */
    private static void collect(View v, int id, List<TextView> into) {
        if (v.getId() == id && v instanceof TextView) into.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, into);
    }

    /** The newest snackbar's view with id (its text or its action). */
    private static TextView snackbar(Activity a, int id) {
        // Idle first so a snackbar that was shown through a posted call is attached to the window
        // before the search.
        shadowOf(getMainLooper()).idle();
        List<TextView> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        // Assumes the newest snackbar comes last in traversal order. Returns null when no view
        // with the id is attached.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static String snackbarText(Activity a) {
        TextView t = snackbar(a, R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Pops the next queued start from the shadow, so each call consumes one intent. Two calls in a
     * row see two different starts, and the result is null once the queue is empty.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Writes a solid JPEG of the given size at quality 90, creating missing directories. The tests
     * choose distinct sizes (400x300 and 300x600) so the later 200x200 check shows that the crop,
     * not the source, set the size.
     */
    private static File image(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs the crop screen on the request the app started and hands its result back. */
    private static void crop(Activity a) {
        // Takes the next started-for-result intent and fails fast unless it targets the crop
        // activity. A picker result that launched nothing else is therefore required.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
        // setup runs the crop activity through create, start and resume. Whatever result code and
        // intent it set are then handed to the waiting screen as if it had finished.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        shadowOf(a).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static View photoDialog(PersonalInfoActivity a, int id) {
        // Idle so the dialog fragment shown by the previous click is committed; otherwise the
        // fragment lookup returns null.
        shadowOf(getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("");
        return f.getDialog().findViewById(id);
    }

    @Test
    public void profileSavesFieldsAndTheAddressPickedOnTheMap() throws Exception {
        login(register("13700000851"));
        PersonalInfoActivity edit = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Tapping the location field must start the map screen for a result; that intent is then
        // used to build the map activity.
        click(edit.findViewById(R.id.tv_getlocation));
        Intent toMap = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());

        MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
        // Reflection reaches the map screen's geocode search object and the platform Geocoder
        // inside it. The shadow is then stubbed to return one fixed address, so reverse geocoding
        // needs no network.
        Field search = MapActivity.class.getDeclaredField("geocoderSearch");
        search.setAccessible(true);
        Field geocoder = GeocodeSearch.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "江苏省常州市武进区湖塘镇人民路8号");
        shadowOf((Geocoder) geocoder.get(search.get(map))).setFromLocation(Collections.singletonList(address));
        click(map.findViewById(R.id.iv_mapsel));
        // The 100 ms of looper time let delayed map callbacks run before the result is polled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The condition taps confirm each time it is checked, so the result intent is rewritten
        // until the asynchronously geocoded address has reached it.
        waitFor("address", () -> {
            click(map.findViewById(R.id.titlebar_right));
            return "江苏省常州市武进区湖塘镇人民路8号".equals(shadowOf(map).getResultIntent().getStringExtra("addr"));
        });
        assertEquals(100, shadowOf(map).getResultCode());
        // The same request intent and the code the map set are passed back, which fills the
        // address field of the edit screen.
        shadowOf(edit).receiveResult(toMap, 100, shadowOf(map).getResultIntent());
        assertEquals("江苏省常州市武进区湖塘镇人民路8号", text(edit, R.id.et_addr));

        type(edit, R.id.et_company, "常州武进精密机械有限公司");
        type(edit, R.id.et_contact, "孙九");
        type(edit, R.id.et_phone, "0519-86300851");
        // Saving finishes the screen only after the server answers, so the test waits on
        // isFinishing instead of asserting at once.
        click(edit.findViewById(R.id.titlebar_right));
        waitFor("saved", edit::isFinishing);

        JsonObject stored = server.getStore().userByPhone("13700000851");
        assertEquals("常州武进精密机械有限公司", stored.get("Company").getAsString());
        // The server field name is NikeName as spelled here; the contact field maps to it.
        assertEquals("孙九", stored.get("NikeName").getAsString());
        assertEquals("0519-86300851", stored.get("Phone").getAsString());
        assertEquals("江苏省常州市武进区湖塘镇人民路8号", stored.get("Addr").getAsString());
        // Coordinates are stored as strings, so they are parsed and compared within 1e-6.
        assertEquals(31.68256, Double.parseDouble(stored.get("Lat").getAsString()), 1e-6);
        assertEquals(119.973023, Double.parseDouble(stored.get("Lng").getAsString()), 1e-6);

        // A new instance must show the saved values, which proves they are read back rather than
        // kept in the old activity.
        PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("常州武进精密机械有限公司", text(again, R.id.et_company));
        assertEquals("孙九", text(again, R.id.et_contact));
        assertEquals("0519-86300851", text(again, R.id.et_phone));
        assertEquals("江苏省常州市武进区湖塘镇人民路8号", text(again, R.id.et_addr));
    }

    @Test
    public void profilePhotoFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
        // MediaScanner.scanned supplies the path at which the camera image is written below.
        MediaScanner.register();
        login(register("13700000852"));
        PersonalInfoActivity edit = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        click(edit.findViewById(R.id.iv_head));
        click(photoDialog(edit, R.id.tv_photo_camera));
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data intent, so the picture exists only as this file. It
        // must be written before the result is delivered.
        image(new File(MediaScanner.scanned), 400, 300);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        crop(edit);
        // The header image view turning GONE is the signal used here that the first upload
        // finished.
        waitFor("camera photo uploaded", () -> edit.findViewById(R.id.iv_head).getVisibility() == View.GONE);
        // headUrl is read by reflection so that the second upload can be detected as a change of
        // value.
        Field headUrl = PersonalInfoActivity.class.getDeclaredField("headUrl");
        headUrl.setAccessible(true);
        Object cameraPhoto = headUrl.get(edit);

        // The second pick starts from the other head view, which also opens the photo dialog.
        click(edit.findViewById(R.id.iv_myhead));
        click(photoDialog(edit, R.id.tv_photo_pic));
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = image(new File(edit.getCacheDir(), "gallery.jpg"), 300, 600);
        // A gallery pick returns the file URI in the result's data, unlike the camera path.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(edit);
        // Waits until headUrl differs from the camera upload, showing that the gallery photo
        // replaced it.
        waitFor("gallery photo uploaded", () -> !cameraPhoto.equals(headUrl.get(edit)));

        type(edit, R.id.et_company, "常州天宁钣金厂");
        type(edit, R.id.et_addr, "江苏省常州市天宁区");
        type(edit, R.id.et_contact, "吴十");
        type(edit, R.id.et_phone, "0519-88000852");
        click(edit.findViewById(R.id.titlebar_right));
        waitFor("saved", edit::isFinishing);

        String photo = server.getStore().userByPhone("13700000852").get("Photo").getAsString();
        // The saved photo reference must match both the server record and the locally stored user.
        assertEquals(photo, LocalData.getInstance().getUserInfo().getPhoto());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size without allocating pixels. Both sources, 400x300
        // and 300x600, must arrive as 200x200.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(server.getStore().upload(photo).getPath(), size);
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);
    }

    @Test
    public void profileRecreatedWhileTheCropScreenIsOpenStaysUp() throws Exception {
        login(register("13700000853"));
        // The controller is kept so the activity can be recreated while the picker is still
        // pending.
        ActivityController<PersonalInfoActivity> edit = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        click(edit.get().findViewById(R.id.iv_head));
        click(photoDialog(edit.get(), R.id.tv_photo_pic));
        // recreate builds a new instance; the result is then delivered to that new instance with
        // null data, and it must stay open.
        edit.recreate();
        shadowOf(edit.get()).callOnActivityResult(3, Activity.RESULT_OK, null);
        assertFalse(edit.get().isFinishing());
    }

    @Test
    public void settingsCacheServiceCallPagesVersionAndLogout() throws Exception {
        login(register("13700000853"));
        // 2048 zero bytes in the cache dir appear as 2.00KB (2048 / 1024 = 2.00) and as 0B once
        // cleared.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tiles.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.00KB", text(settings, R.id.tv_cache));
        click(settings.findViewById(R.id.tv_set_clear));
        assertFalse(cached.exists());
        assertEquals("0B", text(settings, R.id.tv_cache));

        assertEquals("1.0", text(settings, R.id.tv_set_version));
        assertEquals("(build:1)", text(settings, R.id.tv_set_code));

        assertEquals(settings.getString(R.string.tz_phone2), text(settings, R.id.tv_set_linkus));
        // The dial intent uses the same string resource that is shown as the label, with a tel:
        // prefix.
        click(settings.findViewById(R.id.tv_set_linkus));
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + settings.getString(R.string.tz_phone2), dial.getDataString());
        click(settings.findViewById(R.id.tv_set_aboutus));
        // started pops each queued intent, so the feedback check sees only the start from the
        // second click.
        assertEquals(AboutUsActivity.class.getName(), started(settings));
        click(settings.findViewById(R.id.tv_set_feedback));
        assertEquals(FeedBackActivity.class.getName(), started(settings));

        click(settings.findViewById(R.id.tv_set_logout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logging out needs the positive button of the confirmation dialog. It then starts the
        // main screen and finishes settings.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // After logout the local user keeps its ResID but loses its token. The new main screen's
        // my tab shows the login label.
        UserInfo kept = LocalData.getInstance().getUserInfo();
        assertEquals("13700000853", kept.getResID());
        assertNull(kept.getToken());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View myName = home.getSupportFragmentManager().findFragmentByTag("my").getView().findViewById(R.id.tv_name);
        assertEquals("登录", ((TextView) myName).getText().toString());
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() throws Exception {
        login(register("13700000854"));
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Leading and trailing spaces are typed on purpose; the stored content is expected
        // trimmed.
        type(feedback, R.id.et_feedback, "  希望增加设备维保提醒的推送  ");
        click(feedback.findViewById(R.id.btn_feedback));
        waitFor("confirmation", () -> "您的反馈已提交~".equals(snackbarText(feedback)));
        // The screen is still open when the confirmation appears and closes only after 1.5 s of
        // looper time.
        assertFalse(feedback.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(feedback.isFinishing());
        List<JsonObject> all = server.getStore().records("feedback");
        // The newest feedback record is last in the list.
        JsonObject last = all.get(all.size() - 1);
        assertEquals("希望增加设备维保提醒的推送", last.get("FbContent").getAsString());
        assertEquals("13700000854", last.get("ResID").getAsString());
    }

    @Test
    public void feedbackNeedsTextAndALogin() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Whitespace alone counts as empty and gives the fill-in message.
        type(feedback, R.id.et_feedback, "   ");
        click(feedback.findViewById(R.id.btn_feedback));
        assertEquals("请填写反馈内容", snackbarText(feedback));

        // No user is logged in here. The record count taken before submitting shows that a
        // rejected submit stores nothing.
        int before = server.getStore().records("feedback").size();
        type(feedback, R.id.et_feedback, "导航打不开");
        click(feedback.findViewById(R.id.btn_feedback));
        assertEquals("登录后才可以提交反馈哦~", snackbarText(feedback));
        // The login snackbar carries an action whose click starts the login screen.
        TextView action = snackbar(feedback, R.id.snackbar_action);
        assertEquals("前往登录", action.getText().toString());
        click(action);
        assertEquals(LoginActivity.class.getName(), started(feedback));
        assertEquals(before, server.getStore().records("feedback").size());
    }

    @Test
    public void aboutUsExpandsAndOpensDiallerMailAndMapChoice() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The about text starts collapsed without the aboutus2 part. After expanding it contains
        // aboutus3 and the expand control is hidden.
        assertFalse(text(about, R.id.tv_aboutus).contains(about.getString(R.string.aboutus2)));
        click(about.findViewById(R.id.tv_open));
        assertTrue(text(about, R.id.tv_aboutus).contains(about.getString(R.string.aboutus3)));
        assertEquals(View.GONE, about.findViewById(R.id.tv_open).getVisibility());

        click(about.findViewById(R.id.tv_aboutus_tel));
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // With no app resolving a mailto intent, a toast is shown and nothing is started.
        click(about.findViewById(R.id.tv_aboutus_email));
        assertEquals("请下载一个EMAIL APP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + about.getString(R.string.tz_email)));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        // Registering a resolver for the same mailto intent makes the second tap start a chooser
        // that wraps it.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        click(about.findViewById(R.id.tv_aboutus_email));
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(mail.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing only this map package makes the map choice dialog hide the other options. Its
        // remaining entry then starts a navigation intent aimed at that package.
        shadowOf(about.getPackageManager()).installPackage(amap);
        click(about.findViewById(R.id.tv_aboutus_adrs));
        shadowOf(getMainLooper()).idle();
        DialogFragment choose = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("map");
        Dialog dialog = choose.getDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_guide_baidu).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_guide_none).getVisibility());
        click(dialog.findViewById(R.id.tv_guide_gaode));
        Intent navi = shadowOf(about).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().startsWith("androidamap://navi?"));
        assertTrue(navi.getDataString().contains("lat=31.3&lon=120.6"));
    }

    /**
     * Only create runs first. The adapter is set later, so the test waits for it, then makes the
     * activity visible so the list lays out rows and getChildAt returns them.
     */
    private HelpActivity help(int type) {
        ActivityController<HelpActivity> c = Robolectric.buildActivity(HelpActivity.class,
                new Intent().putExtra("type", type)).create();
        ListView list = c.get().findViewById(R.id.list_help);
        waitFor("images", () -> list.getAdapter() != null);
        c.start().resume().visible();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return c.get();
    }

    @Test
    public void helpShowsGuideImagesAndFinanceLeadsToTheLoan() throws Exception {
        HelpActivity guide = help(HelpActivity.HELP);
        assertEquals("帮助中心", text(guide, R.id.title));
        ListView list = guide.findViewById(R.id.list_help);
        // The help type lists 7 images, and the first row shows help_1.
        assertEquals(7, list.getAdapter().getCount());
        ImageView first = list.getChildAt(0).findViewById(R.id.iv_help_center);
        assertEquals(R.mipmap.help_1, shadowOf(first.getDrawable()).getCreatedFromResId());

        HelpActivity finance = help(HelpActivity.FINANCE);
        assertEquals("工业金融", text(finance, R.id.title));
        assertEquals(2, ((ListView) finance.findViewById(R.id.list_help)).getAdapter().getCount());
        // The finance type adds a right title button. Before login it shows a snackbar whose
        // action starts login; after login the same screen starts the loan form.
        assertEquals("借款", text(finance, R.id.titlebar_right));
        click(finance.findViewById(R.id.titlebar_right));
        assertEquals("请先登录再发起您的申请~", snackbarText(finance));
        click(snackbar(finance, R.id.snackbar_action));
        assertEquals(LoginActivity.class.getName(), started(finance));

        login(register("13700000855"));
        click(finance.findViewById(R.id.titlebar_right));
        assertEquals(BorrowActivity.class.getName(), started(finance));
    }

    @Test
    public void loanApplicationIsStored() throws Exception {
        login(register("13700000856"));
        BorrowActivity borrow = Robolectric.buildActivity(BorrowActivity.class).setup().get();
        type(borrow, R.id.et_borrow_name, "郑十一");
        type(borrow, R.id.et_borrow_phone, "13700000856");
        type(borrow, R.id.et_borrow_email, "zheng@example.com");
        // The amount is typed as text and stored as the string 80.
        type(borrow, R.id.et_borrow_money, "80");
        type(borrow, R.id.et_borrow_detail, "购置一台光纤激光切割机");
        click(borrow.findViewById(R.id.btn_borrow));
        waitFor("confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的借贷申请已提交", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(borrow.isFinishing());

        List<JsonObject> all = server.getStore().records("rental");
        JsonObject last = all.get(all.size() - 1);
        assertEquals("郑十一", last.get("name").getAsString());
        assertEquals("13700000856", last.get("phone").getAsString());
        assertEquals("zheng@example.com", last.get("email").getAsString());
        assertEquals("80", last.get("money").getAsString());
        assertEquals("购置一台光纤激光切割机", last.get("detail").getAsString());
        // UserID in the loan record must equal the ID of the registered user in the store.
        assertEquals(server.getStore().userByPhone("13700000856").get("ID").getAsString(), last.get("UserID").getAsString());
    }

    @Test
    public void loanAnswerAfterLeavingTheFormShowsNoDialog() throws Exception {
        login(register("13700000858"));
        ActivityController<BorrowActivity> c = Robolectric.buildActivity(BorrowActivity.class).setup();
        type(c.get(), R.id.et_borrow_name, "孙十三");
        type(c.get(), R.id.et_borrow_phone, "13700000858");
        type(c.get(), R.id.et_borrow_money, "60");
        // The click and the teardown run while this thread holds the store's monitor. Any server
        // code that locks the store therefore waits until the form is destroyed.
        synchronized (server.getStore()) {
            click(c.get().findViewById(R.id.btn_borrow));
            c.pause().stop().destroy();
        }
        // About a second of idling with short sleeps lets the late reply reach the main looper. No
        // result dialog may then appear.
        for (int i = 0; i < 50; i++, Thread.sleep(20)) shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void loanApplicationChecksItsFields() throws Exception {
        login(register("13700000857"));
        BorrowActivity borrow = Robolectric.buildActivity(BorrowActivity.class).setup().get();
        // Parallel arrays; each step changes one field and keeps the earlier values. Step 0 has an
        // empty name, step 1 a missing phone, step 2 a 10-digit phone and step 3 a missing amount.
        // At step 4 the amount is still empty, yet the email message is expected, so a malformed
        // email is reported before the missing amount.
        int[] fields = {R.id.et_borrow_name, R.id.et_borrow_name, R.id.et_borrow_phone, R.id.et_borrow_phone, R.id.et_borrow_email};
        String[] values = {"", "钱十二", "1370000085", "13700000857", "qian@"};
        String[] messages = {"请输入客户姓名", "请输入借贷人手机号码", "手机号码格式不正确", "请输入贷款金额", "邮箱格式不正确"};
        for (int i = 0; i < fields.length; i++) {
            type(borrow, fields[i], values[i]);
            click(borrow.findViewById(R.id.btn_borrow));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the failed checks may open the result dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
