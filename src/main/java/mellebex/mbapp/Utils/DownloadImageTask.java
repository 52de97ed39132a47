/*
 * Fetches a bitmap off the UI thread and shows it in the given ImageView, then hides the
 * activity's loading panel. The webcam address gets two steps: its first text line is read as the
 * actual image URL, then that image is decoded. Any other URL is decoded directly. A failed
 * download or decode leaves the result null, and that null is still passed to the ImageView. Being
 * an AsyncTask, each instance can be executed only once.
 */
package mellebex.mbapp.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import mellebex.mbapp.R;
import mellebex.mbapp.WebCam;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    String urlst;
    Activity activity;

    public DownloadImageTask(Activity activity, ImageView bmImage) {
        this.bmImage = bmImage;
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Bitmap mIcon11 = null;

        // Exact string equality, so the same address with any difference falls through to direct
        // decoding.
        if (urldisplay.equals(DBConstant.Uri.URI_WEBCAM)) {
            // get the file url
            String fileUrl = DBConstant.Uri.URI_WEBCAM;

            try {
                URL url = new URL(urldisplay);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // 60000 ms bounds only the connect, not the read.
                con.setConnectTimeout(60000);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));

                // An empty response yields null here, and the later URL constructor throws, so the
                // bitmap stays null.
                fileUrl = in.readLine();
                urlst = fileUrl;
                in.close();
            } catch (Exception e) {
                Log.d("TAG", e.toString());
            }

            try (InputStream in = new URL(fileUrl).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        } else {
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
        return mIcon11;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the UI thread; the empty catch hides failures such as a missing view after the
        // image was already set.
        try {
            bmImage.setImageBitmap(result);
            activity.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            // The webcam view is revealed only when the host is a WebCam activity.
            if (activity instanceof WebCam) {
                activity.findViewById(R.id.webcam).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }
}
