/*
 * Drives the app from its launch screen to the main screen as a single test and captures each
 * screen on the way. tour waits for the application's startup result, builds the launch screen,
 * and lets two seconds of looper time pass before reading the activity it started. It then moves
 * the guide's pager and clicks its start button to reach the main screen. open turns each started
 * Intent into a set-up activity. show idles the looper, gathers the visible text through collect,
 * and renders the window to a PNG.
 */
package com.belrimex.tianzheng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrimex.base.BaseApplication;
import com.belrimex.tianzheng.ui.MainActivity;
import com.belrimex.tianzheng.ui.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric against the backend stand-in, from
 * StartActivity as Android launches it, through the first-run guide into MainActivity, printing
 * each screen's visible text and writing its screenshot to target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour extends AppTest {
    @Test
    public void tour() throws Exception {
        System.out.println("server: " + server.getAddress());
        // waitFor idles the main looper and polls for up to 20 s, so the launch screen is only
        // built once BaseApplication.result has been set.
        waitFor("theme", () -> BaseApplication.result != null);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        show(start);
        // idleFor moves Robolectric's clock forward two seconds and runs the tasks that come due
        // in that span, so delayed work the launch screen posted has run before its started Intent
        // is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity guide = open(shadowOf(start).getNextStartedActivity());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        show(guide);
        guide.findViewById(R.id.tv_guide_start).performClick();
        Activity main = open(shadowOf(guide).getNextStartedActivity());
        waitFor("companies on the map", () -> MainActivity.typeList.size() > 0);
        // One more second of looper time after the map's types arrive lets follow-up posts settle
        // before the screenshot.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(main);
    }

    private Activity open(Intent intent) throws Exception {
        // The Intent names its target only by class name, so the class is loaded by that name;
        // asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void show(Activity activity) throws Exception {
        // Pending posts are run first so that views hold their latest text and layout before they
        // are read.
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + ":" + text);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero, so the window must already be measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target/ does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/tour-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getAbsolutePath());
    }

    private void collect(View view, StringBuilder text) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole. The walk is depth-first, giving output such as "== MainActivity: [a]
        // [b]".
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }
}
