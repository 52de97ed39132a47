/*
 * Home screen that loops a background sound while visible, shows a badge with the number of unread
 * news posts, and offers click handlers that open links, a map, the dialer and the app's other
 * screens. Each onResume restarts the sound through playSound and starts a getNewsTask. That
 * task's background fetch stores a ResponseNews in respNews, and its UI-thread callback counts the
 * posts whose read flag is the string "false" and hands the count to showBudger. The player field
 * is shared: playSound replaces it, onStop pauses it and onDestroy releases it.
 */
package mellebex.mbapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import mellebex.mbapp.Pojo.NewsItemObj;
import mellebex.mbapp.Pojo.ResponseNews;
import mellebex.mbapp.RestConsumer.HttpDelegate;
import mellebex.mbapp.Utils.DBConstant;

import java.io.IOException;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";

    /**
     * The looping sound player, replaced on each resume, paused on stop and released on destroy.
     */
    MediaPlayer player;
    Activity ac;

    /**
     * Written by getNewsTask on its background thread and read in onPostExecute on the UI thread;
     * when the fetch throws, it is set to a new ResponseNews instead.
     */
    ResponseNews respNews = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ac = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new MediaPlayer and stores it in player, releasing the one before.
        playSound();

        new getNewsTask().execute();

    }

    @Override
    protected void onStop() {
        super.onStop();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    public void openSite(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(DBConstant.Uri.URI_PROCENTER));
        startActivity(i);
    }

    public void openMaps(View v) {
        // Builds a geo query of the form "geo:0,0?q=<coordinates>(label)", where the text in
        // parentheses labels the pin and 0,0 leaves the position to the query.
        String geoURI = DBConstant.Info.LATLON + "(" + "Sample Resort" + ")";
        Uri geo = Uri.parse("geo:0,0?q=" + geoURI);


        Intent intent = new Intent(Intent.ACTION_VIEW, geo);
        // Setting the package sends the intent only to that maps app rather than letting any
        // handler take it.
        intent.setPackage("com.google.android.apps.maps");

        startActivity(intent);
    }

    public void viewWeather(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(DBConstant.Uri.URI_WEATHER));
        startActivity(i);
    }

    public void openAppartments(View v) {
        // All three in-app pages open through WebViewActivitiy, which receives the target address
        // in the "EXTRA_SESSION_URI" extra.
        Intent i = new Intent(this, WebViewActivitiy.class);
        i.putExtra("EXTRA_SESSION_URI", DBConstant.Uri.URI_APPARTMENTS);
        startActivity(i);
    }

    public void openBooking(View v) {
        Intent i = new Intent(this, WebViewActivitiy.class);
        i.putExtra("EXTRA_SESSION_URI", DBConstant.Uri.URI_BOOKING);
        startActivity(i);
    }

    public void openCheckin(View v) {
        Intent i = new Intent(this, WebViewActivitiy.class);
        i.putExtra("EXTRA_SESSION_URI", DBConstant.Uri.URI_CHECKIN);
        startActivity(i);
    }

    public void openFb(View v) {
        // Any exception from starting the first address, such as no handler for it, falls back to
        // the plain page address.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/n/?sampleresort")));
        } catch (Exception e) {
            // fall back to the browser page
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleresort")));
        }
    }

    public void openInstagram(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://instagram.com/explore/tags/sampleresort/"));
            // Pinning the package makes startActivity throw ActivityNotFoundException when that
            // app is missing, and the catch then sends the same address as an unpinned view intent
            // that any handler can take.
            intent.setPackage("com.instagram.android");

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/explore/tags/sampleresort/"));
            startActivity(intent);
        }

    }

    public void callMB(View v) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", DBConstant.Info.PHONE_NUMBER, null));
        startActivity(intent);
    }

    public void openWebCam(View v) {
        Intent i = new Intent(this, WebCam.class);
        startActivity(i);
    }


    public void openVideo(View v) {
        Intent i = new Intent(this, VideoActivity.class);
        startActivity(i);
    }

    public void openNews(View v) {
        Intent i = new Intent(this, News.class);
        startActivity(i);
    }


    private void playSound() {
        try {
            // The asset is opened before the old player is released, so an IOException from openFd
            // leaves the current player untouched.
            AssetFileDescriptor afd = getAssets().openFd("sound.mp3");
            if (player != null)
                player.release();
            player = new MediaPlayer();
            // The asset descriptor's offset and length pick out the mp3's bytes within the file
            // the descriptor points to.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(true); // Set looping
            // prepare runs synchronously and must finish before start; any IOException is logged
            // under "SOUND" and no sound plays.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.d("SOUND", e.toString());
        }

    }


    /**
     * Fetches the posts off the UI thread; the String result is unused, and only the respNews
     * field carries the data.
     */
    private class getNewsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            HttpDelegate postData = new HttpDelegate();
            try {
                respNews = postData.getPosts();
            } catch (Exception e) {
                respNews = new ResponseNews();
                Log.e("NEWS", e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // count the unread posts
            int cont = 0;
            // Example: read values "false", "true", null and "false" give cont 2; null and any
            // other string are not counted.
            for (NewsItemObj item : respNews.getPosts()) {
                if (item.getRead() != null)
                    if (item.getRead().equals("false")) {
                        cont++;
                    }
            }
            showBudger(cont);
        }
    }

    private void showBudger(int cont) {
        TextView badger = findViewById(R.id.badger);
        // A zero count hides the badge and frees its space (GONE); otherwise the count is shown as
        // text, so 3 becomes "3".
        if (cont == 0) {
            badger.setVisibility(View.GONE);
        } else {
            badger.setText("" + cont);
            badger.setVisibility(View.VISIBLE);
        }


    }


}
