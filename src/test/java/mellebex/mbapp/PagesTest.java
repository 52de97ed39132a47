/*
 * Robolectric tests of the pages home opens inside the app: a web page given by its URI extra, the
 * webcam picture and each page's way back. setUp builds a resumed home on a fresh device. open
 * then builds the requested activity from the next intent home has started, so a test must call
 * home's handler first. tearDown lets the app's threads and AsyncTasks finish.
 */
package mellebex.mbapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import mellebex.mbapp.Utils.DBConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pages the home screen opens inside the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private MainActivity home;

    @Before
    public void setUp() {
        Host.newDevice();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    private <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void webPageLoadsTheExtrasUrlInsideTheApp() {
        home.openBooking(null);
        WebView web = open(WebViewActivitiy.class).findViewById(R.id.webView);
        assertEquals(DBConstant.Uri.URI_BOOKING, shadowOf(web).getLastLoadedUrl());
        // The page needs JavaScript enabled.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // a WebViewClient keeps the links in the app
        assertTrue(shadowOf(web).getWebViewClient() != null);
    }

    @Test
    public void webCamShowsTheCurrentPicture() throws Exception {
        home.openWebCam(null);
        WebCam webCam = open(WebCam.class);
        // DownloadImageTask is an AsyncTask; finishing it delivers the picture, shows the view and
        // hides the loading panel.
        Host.finishAsyncTasks();
        ImageView picture = webCam.findViewById(R.id.webcam);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // the stand-in's webcam.png, found through webcam.txt
        assertEquals(160, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, webCam.findViewById(R.id.loadingPanel).getVisibility());
    }

    @Test
    public void eachPageGoesBackHome() {
        // Four handlers in a row queue four intents, one for each page below.
        home.openAppartments(null);
        home.openWebCam(null);
        home.openVideo(null);
        home.openNews(null);
        // Each open builds one queued page, and the first button in that page's layout must finish
        // it.
        for (Class<? extends Activity> type : new Class[]{WebViewActivitiy.class, WebCam.class, VideoActivity.class, News.class}) {
            Activity page = open(type);
            Host.buttons(page.findViewById(android.R.id.content)).get(0).performClick();
            assertTrue(type.getSimpleName(), page.isFinishing());
        }
    }
}
