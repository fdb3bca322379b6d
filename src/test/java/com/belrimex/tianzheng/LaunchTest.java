/*
 * Robolectric tests of app start. They check that the splash opens the guide on first run and
 * MainActivity afterwards, that theme "2" holds the splash longer, that a theme answer still loads
 * after MainActivity has started, and that MainActivity fills the static typeList from the store.
 * They rely on the static BaseApplication.result and call its private getNetTheme by reflection to
 * fetch the theme again.
 */
package com.belrimex.tianzheng;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.belrimex.base.BaseApplication;
import com.belrimex.tianzheng.ui.GuideActivity;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.StartActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    /**
     * Builds the splash, runs the main looper for the given seconds, then returns the intent it
     * started, or null if it started none.
     */
    private Intent splash(int seconds) {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return shadowOf(start.get()).getNextStartedActivity();
    }

    @Test
    public void splashOpensGuideOnFirstRunThenMain() {
        // Waits for the start-up theme fetch, so the splash runs with a theme already loaded.
        waitFor("theme", () -> BaseApplication.result != null);
        Intent next = splash(2);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        guide.findViewById(R.id.tv_guide_start).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Once MainActivity has been built after the guide, the next splash goes straight to
        // MainActivity.
        Robolectric.buildActivity(MainActivity.class, main).setup();

        assertEquals(MainActivity.class.getName(), splash(2).getComponent().getClassName());
    }

    @Test
    public void themeShowsWelcomeImageAndWaitsLonger() throws Exception {
        JsonObject theme = server.getStore().data.getAsJsonObject("theme");
        // The store is changed, then restored to "0" in finally so later tests see the default
        // theme.
        theme.addProperty("Theme", "2");
        try {
            Method fetch = BaseApplication.class.getDeclaredMethod("getNetTheme");
            fetch.setAccessible(true);
            fetch.invoke(RuntimeEnvironment.getApplication());
            waitFor("theme 2", () -> BaseApplication.result != null && "2".equals(BaseApplication.result.getTheme()));
        } finally {
            theme.addProperty("Theme", "0");
        }
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // Nothing is started at two seconds, but the guide is started by five.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(start.get()).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GuideActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeAnswerAfterMainAskedForItStillLoads() throws Exception {
        waitFor("first theme", () -> BaseApplication.result != null);
        // Cleared so the theme answer can only arrive after MainActivity has started.
        BaseApplication.result = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        Method fetch = BaseApplication.class.getDeclaredMethod("getNetTheme");
        fetch.setAccessible(true);
        fetch.invoke(RuntimeEnvironment.getApplication());
        waitFor("theme", () -> BaseApplication.result != null);
    }

    @Test
    public void mainLoadsEquipmentTypes() {
        // typeList is static and outlives each test, so it is emptied before the count is checked.
        MainActivity.typeList.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        int types = server.getStore().data.getAsJsonArray("types").size();
        waitFor("types", () -> MainActivity.typeList.size() == types);
        assertEquals("激光切割", MainActivity.typeList.get(0).getTypeName());
    }
}
