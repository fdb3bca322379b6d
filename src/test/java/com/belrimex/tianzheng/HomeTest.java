/*
 * Robolectric tests for the map home screen in MainActivity, its bottom menu, the update prompt on
 * StartActivity and exiting with the back key, all run against the store of the test server that
 * AppTest holds in server. Each test fakes a GPS fix through the shadow LocationManager, builds a
 * fresh activity with main(), then waits until the expected markers are on the map. Company
 * markers are the ones with a snippet, which holds the company id; all other markers are found by
 * comparing icon bitmaps. BaseConstants.myLat/myLng are static and reset before every test, and
 * rows a test adds to the store are removed in finally.
 */
package com.belrimex.tianzheng;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseConstants;
import com.belrimex.bean.BottomInfo;
import com.belrimex.tianzheng.ui.BottomFragment;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.SearchActivity;
import com.belrimex.tianzheng.ui.StartActivity;
import com.belrimex.tianzheng.ui.company.CompanyDetailActivity;
import com.belrimex.tianzheng.ui.personal.MyCenterFragment;
import com.belrimex.view.UpdateDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pgyersdk.update.PgyUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    /**
     * The fix most tests use: five store companies lie near it. The other point used here,
     * 31.20/121.58, has only company 106 near it.
     */
    private static final double LAT = 31.30, LNG = 120.60;

    /** A new process starts at the default centre; earlier tests moved it. */
    @Before
    public void defaultCentre() {
        // These are the coordinates the cancelled-location test expects the camera to land on.
        // Without this reset, a test that moved the centre would change where that test loads.
        BaseConstants.myLat = 31.68256;
        BaseConstants.myLng = 119.973023;
    }

    // ---- 1. map of nearby companies ----

    @Test
    public void mapMarksNearbyCompaniesWithOwnCompanyIcon() throws Exception {
        // The fix is set before main() so it is in place when the activity is built.
        locateAt(LAT, LNG);
        login("13962100101");
        MainActivity main = main();
        waitFor("companies", () -> companies(main).size() == 5);

        // The order is the order of getMapScreenMarkers, not id order: 104 comes before 103.
        assertEquals(Arrays.asList("101", "102", "104", "103", "105"), snippets(main));
        assertEquals("苏州金鼎激光科技有限公司", company(main, "102").getTitle());
        // The account logged in above owns company 102, so 102 gets a different icon from the
        // other companies.
        assertTrue(looksLike(company(main, "101"), R.mipmap.zuobiao));
        assertTrue(looksLike(company(main, "102"), R.mipmap.location_icon));
        // The user's own position marker has no snippet, so it is looked up by its icon.
        Marker me = marker(main, R.mipmap.my_pot);
        assertEquals(LAT, me.getPosition().latitude, 1e-9);
        // a user with a company is centred on it
        assertEquals(31.3050, map(main).getCameraPosition().target.latitude, 1e-9);
        assertEquals(120.6120, map(main).getCameraPosition().target.longitude, 1e-9);
        assertEquals(13f, map(main).getCameraPosition().zoom, 0f);
    }

    @Test
    public void withoutLocationPromptsForSettingsAndCancelLoadsAroundDefaultCentre() throws Exception {
        // Collected so that finally removes exactly these rows. Without that, later tests would
        // find two extra companies near the default centre.
        List<JsonObject> added = new ArrayList<>();
        added.add(companyAt("13700070001", "常州天宁精工机械厂", "31.7000", "119.9800"));
        added.add(companyAt("13700070002", "常州武进激光加工中心", "31.6500", "119.9500"));
        try {
            // With GPS off, the activity asks the user to open location settings instead of
            // loading.
            shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            MainActivity main = main();
            waitFor("prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("请打开位置信息提高定位准确性",
                    ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
            // Nothing loads while the prompt is open.
            assertTrue(companies(main).isEmpty());

            // Cancelling falls back to the default centre set in defaultCentre().
            prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            waitFor("companies", () -> companies(main).size() == 2);
            assertEquals(31.68256, map(main).getCameraPosition().target.latitude, 1e-9);
            assertEquals(119.973023, map(main).getCameraPosition().target.longitude, 1e-9);
            // The first company marker is the first row added above.
            assertEquals("常州天宁精工机械厂", companies(main).get(0).getTitle());
        } finally {
            server.getStore().users.removeAll(added);
        }
    }

    // ---- 2. tap a marker ----

    @Test
    public void markerShowsMaskedNameUnlessVipAndOpensCompanyDetail() throws Exception {
        // No login here, so company names are masked.
        locateAt(LAT, LNG);
        MainActivity main = main();
        waitFor("companies", () -> companies(main).size() == 5);
        AMap map = map(main);
        Marker m = company(main, "102");

        // The map's registered listeners are called directly with the marker instead of a touch.
        map.getOnMarkerClickListener().onMarkerClick(m);
        assertEquals("苏州公司", ((TextView) m.getInfoWindowView()).getText().toString());
        map.getOnInfoWindowClickListener().onInfoWindowClick(m);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("ID"));
        // Four seconds after the tap, the info window has hidden itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(m.isInfoWindowShown());
        Marker me = marker(main, R.mipmap.my_pot);
        map.getOnMarkerClickListener().onMarkerClick(me);
        // The own-position marker shows empty text.
        assertEquals("", ((TextView) me.getInfoWindowView()).getText().toString());

        // Adds the account only if it is absent, so repeated runs do not create duplicates.
        newAccount("13700070011");
        login("13700070011");
        makeVip("13700070011");
        // After becoming VIP, the same marker shows the full company name.
        map.getOnMarkerClickListener().onMarkerClick(m);
        assertEquals("苏州金鼎激光科技有限公司", ((TextView) m.getInfoWindowView()).getText().toString());

        // An info-window click on the own-position marker starts no screen.
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker(main, R.mipmap.my_pot));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- 3. tap the map ----

    @Test
    public void mapTapCentresThereLoadsNearbyAndNamesThePlace() throws Exception {
        // Starts far away, so only company 106 shows before the tap.
        locateAt(31.20, 121.58);
        MainActivity main = main();
        waitFor("companies", () -> snippets(main).equals(Collections.singletonList("106")));
        // Set after the activity is built, because it reaches into the activity's own
        // geocoderSearch object.
        answerGeocoder(main, "江苏省苏州市姑苏区人民路");

        // One map tap moves the camera to the tapped point, reloads the companies around it and
        // drops a dtz marker there.
        map(main).getOnMapClickListener().onMapClick(new LatLng(LAT, LNG));
        waitFor("companies", () -> companies(main).size() == 5);
        assertEquals(LAT, map(main).getCameraPosition().target.latitude, 1e-9);
        assertEquals(LNG, marker(main, R.mipmap.dtz).getPosition().longitude, 1e-9);
        TextView banner = main.findViewById(R.id.tv_main_searchinfo);
        // The banner shows the geocoded address with a suffix appended.
        waitFor("address", () -> "江苏省苏州市姑苏区人民路附近".equals(banner.getText().toString()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after the address appears, the banner has slid down by dp_36 (within half a
        // pixel).
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.dp_36), banner.getTranslationY(), 0.5f);
        // the search service's answer when a lookup fails (no network): code 1800, no address
        main.onRegeocodeSearched(new RegeocodeResult(null, null), 1800);
        // A failed lookup leaves the previous address in place.
        assertEquals("江苏省苏州市姑苏区人民路附近", banner.getText().toString());
    }

    // ---- 4. refresh, recentre, search, drawer ----

    @Test
    public void refreshRecentreSearchAndDrawer() throws Exception {
        locateAt(LAT, LNG);
        MainActivity main = main();
        waitFor("companies", () -> companies(main).size() == 5);
        // Moves away first, so the recentre below is seen to change the camera.
        map(main).getOnMapClickListener().onMapClick(new LatLng(31.20, 121.58));
        waitFor("far companies", () -> snippets(main).equals(Collections.singletonList("106")));

        // iv_loc moves the camera back to the GPS fix.
        click(main, R.id.iv_loc);
        assertEquals(LAT, map(main).getCameraPosition().target.latitude, 1e-9);
        assertEquals(LNG, map(main).getCameraPosition().target.longitude, 1e-9);

        // tv_main_right reloads around the fix and clears the tapped-point marker.
        click(main, R.id.tv_main_right);
        waitFor("companies again", () -> companies(main).size() == 5);
        assertFalse(hasMarker(main, R.mipmap.dtz));

        click(main, R.id.tv_main_name);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.tv_main_my);
        // The drawer only finishes opening once frames are drawn.
        drawFrames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.dl_main)).isDrawerOpen(Gravity.LEFT));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_fragment) instanceof MyCenterFragment);
    }

    // ---- 5. bottom menu ----

    @Test
    public void bottomMenuExpandsCollapsesAndEachItemOpensItsScreenOnce() throws Exception {
        // A fresh account logs in, so the login-gated menu items open their screens.
        newAccount("13700070021");
        login("13700070021");
        MainActivity main = main();
        BottomFragment bottom = (BottomFragment) main.getSupportFragmentManager().findFragmentByTag("bottom");
        View panel = main.findViewById(R.id.sizechange_layout);

        // iv_bottom toggles the panel between dp_210 (open) and dp_120 (closed); each toggle gets
        // one second to animate.
        main.findViewById(R.id.iv_bottom).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bottom.isShowing());
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.dp_210), panel.getHeight());
        main.findViewById(R.id.iv_bottom).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(bottom.isShowing());
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.dp_120), panel.getHeight());

        // Class names relative to the ui package, in menu order for rows 0 to 6.
        String[] screens = {"plant.BigDataActivity", "second.IndustryCreditActivity", "order.AllOrderListActivity",
                "second.CuringWarnActivity", "PeopleListActivity", "WebViewActivity", "HelpActivity"};
        for (int i = 0; i < screens.length; i++) {
            tapItem(main, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(bottomTitle(main, i), "com.belrimex.tianzheng.ui." + screens[i], next.getComponent().getClassName());
            // A second pending start would mean one tap opened the screen twice.
            assertNull(bottomTitle(main, i) + " opened twice", shadowOf(main).getNextStartedActivity());
            // Row 5 opens a web view whose url is built from ApiConfig.HEADURL_H5.
            if (i == 5) assertEquals(ApiConfig.HEADURL_H5 + "knowledge.html", next.getStringExtra("url"));
            if (i == 6) assertEquals(1, next.getIntExtra("type", 0));
        }
        // Row 7 (share) opens no activity; it adds a fragment tagged "s", and the count checks
        // that exactly one was added.
        tapItem(main, 7);
        long shares = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "s".equals(f.getTag())).count();
        assertEquals(1, shares);

        assertEquals("分享", bottomTitle(main, 7));
        assertEquals(R.mipmap.bottom_share, bottomIcon(main, 7));
        assertEquals(R.mipmap.bottom_finance, bottomIcon(main, 6));
    }

    @Test
    public void loggedOutMenuItemsAskToLogIn() {
        // Not logged in: rows 1, 3 and 4 must show a login message instead of opening.
        MainActivity main = main();
        String[] messages = {"登录后才可查看工业征信哦~", "请先登录再查看您的提醒~", "登录后方可浏览人才库~"};
        // Row indexes, paired by position with the messages above.
        int[] items = {1, 3, 4};
        for (int i = 0; i < items.length; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            tapItem(main, items[i]);
            assertNull(shadowOf(main).getNextStartedActivity());
            assertNotNull(messages[i], findText(main.getWindow().getDecorView(), messages[i]));
        }
        // The button in the message leads to LoginActivity, which is started for a result.
        findText(main.getWindow().getDecorView(), "前往登录").performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.belrimex.tianzheng.ui.personal.LoginActivity", login.getComponent().getClassName());
    }

    // ---- 6. update prompt ----

    @Test
    public void updatePromptDownloadsTheApkAndOffersTheInstaller() {
        // setup() registers StartActivity's update listener, which announceUpdate relies on.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        UpdateDialogFragment prompt = announceUpdate(start);
        View view = prompt.getView();
        assertEquals("发现新版本 2.3.0", ((TextView) view.findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("地图加载更快", ((TextView) view.findViewById(R.id.tv_update_note)).getText().toString());

        // Tapping "now" queues a download and keeps the splash from moving on, even after ten
        // seconds.
        view.findViewById(R.id.tv_update_now).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(start).getNextStartedActivity());
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // Both the URL and the destination come from the JSON in announceUpdate and from
        // ApiConfig.
        assertEquals(server.getAddress() + "/files/app-2.3.0.apk", shadowOf(request).getUri().toString());
        assertEquals(ApiConfig.UPDATE_APK, shadowOf(request).getDestination().getPath());

        // A failed download reported by the completion broadcast must not start the installer.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(getMainLooper()).idle();
        // On success, the installer is started from the application context, not from the
        // activity.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(ApiConfig.UPDATE_APK, install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateLaterResumesTheSplash() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        UpdateDialogFragment prompt = announceUpdate(start);
        // While the prompt is open, the splash does not move on, even after ten seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(start).getNextStartedActivity());

        // "Later" lets the splash continue within five seconds, and nothing is downloaded.
        prompt.getView().findViewById(R.id.tv_update_later).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(shadowOf(start).getNextStartedActivity());
        assertEquals(0, shadowOf((DownloadManager) start.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    // ---- 7. back twice to exit ----

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.dl_main);
        // Saved so finally can restore it. The replacement turns System.exit into an exception, so
        // the test JVM keeps running and the exit status can be checked.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // With the drawer open, the first back only closes it and shows no toast.
            drawer.openDrawer(Gravity.LEFT, false);
            pressBack(main);
            drawFrames(main);
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
            assertNull(ShadowToast.getTextOfLatestToast());

            pressBack(main);
            assertEquals("再按一次就退出数字工场", ShadowToast.getTextOfLatestToast());
            Thread.sleep(2100); // the app times the presses by the wall clock
            // Cleared so the next assertion sees only a toast raised by the next press.
            ShadowToast.reset();
            // More than two seconds after the last press, back counts as a first press again: it
            // toasts and does not finish.
            pressBack(main);
            assertEquals("再按一次就退出数字工场", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());

            // 1.5 s is within the two-second window, so this press calls System.exit(0).
            Thread.sleep(1500);
            try {
                pressBack(main);
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }

    // ---- helpers ----

    private static MainActivity main() {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A tap on a title bar button, then a frame so ButterKnife takes the next tap. */
    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** AppTest.login asks for the code with Phone=, which the server does not read. */
    /** Robolectric draws no frames; the drawer slides only as its frames are drawn. */
    private static void drawFrames(MainActivity main) {
        View window = main.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has zero width or height, so the window
        // must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames, 16 ms apart, advance the looper by about a second.
        for (int i = 0; i < 60; i++) {
            window.draw(canvas);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void locateAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Stamped with the current time so the fix is fresh; the provider is enabled as well.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static AMap map(MainActivity main) {
        return main.getMapView().getMap();
    }

    private static List<Marker> companies(MainActivity main) {
        List<Marker> found = new ArrayList<>();
        // getMapScreenMarkers returns the markers in the visible map area. Only those with a
        // snippet (a company id) are counted.
        for (Marker m : map(main).getMapScreenMarkers()) {
            if (m.getSnippet() != null) found.add(m);
        }
        return found;
    }

    private static List<String> snippets(MainActivity main) {
        List<String> ids = new ArrayList<>();
        for (Marker m : companies(main)) ids.add(m.getSnippet());
        return ids;
    }

    /**
     * Throws an AssertionError instead of returning null. The snippet is never null here, because
     * companies() filters on it.
     */
    private static Marker company(MainActivity main, String id) {
        for (Marker m : companies(main)) {
            if (m.getSnippet().equals(id)) return m;
        }
        throw new AssertionError("no marker for company " + id);
    }

    private static boolean looksLike(Marker m, int icon) {
        // Compares pixels with the icon decoded from resources; sizes must match for sameAs to be
        // true.
        return m.getIcon().getBitmap().sameAs(
                BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), icon));
    }

    /**
     * Unlike marker(), gives false when no marker has the icon, instead of throwing.
     */
    private static boolean hasMarker(MainActivity main, int icon) {
        for (Marker m : map(main).getMapScreenMarkers()) {
            if (looksLike(m, icon)) return true;
        }
        return false;
    }

    /**
     * Returns the first marker whose bitmap matches, in getMapScreenMarkers order.
     */
    private static Marker marker(MainActivity main, int icon) {
        for (Marker m : map(main).getMapScreenMarkers()) {
            if (looksLike(m, icon)) return m;
        }
        throw new AssertionError("no marker with that icon");
    }

    /** A company account at the given point, as the server's map search finds companies. */
    private JsonObject companyAt(String phone, String name, String lat, String lng) {
        // Coordinates are passed as strings and the company name is set as the Company property.
        // The row is returned so callers can remove it later.
        JsonObject u = server.getStore().addUser(phone, lat, lng);
        u.addProperty("Company", name);
        return u;
    }

    private void newAccount(String phone) {
        // New accounts get empty coordinates.
        if (server.getStore().userByPhone(phone) == null) server.getStore().addUser(phone, "", "");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The reverse geocoder MainActivity's GeocodeSearch asks will name every point so. */
    private static void answerGeocoder(MainActivity main, String address) throws Exception {
        // Two reflection hops: the activity's geocoderSearch, then that object's Android Geocoder.
        // The shadow then answers every point with this one address.
        Geocoder geocoder = (Geocoder) field(field(main, "geocoderSearch"), "geocoder");
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, address);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(a));
    }

    private static RecyclerView bottomList(MainActivity main) {
        return main.findViewById(R.id.rcv_bottom);
    }

    private static String bottomTitle(MainActivity main, int i) {
        // getChildAt indexes the rows currently attached to the list. It matches the adapter
        // position only while row 0 is the first row attached.
        return ((TextView) bottomList(main).getChildAt(i).findViewById(R.id.tv_bottom)).getText().toString();
    }

    /** The icon the menu row hands to Glide. */
    private static Object bottomIcon(MainActivity main, int i) {
        // Reads the icon from the adapter's data, not from the view.
        return ((BottomInfo) ((BaseQuickAdapter) bottomList(main).getAdapter()).getData().get(i)).getImgId();
    }

    /** A finger tap on the menu row, then the 500 ms after which SizeChangeLayout re-arms the menu. */
    private static void tapItem(MainActivity main, int i) {
        // Idles first so layout and pending posts have finished before the row's position is read.
        shadowOf(getMainLooper()).idle();
        View row = bottomList(main).getChildAt(i);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The centre of the row in window coordinates, which is where the decor view expects
        // touches.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = main.getWindow().getDecorView();
        // A down and an up at the same point 50 ms apart give one tap. The 600 ms idle afterwards
        // clears the 500 ms re-arm delay.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static View findText(View v, String text) {
        // Depth-first search in child order for an exact text match. Returns the first hit, or
        // null if none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Plays the update service: the listener StartActivity registered hears of version 2.3.0. */
    private UpdateDialogFragment announceUpdate(StartActivity start) {
        // Version 2.3.0 with versionCode 23; its name and note fill the dialog, and the download
        // URL points at the test server.
        PgyUpdateManager.getListener().onUpdateAvailable("{\"data\":{\"versionCode\":\"23\",\"versionName\":\"2.3.0\","
                + "\"releaseNote\":\"地图加载更快\",\"downloadURL\":\"" + server.getAddress() + "/files/app-2.3.0.apk\"}}");
        shadowOf(getMainLooper()).idle();
        // The dialog is shown under the tag "update"; if it is absent, the result is null.
        return (UpdateDialogFragment) start.getSupportFragmentManager().findFragmentByTag("update");
    }

    private static void pressBack(MainActivity main) {
        // Back is sent as a down event followed by an up event, as a key press delivers it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
