/*
 * Robolectric tests of the launcher and the home screen. They cover the splash handing over to
 * MainActivity, the looping sound's player across pause, stop and destroy, and the unread badge
 * fed from the server's posts. They also check the intent each home button starts and the browser
 * fallback for Facebook and Instagram. Each test starts on a fresh device from Host.newDevice, and
 * tearDown puts back the API base that the badge test points at an unreachable host.
 */
package mellebex.mbapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mellebex.mbapp.Utils.DBConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.newDevice();
    }

    @After
    public void tearDown() {
        DBConstant.Uri.URI_API = Host.API;
    }

    @Test
    public void launcherShowsTheSplashThenHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest must name SplashScreen as the launcher.
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Two seconds covers the splash's 1500 ms delay, so its handover has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void soundLoopsWhileShownAndPausesOnStop() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(home.get().player.isLooping());
        assertTrue(home.get().player.isPlaying());

        // a dialog's pause and back: one player plays, the earlier one is released
        MediaPlayer first = home.get().player;
        // Pause then resume must create a new player and release the earlier one, whose shadow
        // then reports END.
        home.pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(home.get().player.isPlaying());

        home.pause().stop();
        assertFalse(home.get().player.isPlaying());
        // destroy must release even the stopped player.
        home.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(home.get().player).getState());
    }

    @Test
    public void badgeShowsTheUnreadCountAndHidesWithoutNews() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the badge's AsyncTask and delivers its result. A fresh token from newDevice
        // has read none of the three posts, hence "3".
        Host.finishAsyncTasks();
        TextView badger = home.get().findViewById(R.id.badger);
        assertEquals(View.VISIBLE, badger.getVisibility());
        assertEquals("3", badger.getText().toString());

        // no server: no posts, so nothing unread
        DBConstant.Uri.URI_API = "https://unreachable.example/api/";
        // Resuming makes the activity fetch again, and the failed fetch must hide the badge.
        home.pause().resume();
        Host.finishAsyncTasks();
        assertEquals(View.GONE, badger.getVisibility());
    }

    @Test
    public void eachHomeButtonStartsItsPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        // Host.buttons walks the layout in order, so the expected list follows the layout. In-app
        // pages are logged as the short class name without its leading dot plus the URI extra;
        // other intents are logged as action, data and package.
        for (Button button : Host.buttons(home.findViewById(android.R.id.content))) {
            button.performClick();
            Intent i = shadowOf(home).getNextStartedActivity();
            started.add(i.getComponent() != null
                    ? i.getComponent().getShortClassName().substring(1) + " " + i.getStringExtra("EXTRA_SESSION_URI")
                    : i.getAction() + " " + i.getData() + " " + i.getPackage());
        }

        // A null package lets any app handle the intent, while the maps and Instagram entries name
        // their app's package. With activity checks off, every intent is recorded even if nothing
        // resolves it.
        assertEquals(Arrays.asList(
                "android.intent.action.VIEW " + DBConstant.Uri.URI_PROCENTER + " null",
                "android.intent.action.VIEW geo:0,0?q=45.000000,9.000000(Sample Resort) com.google.android.apps.maps",
                "android.intent.action.VIEW " + DBConstant.Uri.URI_WEATHER + " null",
                "WebViewActivitiy " + DBConstant.Uri.URI_APPARTMENTS,
                "WebViewActivitiy " + DBConstant.Uri.URI_BOOKING,
                "WebViewActivitiy " + DBConstant.Uri.URI_CHECKIN,
                "android.intent.action.VIEW https://www.facebook.com/n/?sampleresort null",
                "android.intent.action.VIEW http://instagram.com/explore/tags/sampleresort/ com.instagram.android",
                "android.intent.action.DIAL tel:%2B390000000000 null",
                "WebCam null",
                "VideoActivity null",
                "News null"), started);
    }

    @Test
    public void facebookAndInstagramFallBackToTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, starting an intent that nothing resolves throws, so only the
        // browser entries below can succeed.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        String fb = "https://www.facebook.com/sampleresort";
        String instagram = "http://instagram.com/explore/tags/sampleresort/";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(fb)), browser);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(instagram)), browser);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The handlers ignore their view, so null is passed. Each must start the plain web
        // address, and for Instagram it must also drop the app package.
        home.openFb(null);
        assertEquals(fb, shadowOf(home).getNextStartedActivity().getDataString());
        home.openInstagram(null);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(instagram, page.getDataString());
        assertNull(page.getPackage());
    }
}
