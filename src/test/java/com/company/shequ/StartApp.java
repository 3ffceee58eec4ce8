/*
 * Walks once through the app's opening screens and the main tabs as a single test. Each step waits
 * for the next activity with follow, then show. show lets the main looper run for about two
 * seconds of wall time, plus one more second of emulated time, before it prints the screen's
 * texts. Under native graphics it also draws the window into a PNG. The shot counter is the only
 * state, and it numbers the files in the order the screens are shown.
 */
package com.company.shequ;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.company.shequ.activity.LoginActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.SplashActivity;
import com.company.shequ.guide.GuideActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in its host against the stand-in server, from the
 * launcher screen through log-in to each tab of MainActivity, printing each screen's visible texts
 * and, where Robolectric's native graphics run (x86-64 Linux: the pom's start-screens profile), saving
 * a PNG of it under target/screens.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppTestBase {

    /**
     * Number of screenshots saved so far. It only grows in native graphics mode, and it is
     * pre-incremented so files are numbered 01, 02, and so on.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        show(splash);
        GuideActivity guide = follow(splash, GuideActivity.class);
        show(guide);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // The guide opens on its first page; moving to index 2 and idling lets the page change
        // settle before the button is searched for.
        pager.setCurrentItem(2);
        idle();
        // findViewById could return the same id on a page the pager keeps off screen, so only
        // shown views are searched. A null result here ends the test with an exception.
        visible(guide.getWindow().getDecorView(), R.id.immediatelyView).performClick();
        LoginActivity login = follow(guide, LoginActivity.class);
        show(login);
        // a seeded committee worker of the stand-in server
        type(login, R.id.nameView, "13800000001");
        type(login, R.id.passwordView, "worker001");
        click(login, R.id.loginBottom);
        MainActivity main = follow(login, MainActivity.class);
        // Seven tabs, indices 0 to 6. The printed label is the text of the tab's child in ll_tabs,
        // so that layout must hold one TextView per tab in the same order.
        for (int tab = 0; tab < 7; tab++) {
            main.selectTab(tab);
            idle();
            show(main, "tab " + ((android.widget.TextView) ((android.view.ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(tab)).getText());
        }
    }

    /** The shown view with this id (the pager keeps its neighbouring pages, which have the same ids). */
    private static View visible(View view, int id) {
        // A hidden subtree is skipped whole: even a view with the wanted id is not returned if it
        // is not shown.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Depth-first search in child order, so the first shown match wins.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = visible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        show(activity, "");
    }

    private void show(Activity activity, String part) throws Exception {
        // A wall-clock budget of 2000 ms. Each pass runs pending tasks and advances looper time by
        // 50 ms, so how much emulated time passes depends on how fast the host runs.
        long settled = System.currentTimeMillis() + 2000; // pictures and lists come in, frames are drawn
        while (System.currentTimeMillis() < settled) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a moment of the phone's time: deferred pictures are set and fade in
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " " + part + ": " + texts(root));
        // Screenshots are taken only when the graphics mode property is NATIVE; otherwise the
        // method ends after printing the texts.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // 1080 by 1920 pixels is the configured 360 by 640 dp screen at xxhdpi (times 3). The
        // window is forced to exactly that size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, in native mode the third screen shown, the log-in screen, is saved as
        // 03-LoginActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file keeps the drawn pixels exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }
}
