/*
 * Starts the app from the splash screen. On the first start the guide's last page leads to the
 * login screen, and on any later start the guide is skipped. With a saved log-in, the splash opens
 * the main screen and fills the voice token.
 */
package com.company.shequ.start;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.LoginActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.SplashActivity;
import com.company.shequ.global.AppConfig;
import com.company.shequ.guide.GuideActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, from the launcher activity. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartFadesToGuideWhoseLastPageOpensLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        // Four seconds of main-looper time let the splash delay run out; follow would find nothing
        // started without them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        GuideActivity guide = follow(splash, GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Index 2 is the third and last guide page, and idling lets its fragment create its view.
        pager.setCurrentItem(2);
        idle();
        List<Fragment> pages = guide.getSupportFragmentManager().getFragments();
        // The last fragment the manager holds is taken as the page just shown.
        pages.get(pages.size() - 1).getView().findViewById(R.id.immediatelyView).performClick();
        follow(guide, LoginActivity.class);
        // the guide shows once: the next start fades straight to the login screen
        SplashActivity again = launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        follow(again, LoginActivity.class);
    }

    @Test
    public void savedLoginChecksTokenAndOpensMain() throws Exception {
        registerResident("13900000021", "abc123", "小李");
        loginAs("13900000021", "abc123");
        // The chat session from loginAs is ended, so reaching the main screen rests on the
        // splash's own saved-log-in path.
        RongIM.getInstance().logout();
        SplashActivity splash = launch(SplashActivity.class);
        follow(splash, MainActivity.class);
        // Starting with a saved log-in fills VOICE_TOKEN with a value that begins with "voice-".
        assertTrue(AppConfig.VOICE_TOKEN.startsWith("voice-"));
    }
}
