/*
 * Screen that downloads a plain-text list of video page addresses and shows each one in a list row
 * through VideosAdapter, whose WebViews all share the MyChrome client held here. A background
 * thread reads the list line by line into videos, then on the UI thread hides the loading panel
 * and sets the adapter. MyChrome handles full-screen video: it wraps the page's custom view in a
 * LandscapeFrameLayout laid over the decor view and hides the system bars. When the page leaves
 * full screen, it removes that view, restores the saved system UI flags and sets portrait
 * orientation.
 */
package mellebex.mbapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import mellebex.mbapp.Utils.LandscapeFrameLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends Activity {

    WebView video1, video2, video3;
    VideoActivity activity;
    /**
     * Public so that VideosAdapter can give the same chrome client to each row's WebView; it is
     * created in onCreate before the adapter exists.
     */
    public MyChrome myChrome;
    boolean load1, load2, load3 = false;
    /**
     * Filled on the download thread; the adapter that reads it is created only after reading ends,
     * on the UI thread.
     */
    List<String> videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        videos = new ArrayList<>();

        myChrome = new MyChrome();
        activity = this;

        // load the list of video links, one per line
        Thread t1 = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Any failure while connecting or reading is swallowed by the empty catch, so
                    // the loading panel stays visible and no list is set.
                    URL url =
                            new URL("https://app.sampleresort.example/video.txt");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connection wait is limited, to 60 seconds; no read timeout is set.
                    conn.setConnectTimeout(60 * 1000);// connect timeout
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine = null;

                    // Each line, empty ones included, becomes one entry, so a three-line file
                    // gives three rows.
                    inputLine = in.readLine();

                    while (inputLine != null) {
                        videos.add(inputLine);
                        inputLine = in.readLine();
                    }
                    in.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Runs only after the whole file has been read, so the panel is hidden
                            // only on success.
                            removeLoading();

                            VideosAdapter adapter1 = new VideosAdapter(activity, videos);
                            ListView lv = findViewById(R.id.lvVideos);
                            lv.setAdapter(adapter1);


                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        t1.start();
    }

    private void removeLoading() {
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
    }

    public void goHome(View v) {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:

                break;
            case Configuration.ORIENTATION_PORTRAIT:

                break;


        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    class MyChrome extends WebChromeClient {

        protected FrameLayout mFullscreenContainer;
        private CustomViewCallback mCustomViewCallback;
        public View mCustomView;

        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns null while no custom view is shown; otherwise it returns the bitmap decoded
            // for the given id.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.attr.buttonBarPositiveButtonStyle);
        }

        @Override
        public void onHideCustomView() { // Hide the custom view.
            ((FrameLayout) (VideoActivity.this.getWindow().getDecorView())).removeView(mCustomView);
            mCustomView = null;
            VideoActivity.this.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The callback is told that the view is gone so the WebView can take its video back,
            // and is then cleared for the next show.
            mCustomViewCallback.onCustomViewHidden(); // Inform the client.
            mCustomViewCallback = null;
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) { // Show the custom view.
            // A show request while one view is already shown hides that view instead of showing a
            // second, and tells the new request that its view is hidden.
            if (mCustomView != null) {
                // Hides the current view instead of showing a second one, and tells the new
                // request its view is hidden.
                onHideCustomView();
                callback.onCustomViewHidden();
                return;
            }

            //LOAD CUSTOM VIEW
            LayoutInflater viewInflater = LayoutInflater.from(activity);
            LandscapeFrameLayout root = (LandscapeFrameLayout) viewInflater.inflate(R.layout.layoutlandscape, null);
            // layoutland is the root of layoutlandscape, so the received video goes into the
            // inflated root itself, which has no parent yet.
            root = root.findViewById(R.id.layoutland);


            //ADD RECEIVED VIDEO VIEW
            root.addView(view);
            mCustomView = root;
            // The current flags and orientation are saved before they are changed, so
            // onHideCustomView can restore the flags.
            mOriginalSystemUiVisibility = VideoActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            mOriginalOrientation = VideoActivity.this.getRequestedOrientation();
            mCustomViewCallback = callback;
            ((FrameLayout) VideoActivity.this.getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // FULLSCREEN with HIDE_NAVIGATION hides the status and navigation bars; without an
            // immersive flag, the navigation bar comes back on the next touch.
            VideoActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
